/*
 * Holds one community bulletin as columns of T_COMMUNITYCONDITION: the server's bulletin id, a
 * title, body content, a link and the publish time. Because id is a plain column rather than an
 * ORMLite id field, the DAO's id-based calls such as queryForId cannot be used for this table.
 * Rows are found by query on the id column instead.
 */
package com.dravador.ymcity.dao;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 社区公告
 * 
 * Parsed by Gson from the bulletin list and detail responses, and cached as rows for the home page
 * when offline.
 * 
 * @Title: CommunityConditionInfo
 */
@DatabaseTable(tableName = "T_COMMUNITYCONDITION")
public class CommunityConditionInfo implements Serializable {

	/**
	 * Fixed version id; changing it makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = -7017666084853546350L;
	// 公告编号(服务器)
	@DatabaseField(dataType = DataType.INTEGER)
	private int id;
	// 标题
	@DatabaseField(dataType = DataType.STRING)
	private String title;
	// 内容(HTML)
	@DatabaseField(dataType = DataType.STRING)
	private String content;
	// 链接
	@DatabaseField(dataType = DataType.STRING)
	private String link;
	// 发布时间
	@DatabaseField(dataType = DataType.STRING)
	private String createTime;

	/**
	 * This is the server's bulletin id, used to fetch the detail, so it is a plain column and
	 * not a generated one: a cached row keeps the id it arrived with. The column is not unique.
	 */
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * May hold HTML; callers strip or render it with Html.fromHtml. When it is empty the detail
	 * screen opens link instead.
	 */
	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getLink() {
		return link;
	}

	/**
	 * Nothing here requires link to be set, so a bulletin whose content and link are both empty
	 * has nothing to show.
	 */
	public void setLink(String link) {
		this.link = link;
	}

	public String getCreateTime() {
		return createTime;
	}

	/**
	 * The time is stored as text, exactly as received.
	 */
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

}
