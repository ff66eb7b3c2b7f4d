/*
 * A serializable id and name pair for one search entry, with plain accessors.
 */
package com.college.reader.data;

import java.io.Serializable;

public class Searchlist implements Serializable{
	
	private String a_id;
	private String a_name;
	
	public String getId() {
		return a_id;
	}
	public void setId(String id) {
		this.a_id = id;
	}
	
	public String getName() {
		return a_name;
	}
	public void setName(String name) {
		this.a_name = name;
	}

}
