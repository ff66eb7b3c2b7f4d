/*
 * A serializable holder for a search result: a next-order id, a list of Searchlist id/name
 * entries, and a list of full articles. All three are set whole through their setters and returned
 * as the same references.
 */
package com.college.reader.data;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchForPXml implements Serializable{
	
	private String next_order_id;
	
	private ArrayList<Searchlist> mSearchList;
	
	private ArrayList<ArticlesInfoXml> p_articles;
	
	public String getNextOrderID() {
		return next_order_id;
	}
	public void setNextOrderID(String order_id) {
		this.next_order_id = order_id;
	}

	public ArrayList<Searchlist> getList() {
		return mSearchList;
	}

	public void setList(ArrayList<Searchlist> list) {
		this.mSearchList = list;
	}
	
	public ArrayList<ArticlesInfoXml> getAlarticles() {
		return p_articles;
	}
	
	public void setAlarticles(ArrayList<ArticlesInfoXml> alarticles) {
		this.p_articles = alarticles;
	}

}
