/*
 * Holds one advertisement's id, thumbnail, link and photo strings. The shown code only sets them,
 * and Serializable lets a whole object pass through Java serialization.
 */
package com.college.reader.data;

import java.io.Serializable;

public class ADXml implements Serializable {
	private static final long serialVersionUID = 1L;

	private String ad_id;

	private String ad_thumbnail; //广告缩略图

	private String ad_url; //链接地址

	private String ad_photo; //广告图片

	public void setId(String id) {
		this.ad_id = id;
	}
	public void setThumbnail(String thumbnail) {
		this.ad_thumbnail = thumbnail;
	}
	public void setUrl(String url) {
		this.ad_url = url;
	}
	public void setPhoto(String photo) {
		this.ad_photo = photo;
	}
}
