/*
 * Drives the app's content provider through the application's ContentResolver, covering the
 * history and collection tables and an unknown path. values builds rows from alternating key and
 * value strings. count queries a URI and closes the cursor itself, so tests compare row counts
 * without handling cursors. Inserts, updates and deletes use both the table URI and a URI with an
 * id appended.
 */
package com.college.reader.Provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** History and collections through content://com.college.reader, as the screens use them. */
@RunWith(RobolectricTestRunner.class)
public class ReaderProviderTest {
	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

	/**
	 * values("p_id", "101", "p_title", "x") puts two columns; an odd number of arguments throws
	 * ArrayIndexOutOfBoundsException at pairs[i + 1].
	 */
	private static ContentValues values(String... pairs) {
		ContentValues v = new ContentValues();
		for (int i = 0; i < pairs.length; i += 2) {
			v.put(pairs[i], pairs[i + 1]);
		}
		return v;
	}

	/**
	 * With no args given, an empty array, not null, is passed as selection arguments.
	 */
	private int count(Uri uri, String where, String... args) {
		Cursor c = resolver.query(uri, null, where, args, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	@Test
	public void historyRowsAreInsertedQueriedUpdatedAndDeleted() {
		assertNotNull(resolver.insert(Reader.History.CONTENT_URI, values("p_id", "101", "p_title", "第102期",
				"date", "2026-12-18 10:00", "type", "periodical", "s_id", "1", "s_name", "东山大学")));
		// The second row has only three columns, so rows with missing columns are accepted.
		resolver.insert(Reader.History.CONTENT_URI, values("p_id", "103", "p_title", "第102期", "date", "2026-12-18 11:00"));
		// Dates are sorted as strings; "11:00" sorts after "10:00", so row 103 comes first.
		Cursor newest = resolver.query(Reader.History.CONTENT_URI, null, null, null, "date desc");
		newest.moveToFirst();
		assertEquals("103", newest.getString(newest.getColumnIndex("p_id")));
		newest.close();

		assertEquals(1, resolver.update(Reader.History.CONTENT_URI, values("date", "2026-12-18 12:00"), "p_id=?",
				new String[] { "101" }));
		assertEquals(1, count(Reader.History.CONTENT_URI, "date=?", "2026-12-18 12:00"));
		// one entry, by its id in the URI, as a query for that URI reads it
		assertEquals(1, resolver.update(Uri.withAppendedPath(Reader.History.CONTENT_URI, "103"),
				values("p_title", "第103期"), null, null));
		assertEquals(1, count(Uri.withAppendedPath(Reader.History.CONTENT_URI, "103"), "p_title=?", "第103期"));
		// After deleting row 103, only row 101 is left.
		assertEquals(1, resolver.delete(Reader.History.CONTENT_URI, "p_id=?", new String[] { "103" }));
		assertEquals(1, count(Reader.History.CONTENT_URI, null));
		assertEquals(Reader.History.CONTENT_TYPE, resolver.getType(Reader.History.CONTENT_URI));
	}

	@Test
	public void collectedArticlesKeepTheirContent() {
		resolver.insert(Reader.Collect.CONTENT_URI, values("id", "1001", "title", "甲", "date", "2026-12-18 10:00:00",
				"type", "<p>正文</p>"));
		Cursor c = resolver.query(Reader.Collect.CONTENT_URI, new String[] { "title", "type" }, null, null, null);
		c.moveToFirst();
		assertEquals("<p>正文</p>", c.getString(c.getColumnIndex("type")));
		c.close();
		assertEquals(1, resolver.update(Reader.Collect.CONTENT_URI, values("title", "乙"), "id=?", new String[] { "1001" }));
		// The id in the URI and the where clause both apply; the one stored row matches both.
		assertEquals(1, resolver.update(Uri.withAppendedPath(Reader.Collect.CONTENT_URI, "1001"), values("title", "丙"),
				"type=?", new String[] { "<p>正文</p>" }));
		// A null selection deletes every row; exactly one was stored.
		assertEquals(1, resolver.delete(Reader.Collect.CONTENT_URI, null, null));
		// Id 7 was never stored; getType answers from the URI's shape alone.
		assertEquals(Reader.Collect.CONTENT_ITEM_TYPE, resolver.getType(Uri.withAppendedPath(Reader.Collect.CONTENT_URI, "7")));
	}

	@Test
	public void anUnknownUriIsRefused() {
		Uri unknown = Uri.withAppendedPath(Reader.CONTENT_URI, "/news");
		try {
			// Query and insert fail with different exceptions for the same unknown path.
			resolver.query(unknown, null, null, null, null);
			fail();
		} catch (IllegalArgumentException expected) {
		}
		try {
			resolver.insert(unknown, values("id", "1"));
			fail();
		} catch (SQLException expected) {
		}
	}
}
