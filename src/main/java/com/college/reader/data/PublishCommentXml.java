/*
 * Holds the reply to posting a comment: the new comment's id, or the server's error message.
 */
package com.college.reader.data;

import java.io.Serializable;

public class PublishCommentXml implements Serializable {
	private static final long serialVersionUID = 1L;

	private String comment_id;

	private String error; //服务器返回的错误信息

	public String getId() {
		return comment_id;
	}
	public void setId(String id) {
		this.comment_id = id;
	}
	public String getError() {
		return error;
	}
	public void setError(String error) {
		this.error = error;
	}
}
