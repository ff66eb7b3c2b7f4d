/*
 * Creates the reader database with a history table of six TEXT columns and a collect table of
 * four, each keyed by its date column. SQLiteOpenHelper calls onCreate only when the database file
 * does not yet exist.
 */
package com.college.reader.Provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ReaderOpenHelper extends SQLiteOpenHelper{
	private static final String DATABASE_NAME="reader.db";
	private static final int DATABASE_VERSION=8;
	public ReaderOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql="CREATE TABLE "+ReaderProvider.HISTORY_TABLE_NAME+"("+
				Reader.History.TYPE+"  TEXT,"+Reader.History.TITLE+" TEXT,"+Reader.History.DATE+" TEXT PRIMARY KEY,"+Reader.History.SCHOOL_ID+" TEXT,"+Reader.History.SCHOOL_NAME+" TEXT,"+Reader.History.ID+" TEXT);";
		db.execSQL(sql);
		
		sql="CREATE TABLE "+ReaderProvider.COLLECT_TABLE_NAME+"("+
				Reader.Collect.TYPE+"  TEXT,"+Reader.Collect.TITLE+" TEXT,"+Reader.Collect.DATE+" TEXT PRIMARY KEY,"+Reader.Collect.ID+" TEXT);";
		db.execSQL(sql);
		
	}

	/**
	 * Does nothing when the stored version is older than 8, so tables already on the device keep
	 * their existing columns.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
