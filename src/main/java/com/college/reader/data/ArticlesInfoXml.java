/*
 * A serializable holder for one article, with string fields for its id, name, publisher, date,
 * thumbnail, content, url, comment and comment flag, plus an array of photo references. Each
 * getter and setter pair reads or writes one field with no checks or conversion, so any field
 * never set stays null.
 */
package com.college.reader.data;

import java.io.Serializable;

public class ArticlesInfoXml implements Serializable {
	private String a_id;
	private String a_name;
	private String a_publisher;
	private String a_date;
	private String a_thumbnail;
	private String a_content;
	private String a_url;
	
	private String a_comment;
	/**
	 * The comment flag is kept as a string, exactly as it was set, and is never parsed here.
	 */
	private String a_is_comment;
	
	/**
	 * The setter stores the array reference it is given and the getter returns that same
	 * reference. A change made through either one is therefore seen by every holder of the array.
	 */
	private String[] a_photos;
	
	public String getArticlesId() {
		return a_id;
	}
	public void setArticlesId(String id) {
		this.a_id = id;
	}
	public String getArticlesName() {
		return a_name;
	}
	public void setArticlesName(String name) {
		this.a_name = name;
	}
	public String getArticlesPublisher() {
		return a_publisher;
	}
	public void setArticlesPublisher(String publisher) {
		this.a_publisher = publisher;
	}
	public String getArticlesDate() {
		return a_date;
	}
	public void setArticlesDate(String date) {
		this.a_date = date;
	}
	public String getArticlesContent() {
		return a_content;
	}
	public void setArticlesContent(String content) {
		this.a_content = content;
	}
	public String getArticlesThumbnail() {
		return a_thumbnail;
	}
	public void setArticlesThumbnail(String thumbnail) {
	    this.a_thumbnail = thumbnail;
	}
	public String getArticlesUrl() {
		return a_url;
	}
	public void setArticlesUrl(String url){
	    this.a_url = url;
	}
	public String getArticlesIs_comment() {
		return a_is_comment;
	}
	public void setArticlesIs_comment(String is_comment){
	    this.a_is_comment = is_comment;
	}
	
	public String getArticlesComment() {
		return a_comment;
	}
	public void setArticlesComment(String comment){
	    this.a_comment = comment;
	}
	
	public String[] getArticlesPhotos() {
		return a_photos;
	}
	public void setArticlesPhotos(String[] photos){
	    this.a_photos = photos;
	}
}
