/*
 * Opens PeriodicalDetail with intent extras for a school and an issue, then waits until the page
 * counter reads "1/3". It turns pages with synthetic touches on R.id.pages and with options-menu
 * positions sent through Device.menu. It checks the counter, the ViewFlipper, the catalogue and
 * the intents started. The fields detail and pages must be set in a test before pageNum, tap or
 * drag run; touch sends events straight to pages, so leaving that field unset fails with a
 * NullPointerException.
 */
package com.college.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.college.reader.Provider.Reader;
import com.college.reader.ui.ArticalReader;
import com.college.reader.ui.HelpActivity;
import com.college.reader.ui.PeriodicalDetail;
import com.college.reader.ui.PeriodicalList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Reading an issue: pages turned by dragging and by the menu, article areas, the catalogue. */
@RunWith(RobolectricTestRunner.class)
public class PeriodicalDetailTest {
	private PeriodicalDetail detail;
	/**
	 * Receives every synthetic touch; it is set from R.id.pages after the activity starts.
	 */
	private View pages;

	@Before
	public void setUp() {
		Device.prepare();
	}

	private String pageNum() {
		return ((TextView) detail.findViewById(R.id.page_num)).getText().toString();
	}

	private void touch(int action, int x, int y) {
		// Down time 0 and meta state 0; only the event time is current.
		pages.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
	}

	/** Drags from (x0, y) to (x1, y) and lets go. */
	private void drag(int x0, int x1, int y) {
		// Two moves, the first at the floored midpoint: drag(475, 160, y) sends down at 475, moves
		// at 317 and 160, and up at 160.
		touch(MotionEvent.ACTION_DOWN, x0, y);
		touch(MotionEvent.ACTION_MOVE, (x0 + x1) / 2, y);
		touch(MotionEvent.ACTION_MOVE, x1, y);
		touch(MotionEvent.ACTION_UP, x1, y);
	}

	/**
	 * A down and an up at one point with no move, so it reads as a tap on an article area, not a
	 * page turn.
	 */
	private void tap(int x, int y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	@Test
	public void anIssueIsReadPageByPage() {
		// Extras go to Device.intent as alternating key and value strings.
		ActivityController<PeriodicalDetail> controller = Robolectric.buildActivity(PeriodicalDetail.class,
				Device.intent(PeriodicalDetail.class, "school_ID", "1", "school_name", "东山大学",
						"periodical_id", "101", "periodical_name", "东山大学校报 第102期",
						"periodical_list_from", "东山大学")).setup();
		detail = controller.get();
		pages = detail.findViewById(R.id.pages);
		Device.waitFor("the issue", () -> "1/3".equals(pageNum()));
		ViewFlipper flipper = (ViewFlipper) detail.findViewById(R.id.ViewFlipper01);
		assertEquals(3, flipper.getChildCount());
		// once the first page is in, the first article's title shows over its area
		TextView title = (TextView) detail.findViewById(R.id.area_title);
		Device.waitFor("the first title", () -> title.getVisibility() == View.VISIBLE);
		assertEquals("学术动态：东山大学第102期报道1", title.getText().toString());

		// a drag from the right edge turns to the next page
		Display display = detail.getWindowManager().getDefaultDisplay();
		int w = display.getWidth(), h = display.getHeight();
		// Starts 5 px from the right edge and bottom and ends at a third of the width; the last
		// test ends only 80 px from the edge, and the page stays.
		drag(w - 5, w / 3, h - 5);
		Device.waitFor("page 2", () -> "2/3".equals(pageNum()));

		// Menu positions used here: 2 turns forward, 0 turns back, 1 opens the jump list.
		Device.menu(detail, 2);
		assertEquals("3/3", pageNum());
		Device.menu(detail, 0);
		assertEquals("2/3", pageNum());
		Device.menu(detail, 2);
		Device.menu(detail, 1);
		// From page 3 the jump list offers one row per page, three in all.
		ListView jump = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list);
		assertEquals(3, jump.getCount());
		// a jump of two pages shows that page
		Device.tapRow(jump, 0);
		assertEquals("1/3", pageNum());
		// Children are zero-based, so page 1/3 is child 0.
		assertEquals(0, flipper.getDisplayedChild());

		// a tap on an article's area shows its title, and a second tap opens it
		tap(100, 200);
		// The tap point lies in the second article's area, so the title changes from article 1 to
		// article 2.
		assertEquals("体育赛事：东山大学第102期报道2", title.getText().toString());
		Device.clearStarted();
		tap(100, 200);
		Intent article = Device.nextStarted();
		assertEquals(ArticalReader.class.getName(), article.getComponent().getClassName());
		assertEquals("1002", article.getStringExtra("article_id"));
		assertEquals("东山大学校报 第102期", article.getStringExtra("article_from"));

		// list reading: the catalogue of pages and their articles
		Device.menu(detail, 5);
		// Menu item 5 switched to list reading; item 6 below switches back to the flipper.
		ExpandableListView catalogue = (ExpandableListView) detail.findViewById(R.id.periodical_detail_list);
		assertEquals(View.VISIBLE, catalogue.getVisibility());
		assertEquals(View.GONE, flipper.getVisibility());
		assertEquals(3, catalogue.getExpandableListAdapter().getGroupCount());
		assertEquals(3, catalogue.getExpandableListAdapter().getChildrenCount(1));
		catalogue.expandGroup(1);
		// With group 0 collapsed, flat position 0 is group 0, 1 is group 1 and 2 is group 1's
		// first child, article 1003.
		catalogue.performItemClick(null, 2, 0);
		assertEquals("1003", Device.nextStarted().getStringExtra("article_id"));
		Device.menu(detail, 6);
		assertEquals(View.VISIBLE, flipper.getVisibility());

		// Item 4 opens the back issues for school "1"; item 8 opens About; item 9 finishes the
		// screen.
		Device.menu(detail, 4);
		Intent backIssues = Device.nextStarted();
		assertEquals(PeriodicalList.class.getName(), backIssues.getComponent().getClassName());
		assertEquals("1", backIssues.getStringExtra("school_ID"));
		Device.menu(detail, 8);
		Intent about = Device.nextStarted();
		assertEquals(HelpActivity.class.getName(), about.getComponent().getClassName());
		assertEquals("info", about.getStringExtra("help_type"));

		// leaving records the visit
		controller.pause();
		// Pausing wrote a history row, queried here by issue id.
		Cursor history = detail.getContentResolver().query(Reader.History.CONTENT_URI, null, "p_id=?",
				new String[] { "101" }, null);
		assertEquals(1, history.getCount());
		history.moveToFirst();
		assertEquals("东山大学校报 第102期", history.getString(history.getColumnIndex("p_title")));
		history.close();
		Device.menu(detail, 9);
		assertTrue(detail.isFinishing());
	}

	@Test
	public void anIssueTheServerRefusesShowsTheNoNetworkAlert() {
		// The server refuses issue 999, so no pages load and the no-network alert appears.
		detail = Device.start(PeriodicalDetail.class, Device.intent(PeriodicalDetail.class, "school_ID", "1",
				"periodical_id", "999", "periodical_list_from", "东山大学"));
		pages = detail.findViewById(R.id.pages);
		Device.waitFor("the alert", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "无网络，请连网阅读".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		// with no pages, a tap or a drag on the screen does nothing
		Display display = detail.getWindowManager().getDefaultDisplay();
		tap(100, 200);
		drag(display.getWidth() - 5, display.getWidth() / 3, display.getHeight() - 5);
		// With no pages the counter stays empty after both gestures.
		assertEquals("", pageNum());
	}

	@Test
	public void aPageWithoutArticlesKeepsItsPlaceInTheCatalogue() {
		// In issue 118 of school 15, the first page has no articles.
		detail = Device.start(PeriodicalDetail.class, Device.intent(PeriodicalDetail.class, "school_ID", "15",
				"periodical_id", "118", "periodical_list_from", "海滨财经大学"));
		Device.waitFor("the issue", () -> "1/3".equals(pageNum()));
		ExpandableListAdapter catalogue = ((ExpandableListView) detail.findViewById(R.id.periodical_detail_list))
				.getExpandableListAdapter();
		// Group 0 is kept with no children, so group i still stands for page i + 1.
		assertEquals(0, catalogue.getChildrenCount(0));
		assertEquals(3, catalogue.getChildrenCount(1));
	}

	@Test
	public void aDragLetGoNearTheRightEdgeLeavesThePage() {
		detail = Device.start(PeriodicalDetail.class, Device.intent(PeriodicalDetail.class, "school_ID", "1",
				"periodical_id", "101", "periodical_list_from", "东山大学"));
		pages = detail.findViewById(R.id.pages);
		Device.waitFor("the issue", () -> "1/3".equals(pageNum()));
		Display display = detail.getWindowManager().getDefaultDisplay();
		int w = display.getWidth(), h = display.getHeight();
		// A 75 px drag that is let go near the right edge; idling two seconds lets any delayed
		// work run before the counter is read.
		drag(w - 5, w - 80, h - 5);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("1/3", pageNum());
	}
}
