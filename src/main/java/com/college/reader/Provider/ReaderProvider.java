/*
 * Serves the history and collect tables of the reader database through content URIs under the
 * reader authority. A static UriMatcher turns each URI into one of four codes: whole table or
 * single row, for each table. Every operation switches on that code to pick the table and throws
 * on codes it does not handle. The helper is built in onCreate and opens the database lazily.
 * Writes notify observers of the URI, and query registers its cursor on the requested URI.
 */
package com.college.reader.Provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;

public class ReaderProvider extends ContentProvider {
	public static final String HISTORY_TABLE_NAME = "history";
	public static final String COLLECT_TABLE_NAME = "collect";

	/**
	 * Match codes are HISTORY 101, HISTORY_ID 102, COLLECT 103 and COLLECT_ID 104; they only need
	 * to differ from each other and from NO_MATCH.
	 */
	private static final int CHANNEL_BASE = 100;
	private static final int HISTORY = CHANNEL_BASE + 1;
	private static final int HISTORY_ID = HISTORY + 1;
	private static final int COLLECT = HISTORY_ID + 1;
	private static final int COLLECT_ID = COLLECT + 1;
	private static final UriMatcher mSUriMatcher = new UriMatcher(
			UriMatcher.NO_MATCH);
	static {
		mSUriMatcher
				.addURI(Reader.AUTHORITY, HISTORY_TABLE_NAME, HISTORY);
		// The # wildcard matches one numeric path segment, so history/5 maps to HISTORY_ID while
		// history/abc matches nothing.
		mSUriMatcher.addURI(Reader.AUTHORITY, HISTORY_TABLE_NAME
				+ "/#", HISTORY_ID);

	}

	/**
	 * Maps each column name a caller may request to the same column; with a null projection the
	 * query builder selects every mapped column.
	 */
	private static HashMap<String, String> mHistoryProjectionMap;
	static {
		mHistoryProjectionMap = new HashMap<String, String>();
		mHistoryProjectionMap.put(Reader.History.ID, Reader.History.ID);
		mHistoryProjectionMap.put(Reader.History.TITLE,
				Reader.History.TITLE);
		mHistoryProjectionMap.put(Reader.History.TYPE,
				Reader.History.TYPE);
		mHistoryProjectionMap.put(Reader.History.DATE,
				Reader.History.DATE);
		mHistoryProjectionMap.put(Reader.History.SCHOOL_ID,
				Reader.History.SCHOOL_ID);
		mHistoryProjectionMap.put(Reader.History.SCHOOL_NAME,
				Reader.History.SCHOOL_NAME);

	}
	static {

		mSUriMatcher
				.addURI(Reader.AUTHORITY, COLLECT_TABLE_NAME, COLLECT);
		mSUriMatcher.addURI(Reader.AUTHORITY, COLLECT_TABLE_NAME
				+ "/#", COLLECT_ID);

	}
	private static HashMap<String, String> mCollectProjectionMap;
	static {
		mCollectProjectionMap = new HashMap<String, String>();
		mCollectProjectionMap.put(Reader.Collect.ID, "id");
		mCollectProjectionMap.put(Reader.Collect.TITLE, "title");
		mCollectProjectionMap.put(Reader.Collect.TYPE, "type");
		mCollectProjectionMap.put(Reader.Collect.DATE, "date");
	}
	private ReaderOpenHelper mOpenHelper;

	@Override
	public int delete(Uri url, String where, String[] whereArgs) {
		int count;
		// Only the two whole-table URIs are accepted; a row URI such as history/5 throws, as does
		// any unknown URI, and a null where deletes every row.
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		switch (mSUriMatcher.match(url)) {
		case HISTORY:
			count = db.delete(HISTORY_TABLE_NAME, where, whereArgs);
			break;
		case COLLECT:
			count = db.delete(COLLECT_TABLE_NAME, where, whereArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + url);

		}
		// Observers are notified even when no rows were deleted.
		getContext().getContentResolver().notifyChange(url, null);
		return count;
	}

	@Override
	public String getType(Uri uri) {
		String s;
		switch (mSUriMatcher.match(uri)) {
		case HISTORY:
			s = Reader.History.CONTENT_TYPE;
			break;
		case HISTORY_ID:
			s = Reader.History.CONTENT_ITEM_TYPE;
			break;
		case COLLECT:
			s = Reader.Collect.CONTENT_TYPE;
			break;
		case COLLECT_ID:
			s = Reader.Collect.CONTENT_ITEM_TYPE;
			break;

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return s;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		long rowId;
		Uri mUri = null;
		switch (mSUriMatcher.match(uri)) {
		case HISTORY:
			// SQLiteDatabase.insert returns -1 on failure, so mUri stays null and no notification
			// is sent; a new row 7 yields the history URI with /7 appended.
			rowId = db.insert(HISTORY_TABLE_NAME, null, values);
			if (rowId > 0) {
				mUri = ContentUris.withAppendedId(Reader.History.CONTENT_URI,
						rowId);
				getContext().getContentResolver().notifyChange(mUri, null);
			}
			break;
		case COLLECT:
			rowId = db.insert(COLLECT_TABLE_NAME, null, values);
			if (rowId > 0) {
				mUri = ContentUris.withAppendedId(Reader.Collect.CONTENT_URI,
						rowId);
				getContext().getContentResolver().notifyChange(mUri, null);
			}
			break;
		default:
			// Row URIs are rejected here too, with SQLException rather than
			// IllegalArgumentException.
			throw new SQLException("Failed to insert row into " + uri);
		}

		return mUri;
	}

	@Override
	public boolean onCreate() {
		// Constructing the helper does not open the database; the first get...Database call does,
		// running ReaderOpenHelper.onCreate if the file is new.
		mOpenHelper = new ReaderOpenHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		switch (mSUriMatcher.match(uri)) {
		case HISTORY:
			qb.setTables(HISTORY_TABLE_NAME);
			qb.setProjectionMap(mHistoryProjectionMap);
			break;
		case HISTORY_ID:
			qb.setTables(HISTORY_TABLE_NAME);
			qb.setProjectionMap(mHistoryProjectionMap);
			// Path segment 1 is the numeric ID matched by #, so history/5 adds p_id=5 to the WHERE
			// clause, combined with the caller's selection.
			qb.appendWhere(Reader.History.ID + "="
					+ uri.getPathSegments().get(1));
			break;
		case COLLECT:
			qb.setTables(COLLECT_TABLE_NAME);
			qb.setProjectionMap(mCollectProjectionMap);
			break;
		case COLLECT_ID:
			qb.setTables(COLLECT_TABLE_NAME);
			qb.setProjectionMap(mCollectProjectionMap);
			qb.appendWhere(Reader.Collect.ID + "="
					+ uri.getPathSegments().get(1));
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		Cursor c = qb.query(db, projection, selection, selectionArgs, null,
				null, sortOrder);
		// Registering the requested URI lets observers of this cursor hear about later
		// notifyChange calls on that URI.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public int update(Uri url, ContentValues values, String selection,
			String[] selectionArgs) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		int count;
		switch (mSUriMatcher.match(url)) {
		case HISTORY:
			count = db.update(HISTORY_TABLE_NAME, values, selection,
					selectionArgs);
			break;
		case HISTORY_ID:
			String historyId = url.getPathSegments().get(1);
			// The row ID is ANDed with any caller selection, e.g. history/3 with type='news'
			// becomes p_id=3 AND (type='news'); selectionArgs still bind only the caller's
			// placeholders.
			count = db.update(HISTORY_TABLE_NAME, values, Reader.History.ID + "="
					+ historyId
					+ (!TextUtils.isEmpty(selection) ? " AND (" + selection
							+ ")" : ""), selectionArgs);
			break;
			case COLLECT:
				count = db.update(COLLECT_TABLE_NAME, values, selection,
						selectionArgs);
				break;
			case COLLECT_ID:
				String collectId=url.getPathSegments().get(1);
				count=db.update(COLLECT_TABLE_NAME, values, Reader.Collect.ID + "=" + collectId
						+ (!TextUtils.isEmpty(selection) ? " AND (" + selection
								+ ")" : ""), selectionArgs);
				break;
		default:
			throw new IllegalArgumentException("Unknown URI " + url);
		}

		// Notifies with the URI passed in, whether or not any row changed.
		getContext().getContentResolver().notifyChange(url, null);
		return count;
	}

}
