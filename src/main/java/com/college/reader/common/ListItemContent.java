package com.college.reader.common;

public class ListItemContent{
	public String id = null;//id,for download ,read refresh and insert;
	
	public String id2 = null;//id,for operation，如链接等
	
	/**
	 * -1 gives the highlighted row style in MListAdapter.
	 */
	public int group = -2;//Used for same list style
	
	public String imagePath = null;//image in String
	
	/**
	 * -1 means no resource; used only when imagePath is null.
	 */
	public int imagePath1 = -1;//image in res
	
	public String text = null;//text 1
	
	public String text2 = null;//text 2
	
	public String text3 = null;//text 3
	
	public int lable = 0;//lable res, 0 for none
}
