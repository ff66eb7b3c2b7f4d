package com.college.reader.Provider;

import android.net.Uri;
import android.provider.BaseColumns;

public class Reader {
	private  Reader(){}
	public static final String AUTHORITY="com.college.reader";
	public static final Uri CONTENT_URI=Uri.parse("content://"+AUTHORITY);
	public static final class History implements BaseColumns {
	        private History(){}
	        /**
	          * The content:// style URL for this table
	          */
	        public static final Uri CONTENT_URI 
	        	= Uri.withAppendedPath(Reader.CONTENT_URI, "/history");
	        /**
	          * The MIME type of {@link #CONTENT_URI} providing a directory of history entries.
	          */
	        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.ophone.history";
	        /**
	          * The MIME type of a {@link #CONTENT_URI} sub-directory of a single history entry.
	          */
	        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.ophone.history";
	        public static final String ID = "p_id"; 
	        /**
	          * The title of the entry
	          * <P>Type: TEXT</P>
	          */
	        public static final String TITLE = "p_title";
	        public static final String TYPE = "type";
	        /**
	          * The date the entry was created
	          * <P>Type: TEXT</P>
	          */
	        public static final String DATE = "date";
	        public static final String SCHOOL_ID="s_id";
	        public static final String SCHOOL_NAME="s_name";

	        /**
	          * The default sort order for this table
	          */
	        public static final String DEFAULT_SORT_ORDER = "DATE";
	    }
	    
	    public static class HistoryInfo{
	   	 public String id;
	     public String s_id;
	   	 public String title;
	   	public String s_name;
	   	 public String type;
	   	 public String date;
	    }
	    
    public static final class Collect implements BaseColumns {
        private Collect(){}
        /**
          * The content:// style URL for this table
          */
        public static final Uri CONTENT_URI = Uri.withAppendedPath(Reader.CONTENT_URI, "/collect");
        /**
          * The MIME type of {@link #CONTENT_URI} providing a directory of collected entries.
          */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.ophone.collect";
        /**
          * The MIME type of a {@link #CONTENT_URI} sub-directory of a single collected entry.
          */
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.ophone.collect";
        public static final String ID="id";
        /**
          * The title of the entry
          * <P>Type: TEXT</P>
          */
        public static final String TITLE = "title";
        public static final String TYPE="type";
        /**
          * The date the entry was created
          * <P>Type: TEXT</P>
          */
        public static final String DATE = "date";
        /**
          * The default sort order for this table
          */
        public static final String DEFAULT_SORT_ORDER = "DATE";

    }
    public static class CollectInfo{
      	 public String id;
      	 public String title;
      	 public String type;
      	 public String date;
       }

}
