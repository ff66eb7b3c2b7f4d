/*
 * Drives the reader content provider's history table from four buttons: one inserts two sample
 * rows, one reads the rows whose type is news into a shared list and shows them, one deletes every
 * history row, and one gives a new title to the rows whose type is periodical. Each handler goes
 * through the ContentResolver taken in onCreate. Any exception the provider throws, such as one
 * for an unknown URI, is printed and otherwise ignored.
 */
package com.college.reader.Provider;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.college.reader.R;

import java.util.ArrayList;

public class MyProviderActivity extends Activity{
		private ContentResolver mContentResolver;
	 	public static class HistoryInfo {
	        public String id;
	        public String title;
	        public String type;
	        public String date;
	    }
	 /**
	  * Static list filled by the query button; onCreate replaces it with a new empty list, so it
	  * is never null once a handler can run.
	  */
	 private static ArrayList<HistoryInfo> mHistoryInfos;
	@Override
	 public void onCreate(Bundle savedInstanceState) {
	     super.onCreate(savedInstanceState);
	     setContentView(R.layout.myprovider);
	     mContentResolver=this.getContentResolver();
	     mHistoryInfos = new ArrayList<HistoryInfo>();
	     Button insertButton=(Button) this.findViewById(R.id.button1);
	     Button queryButton=(Button) this.findViewById(R.id.button2);
	     Button deleteButton=(Button) this.findViewById(R.id.button3);
	     Button updateButton=(Button) this.findViewById(R.id.button4);
	     final TextView mText=(TextView) this.findViewById(R.id.textView1);
	     insertButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try{
					ContentValues contentValue=new ContentValues();
					// The counter gives the first row ID 1 and the second ID 2; it is local to the
					// click, so every press inserts IDs 1 and 2 again.
					int i=1;
						contentValue.put(Reader.History.ID, i++);
						contentValue.put(Reader.History.TITLE, "新年快乐");
						// The date is the current time in milliseconds, put as a long; the table
						// stores it in a TEXT column.
						contentValue.put(Reader.History.DATE, System.currentTimeMillis());
						contentValue.put(Reader.History.TYPE, "news");
					mContentResolver.insert(Reader.History.CONTENT_URI, contentValue);
					ContentValues contentValue2=new ContentValues();
						contentValue2.put(Reader.History.ID, i++);
						contentValue2.put(Reader.History.TITLE, "新年快乐");
						contentValue2.put(Reader.History.DATE, System.currentTimeMillis());
						contentValue2.put(Reader.History.TYPE, "periodical");
					mContentResolver.insert(Reader.History.CONTENT_URI, contentValue2);
				}
				catch(Exception e){
					e.printStackTrace();
				}
			}
		});
	     queryButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try{
						// each query shows what is stored now, not what earlier queries found
						mHistoryInfos.clear();
						// Builds the literal filter type='news', so only rows inserted with type
						// news are read and periodical rows are skipped.
						String where = Reader.History.TYPE +"=\'" +"news"+"\'";
						Cursor mCursor = mContentResolver.query(
								Reader.History.CONTENT_URI,
								null, where, null, null);
						// A null or empty cursor skips the loop and leaves the list empty, so the
						// text view keeps whatever text it had before.
						if (mCursor != null && mCursor.getCount() != 0) {
							mCursor.moveToFirst();
							for (int i = 0; i < mCursor.getCount(); i++) {
								HistoryInfo historyInfo = new HistoryInfo();
								// Columns are looked up by name, which works because a null
								// projection makes the provider return every column in its history
								// projection map.
								historyInfo.id = mCursor.getString(
											mCursor.getColumnIndex(Reader.History.ID));
								historyInfo.date = mCursor.getString(
								  		mCursor.getColumnIndex(Reader.History.DATE));
								historyInfo.title = mCursor.getString( 
						    		 	mCursor.getColumnIndex( Reader.History.TITLE));
								historyInfo.type = mCursor.getString( 
						    		 	mCursor.getColumnIndex( Reader.History.TYPE));
								mHistoryInfos.add(historyInfo);
								mCursor.moveToNext();
						}
					}
						if (mCursor != null) {
							mCursor.close();
						}
						// setText replaces the text on each pass, so after the loop the view shows
						// only the last entry, with its ID, title and type joined with no
						// separator, e.g. 2, then the title, then news.
						for(int i=0;i<mHistoryInfos.size();i++){
							mText.setText(mHistoryInfos.get(i).id+mHistoryInfos.get(i).title+mHistoryInfos.get(i).type);
						}
					}
					catch(Exception e){
						e.printStackTrace();
					}
					
				}
		});
	     deleteButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try{
						// A null selection deletes every row of the history table.
						mContentResolver.delete(Reader.History.CONTENT_URI, null, null);
					}
					catch(Exception e){
						e.printStackTrace();
					}
				}
		});
	     updateButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try{
						ContentValues contentValue=new ContentValues();
							contentValue.put(Reader.History.TITLE, "天天快乐");
						// Only rows whose type is periodical get the new title; the returned count
						// of changed rows is discarded.
						String where = Reader.History.TYPE +"=\'" +"periodical"+"\'";
						mContentResolver.update(Reader.History.CONTENT_URI, contentValue, where, null);
					}
					catch(Exception e){
						e.printStackTrace();
					}
				}
		});
}
}
