/*
 * Drives the main screen under Robolectric. Each test launches ReaderMainActivity, waits with
 * Device.waitFor until the Recommend page's article list has rows, then acts on views. It checks
 * the started intents, preferences, toasts and files that result. Recommend.instance() is the
 * state the helpers read, so they work only after a launch has brought that page in. The lock test
 * deletes the page images before launching, so their later presence shows the lock wrote them.
 */
package com.college.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.college.reader.middle.PushService;
import com.college.reader.ui.ArticalReader;
import com.college.reader.ui.HelpActivity;
import com.college.reader.ui.PeriodicalDetail;
import com.college.reader.ui.ReaderMainActivity;
import com.college.reader.ui.Recommend;
import com.demo.view.CoverFlow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The start, the home page, and locking an issue for offline reading. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Before
	public void setUp() {
		Device.prepare();
	}

	/**
	 * Returns null instead of throwing while the Recommend page does not exist yet, so it can be
	 * polled inside waitFor conditions.
	 */
	private static ListView homeArticles() {
		return Recommend.instance() == null ? null : (ListView) Recommend.instance().findViewById(R.id.article);
	}

	/**
	 * setup() creates, starts and resumes the activity; the wait then holds until the home list
	 * has at least one row, so the helpers below find their views.
	 */
	private static ReaderMainActivity launch() {
		ReaderMainActivity main = Robolectric.buildActivity(ReaderMainActivity.class).setup().get();
		Device.waitFor("the home page", () -> homeArticles() != null && homeArticles().getCount() > 0);
		return main;
	}

	/**
	 * Requires the home page to exist and the id to name a TextView; otherwise it fails with a
	 * NullPointerException or ClassCastException.
	 */
	private static String text(int id) {
		return ((TextView) Recommend.instance().findViewById(id)).getText().toString();
	}

	@Test
	public void startShowsTheTabsAndEachTabItsPage() {
		// Keeps the controller and not only the activity, because recreate() is needed at the end
		// of the test.
		ActivityController<ReaderMainActivity> controller = Robolectric.buildActivity(ReaderMainActivity.class).setup();
		ReaderMainActivity main = controller.get();
		// the loading dialog and the guide stay until the home page is in
		Dialog loading = ShadowDialog.getShownDialogs().get(0);
		assertTrue(loading instanceof ProgressDialog);
		View guide = main.findViewById(R.id.guide);
		LinearLayout pages = (LinearLayout) main.findViewById(R.id.pageContainer);
		// a tab's page is the decor view of its activity
		assertNotNull(pages.getChildAt(0).findViewById(R.id.paper));

		// The same wait as launch(), written out because the dialog, guide and pages views had to
		// be captured first.
		Device.waitFor("the home page", () -> homeArticles() != null && homeArticles().getCount() > 0);
		assertEquals(View.GONE, guide.getVisibility());
		assertFalse(loading.isShowing());

		GridView tab = (GridView) main.findViewById(R.id.tab);
		// Four cells; cell 0 is the home page already shown, and the loop clicks cells 1 to 3,
		// matching cell i to pageViews[i - 1], so cell 2 must show R.id.search_list.
		assertEquals(4, tab.getAdapter().getCount());
		int[] pageViews = { R.id.classification, R.id.search_list, R.id.list };
		for (int i = 1; i <= 3; i++) {
			tab.performItemClick(tab.getChildAt(i), i, i);
			assertNotNull("tab " + i, pages.getChildAt(0).findViewById(pageViews[i - 1]));
		}
		// The loop's last click was cell 3, so a view freshly built for position 3 must carry the
		// pressed drawable.
		ImageView focused = (ImageView) tab.getAdapter().getView(3, null, tab);
		assertEquals(R.drawable.kongjian_down, shadowOf(focused.getDrawable()).getCreatedFromResId());

		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("确认退出吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		// recreated by the system, the screen asks with a dialog of its own
		ReaderMainActivity again = controller.recreate().get();
		again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The alert's context is a wrapper; its base context must be the recreated activity, not
		// the destroyed one.
		assertSame(again, ((ContextWrapper) ShadowAlertDialog.getLatestAlertDialog().getContext()).getBaseContext());
	}

	@Test
	public void homeShowsTheFeaturedIssuesAndOpensThem() {
		launch();
		// five covers, the second one in front
		assertEquals(5, ((LinearLayout) Recommend.instance().findViewById(R.id.current_paper_number)).getChildCount());
		assertEquals("西湖大学校报 第102期", text(R.id.periodical_name));
		assertEquals("2026-12-08", text(R.id.periodical_date));
		assertEquals(8, homeArticles().getCount());

		// the device is registered and the push service runs with its id
		assertEquals(PushService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
		// Preferences file "PushService", opened in private mode (0), holds the id the device was
		// registered with.
		assertEquals("robolectric-device", Recommend.instance().getSharedPreferences("PushService", 0).getString("deviceID", null));

		CoverFlow covers = (CoverFlow) Recommend.instance().findViewById(R.id.paper);
		// setSelection changes the front cover, but the name and article list update
		// asynchronously, so every selection is followed by a wait on the issue name.
		covers.setSelection(2);
		Device.waitFor("the third issue", () -> text(R.id.periodical_name).equals("南岭大学校报 第101期"));
		assertTrue(Device.row(homeArticles(), 0).get(0).contains("南岭大学第101期"));
		// an issue with no articles shows none
		covers.setSelection(4);
		Device.waitFor("the fifth issue", () -> text(R.id.periodical_name).equals("海滨财经大学校报 图片特刊"));
		assertEquals(0, homeArticles().getCount());
		// Returns to the third cover so the cover tap and the article row below refer to that
		// issue.
		covers.setSelection(2);
		Device.waitFor("the third issue", () -> text(R.id.periodical_name).equals("南岭大学校报 第101期"));

		// Drops earlier recorded starts, such as the push service, so nextStarted returns the
		// intent from the tap below.
		Device.clearStarted();
		// A null view is enough; position and id 2 select the third cover, whose issue id is
		// "105".
		covers.performItemClick(null, 2, 2);
		Intent detail = Device.nextStarted();
		assertEquals(PeriodicalDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals("105", detail.getStringExtra("periodical_id"));

		Device.tapRow(homeArticles(), 0);
		Intent article = Device.nextStarted();
		assertEquals(ArticalReader.class.getName(), article.getComponent().getClassName());
		assertEquals("1027", article.getStringExtra("article_id"));

		Recommend.instance().findViewById(R.id.help_button).performClick();
		assertEquals("help", Device.nextStarted().getStringExtra("help_type"));
		Recommend.instance().findViewById(R.id.info_button).performClick();
		Intent info = Device.nextStarted();
		assertEquals(HelpActivity.class.getName(), info.getComponent().getClassName());
		assertEquals("info", info.getStringExtra("help_type"));
	}

	@Test
	public void lockedIssueIsKeptOnDiskAndOpensFromIt() {
		// The images are deleted first, so the later wait proves that locking writes all three
		// pages.
		File images = new File("/sdcard/Reader/Images");
		for (String page : new String[] { "5006", "5007", "5008" }) {
			new File(images, page + ".png").delete();
		}
		launch();
		Device.clearStarted();
		CoverFlow covers = (CoverFlow) Recommend.instance().findViewById(R.id.paper);
		// Position 1 is the second cover, the issue that is locked below.
		covers.performItemClick(null, 1, 1);
		Intent open = Device.nextStarted();
		PeriodicalDetail detail = Device.start(PeriodicalDetail.class, open);
		TextView pageNum = (TextView) detail.findViewById(R.id.page_num);
		Device.waitFor("the issue", () -> "1/3".equals(pageNum.getText().toString()));

		// Menu item 3 toggles the lock: this call locks, and the same item on the reopened screen
		// later unlocks.
		Device.menu(detail, 3);
		assertEquals("锁定成功", ShadowToast.getTextOfLatestToast());
		SharedPreferences prefs = detail.getSharedPreferences("user_info", 0);
		assertEquals("2", prefs.getString("lockschoolid", ""));
		assertEquals("103", prefs.getString("lockPeriodicalid", ""));
		TextView lockButton = (TextView) Recommend.instance().findViewById(R.id.lock_show_bt);
		assertEquals(View.VISIBLE, lockButton.getVisibility());
		assertEquals("西湖大学", lockButton.getText().toString());
		// Locking leaves a cached content list in Device.TEMP under the name with the 2 suffix.
		assertTrue(new File(Device.TEMP, "paper_content_list.php2.xml").exists());
		Device.waitFor("the page images on disk", () -> new File(images, "5006.png").exists()
				&& new File(images, "5007.png").exists() && new File(images, "5008.png").exists());

		// opened again, the issue is read from disk at once, with no request
		PeriodicalDetail offline = Device.start(PeriodicalDetail.class, open);
		assertEquals("1/3", ((TextView) offline.findViewById(R.id.page_num)).getText().toString());
		// The plain content-list file is absent, which is how the test sees that the reopened
		// screen made no request.
		assertFalse(new File(Device.TEMP, "paper_content_list.php.xml").exists());

		// the lock button on Home opens the locked school's newest issue
		Device.clearStarted();
		lockButton.performClick();
		// nextStarted is polled inside the condition because the button's intent comes after an
		// asynchronous step; intents for other issues are consumed and skipped.
		Device.waitFor("the locked issue", () -> {
			Intent next = Device.nextStarted();
			return next != null && "103".equals(next.getStringExtra("periodical_id"));
		});

		Device.menu(offline, 3);
		assertEquals("解除锁定成功", ShadowToast.getTextOfLatestToast());
		// The default "none" tells an emptied value from a missing key: unlocking stores an empty
		// string.
		assertEquals("", prefs.getString("lockschoolid", "none"));
		assertEquals(View.GONE, lockButton.getVisibility());
	}

	@Test
	public void aTouchOnAnEmptyCoverFlowHitsNoCover() {
		// Built directly with no activity; an empty adapter means no rows, so any point maps to
		// INVALID_POSITION.
		CoverFlow covers = new CoverFlow(RuntimeEnvironment.getApplication());
		covers.setAdapter(new ArrayAdapter<String>(RuntimeEnvironment.getApplication(), 0));
		assertEquals(AdapterView.INVALID_POSITION, covers.pointToPosition(10, 10));
	}
}
