/*
 * Server script names passed to CR_HttpClient's Post and Get. Fields in an interface are
 * implicitly static and final. The client prefixes each name with its server path and also uses
 * the name as the cache file name.
 */
package com.college.reader.middle;

public interface CR_MessageDef {
	
	public static String REQUEST_LOGIN = "login.php";
	
	public static String REQUEST_PERIODICAL_LIST = "paper_list.php";
	
	public static String REQUEST_PERIODICAL_CATEGORY = "category_list.php";
	
	public static String REQUEST_SCHOOL_LIST = "school_list.php";
	
	public static String REQUEST_PERIODICAL_DETAIL = "paper_content_list.php"; 
	
	public static String REQUEST_COMMENTS_LIST = "comments_list.php";
	
	public static String REQUEST_SEARCH = "search.php";

	public static String REQUEST_GET_AD = "get_ad.php";
	
	public static String REQUEST_PUBLISH_COMMENT = "publish_comment.php";
	
	/**
	 * This is the same script that CR_HttpClient.isWiFi requests by its full URL.
	 */
	public static String REQUEST_RECOMMEND = "featured_paper_list.php";
	
	public static String REQUEST_UP_TOKEN = "up_token.php";
}
