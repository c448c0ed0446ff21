/*
 * Holds one received push message as a row of T_Message: its time in milliseconds, the user name
 * it was sent for, a title and the content. Storing userName lets messages for different users
 * share one table.
 */
package com.dravador.ymcity.dao;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 推送消息
 * 
 * @Title: MessageInfo
 */
@DatabaseTable(tableName = "T_Message")
public class MessageInfo implements Serializable {

	private static final long serialVersionUID = 6190245134649272148L;

	// 主键
	@DatabaseField(generatedId = true)
	private int id;

	// 时间(毫秒)
	@DatabaseField(dataType = DataType.LONG)
	private long time;

	// 用户名(推送别名)
	@DatabaseField(dataType = DataType.STRING)
	private String userName;

	// 标题
	@DatabaseField(dataType = DataType.STRING)
	private String title;

	// 内容
	@DatabaseField(dataType = DataType.STRING)
	private String content;

	public long getTime() {
		return time;
	}

	/**
	 * Milliseconds in a long column sort numerically, so a larger value is a later message.
	 */
	public void setTime(long time) {
		this.time = time;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * The lower-case t is the name the push handler calls.
	 */
	public void settitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
