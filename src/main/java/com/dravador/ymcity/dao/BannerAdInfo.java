/*
 * Describes one home carousel banner, an image URL and a link, stored as an ORMLite row of
 * T_BANNERAD under a locally generated id.
 */
package com.dravador.ymcity.dao;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 首页广告(轮播图)
 * 
 * Parsed by Gson from the home banner list, and cached as rows so the carousel works offline.
 * 
 * @Title: BannerAdInfo
 */
@DatabaseTable(tableName = "T_BANNERAD")
public class BannerAdInfo implements Serializable {

	/**
	 * Fixed version id; changing it makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1455662945857538859L;
	// 主键(本地)
	@DatabaseField(generatedId = true)
	private int id;
	// 图片URL
	@DatabaseField(dataType = DataType.STRING)
	private String fullImage;
	// 跳转链接
	@DatabaseField(dataType = DataType.STRING)
	private String link;

	/**
	 * This is the local generated row id. The banner itself is identified only by its link.
	 */
	public int getId() {
		return id;
	}

	/**
	 * Setting the id makes ORMLite treat the object as that row on update or delete.
	 */
	public void setId(int id) {
		this.id = id;
	}

	public String getFullImage() {
		return fullImage;
	}

	/**
	 * Held as plain text; nothing here checks that it is a URL.
	 */
	public void setFullImage(String fullImage) {
		this.fullImage = fullImage;
	}

	/**
	 * The last path segment is read as the target id: a link containing "activity" opens that
	 * activity, one containing "groupon" opens that group buy, any other link opens as a web
	 * page.
	 */
	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		// Stored as given; the link is read only when the banner is opened.
		this.link = link;
	}

}
