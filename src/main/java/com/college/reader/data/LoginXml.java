/*
 * Holds a login reply: the user id, name and email, or the error message the server sent back.
 * Email has a setter only.
 */
package com.college.reader.data;

import java.io.Serializable;

public class LoginXml implements Serializable {
	private static final long serialVersionUID = 1L;

	private String userid;

	private String username;

	private String email;

	private String error; //服务器返回的错误信息

	public String getId() {
		return userid;
	}
	public void setId(String id) {
		this.userid = id;
	}
	public String getName() {
		return username;
	}
	public void setName(String name) {
		this.username = name;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getError() {
		return error;
	}
	public void setError(String error) {
		this.error = error;
	}
}
