/*
 * One node of a category tree: an id, a name and an optional list of child categories of the same
 * type, null when there are none.
 */
package com.college.reader.data;

import java.io.Serializable;
import java.util.ArrayList;

public class PeriodicalClassificationXml implements Serializable {
	private static final long serialVersionUID = 1L;

	private String c_id; //分类id

	private String c_name; //分类名称

	private ArrayList<PeriodicalClassificationXml> c_subcategory; //子分类，没有时为null

	public String getId() {
		return c_id;
	}
	public void setId(String id) {
		this.c_id = id;
	}
	public String getName() {
		return c_name;
	}
	public void setName(String name) {
		this.c_name = name;
	}
	/**
	 * Returns the stored list itself, so callers must check for null first.
	 */
	public ArrayList<PeriodicalClassificationXml> getSubCategory() {
		return c_subcategory;
	}
	public void setSubCategory(ArrayList<PeriodicalClassificationXml> subCategory) {
		this.c_subcategory = subCategory;
	}
}
