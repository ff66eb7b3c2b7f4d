/*
 * A serializable holder for one periodical's detail: its id, name, date, thumbnail, area, an int
 * width, and its list of articles. The list can be replaced whole through setAlarticles or built
 * up one article at a time through addAlarticles.
 */
package com.college.reader.data;

import java.io.Serializable;
import java.util.ArrayList;

public class PeriodicalDetailXml implements Serializable {
	private String pa_id; //期刊id
    
	private String pa_name; //期刊名称
	
	private String pa_date; //期刊发行日期
	
	private String pa_thumbnail; //期刊内容缩略图
	
	private String pa_area;
	
	/**
	 * This is the only numeric field; it defaults to 0 until it is set.
	 */
	private int pa_width;
	
	private ArrayList<ArticlesInfoXml> p_articles;
	
	public int getPa_width() {
		return pa_width;
	}

	public void setPa_width(int pa_width) {
		this.pa_width = pa_width;
	}

	public String getId() {
		return pa_id;
	}
	public void setId(String id) {
		this.pa_id = id;
	}
	public String getName() {
		return pa_name;
	}
	public void setName(String name) {
		this.pa_name = name;
	}
	public String getDate() {
		return pa_date;
	}
	public void setDate(String date) {
		this.pa_date = date;
	}
	public String getThumbnail() {
		return pa_thumbnail;
	}
	public void setThumbnail(String thumbnail) {
		this.pa_thumbnail = thumbnail;
	}
	public String getArea() {
		return pa_area;
	}
	public void setArea(String area) {
		this.pa_area = area;
	}
	/**
	 * Returns null until a list has been set or at least one non-null article has been added.
	 */
	public ArrayList<ArticlesInfoXml> getAlarticles() {
		return p_articles;
	}
	
	/**
	 * Stores the caller's list itself, so any later addAlarticles call appends to that same list
	 * object.
	 */
	public void setAlarticles(ArrayList<ArticlesInfoXml> alarticles) {
		this.p_articles = alarticles;
	}
	
	/**
	 * A null article is skipped. The list is created on the first real add, so a holder with no
	 * added articles keeps a null list rather than an empty one.
	 */
	public void addAlarticles(ArticlesInfoXml article) {
		 if (article != null) {
			 if (p_articles == null) {
				 p_articles = new ArrayList<ArticlesInfoXml>();
			 }
			 p_articles.add(article);
		 }
	}
	
}
