/*
 * Holds one comment's id, author name, text and date, plus a next_order_id string, all as plain
 * strings with getters and setters.
 */
package com.college.reader.data;

import java.io.Serializable;

public class CommentInfoXml implements Serializable {
	private static final long serialVersionUID = 1L;

	private String comment_id;

	private String user_name;

	private String comment_text;

	private String comment_date;

	private String next_order_id;

	/**
	 * The id has a setter only, so nothing in this class reads it back.
	 */
	public void setId(String id) {
		this.comment_id = id;
	}
	public String getName() {
		return user_name;
	}
	public void setName(String name) {
		this.user_name = name;
	}
	public String getContent() {
		return comment_text;
	}
	public void setContent(String content) {
		this.comment_text = content;
	}
	public String getDate() {
		return comment_date;
	}
	public void setDate(String date) {
		this.comment_date = date;
	}
	public String getnextOrderId() {
		return next_order_id;
	}
	public void setnextOrderId(String id) {
		this.next_order_id = id;
	}
}
