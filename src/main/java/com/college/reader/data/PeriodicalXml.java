/*
 * A serializable holder for one periodical entry together with its school: the school's id, name
 * and logo, the periodical's id, name, thumbnail and date, a next-order id, and an article list.
 * The article list is filled either by replacing it whole or by appending through
 * addPeriodicalAlarticles. That method creates the list on first use.
 */
package com.college.reader.data;

import java.io.Serializable;
import java.util.ArrayList;

public class PeriodicalXml implements Serializable {
	/**
	 * The version is fixed explicitly, so Java serialization keeps matching serialized forms as
	 * long as this value stays the same.
	 */
	private static final long serialVersionUID = 1L;

	private String school_id; //学校id
    
	private String school_name; //学校名称
	
	private String p_school_logo; //学校logo
	
	private String p_id;
	
	private String p_name;
	
	private String p_thumbnail;
	
	private String p_date; 
	
	/**
	 * Stored and returned as an opaque string; nothing in this class reads or changes it.
	 */
	private String next_order_id;
	
	private ArrayList<ArticlesInfoXml> p_articles;
	
	public String getSchoolId() {
		return school_id;
	}
	public void setSchoolId(String id) {
		this.school_id = id;
	}
	public String getSchoolName() {
		return school_name;
	}
	public void setSchoolName(String name) {
		this.school_name = name;
	}
	public String getSchoolLogo() {
		return p_school_logo;
	}
	public void setSchoolLogo(String logourl) {
		this.p_school_logo = logourl;
	}
	public String getPeriodicalId() {
		return p_id;
	}
	public void setPeriodicalId(String id) {
		this.p_id = id;
	}
	public String getPeriodicalName() {
		return p_name;
	}
	public void setPeriodicalName(String name) {
		this.p_name = name;
	}
	public String getPeriodicalThumbnail() {
		return p_thumbnail;
	}
	public void setPeriodicalThumbnail(String url) {
		this.p_thumbnail = url;
	}
	public String getnextOrderId() {
		return next_order_id;
	}
	public void setnextOrderId(String id) {
		this.next_order_id = id;
	}
	public String getPeriodicalDate() {
		return p_date;
	}
	public void setPeriodicalDate(String date) {
		this.p_date = date;
	}
	
	/**
	 * Returns null until a list is set or a non-null article is added. The getter name differs
	 * from the setter's spelling, so both names are needed when locating this property's
	 * accessors.
	 */
	public ArrayList<ArticlesInfoXml> getPeriodicAlarticles() {
		return p_articles;
	}
	
	public void setPeriodicalAlarticles(ArrayList<ArticlesInfoXml> alarticles) {
		this.p_articles = alarticles;
	}
	
	/**
	 * Null articles are ignored. The first non-null article creates the list, so the getter can
	 * still return null after calls that only passed null.
	 */
	public void addPeriodicalAlarticles(ArticlesInfoXml article) {
		 if (article != null) {
			 if (p_articles == null) {
				 p_articles = new ArrayList<ArticlesInfoXml>();
			 }
			 p_articles.add(article);
		 }
	}
	
}
