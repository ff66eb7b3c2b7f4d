/*
 * Covers the personal space and the screens it opens. setUp clears the login state so each test
 * starts logged out. The login helper opens Login marked as coming from the space and passes the
 * account fields to Device.logIn. Other tests start screens with Device.start, insert provider
 * rows directly, or read preferences to check what the screens saved.
 */
package com.college.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TextView;

import com.college.reader.Provider.MyProviderActivity;
import com.college.reader.Provider.Reader;
import com.college.reader.middle.CR_HttpClient;
import com.college.reader.ui.CollectActivity;
import com.college.reader.ui.HelpActivity;
import com.college.reader.ui.HistoryActivity;
import com.college.reader.ui.Login;
import com.college.reader.ui.News;
import com.college.reader.ui.PeriodicalDetail;
import com.college.reader.ui.RegisterActivity;
import com.college.reader.ui.Setting;
import com.college.reader.ui.Space;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The personal space and its screens: login, history, settings, help, and the demo screens. */
@RunWith(RobolectricTestRunner.class)
public class SpaceTest {

	@Before
	public void setUp() {
		Device.prepare();
		// Clears the login data kept by Login, so an earlier test's login does not carry over.
		Login.ClearLoginData();
	}

	private static Login login(String account, String password) {
		return Device.logIn(Device.intent(Login.class, "periodical_list_from", "空间"), account, password);
	}

	@Test
	public void spaceRowsOpenTheirScreensAndLogOutInPlace() {
		Space space = Device.start(Space.class, Device.intent(Space.class));
		ListView list = (ListView) space.findViewById(R.id.list);
		// Four rows, matched in order to the screens array.
		assertEquals(4, list.getCount());
		Class<?>[] screens = { CollectActivity.class, HistoryActivity.class, Login.class, Setting.class };
		for (int i = 0; i < 4; i++) {
			Device.tapRow(list, i);
			// Space starts its screens for a result, so they are read with
			// getNextStartedActivityForResult.
			Intent started = shadowOf(space).getNextStartedActivityForResult().intent;
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			assertEquals("空间", started.getStringExtra("periodical_list_from"));
		}
		assertEquals("设置", Device.row(list, 3).get(0));

		Login login = login("student", "123456");
		Device.waitFor("the login", login::isFinishing);
		// Delivers RESULT_OK for the Login request as a finished login would; row 2 then offers
		// logging out, and tapping it logs out in place without starting a screen.
		shadowOf(space).receiveResult(Device.intent(Login.class), Activity.RESULT_OK, null);
		assertEquals("退出账号", Device.row(list, 2).get(0));
		Device.tapRow(list, 2);
		assertEquals("登录", Device.row(list, 2).get(0));
		assertNull(Login.getLoginData());
	}

	@Test
	public void loginRefusesEmptyFieldsAndShowsTheServersError() {
		// An empty password is refused with a toast and no server request, so no wait is needed.
		Login empty = login("student", "");
		assertEquals("请输入正确的账号和密码", ShadowToast.getTextOfLatestToast());

		Login wrong = login("student", "654321");
		Device.waitFor("the server's answer", () -> ShadowToast.getTextOfLatestToast().equals("用户名或密码错误"));
		// Neither failed attempt finishes its screen.
		assertTrue(!wrong.isFinishing() && !empty.isFinishing());

		Login right = login("student", "123456");
		Device.waitFor("the login", right::isFinishing);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(right).getResultCode());
		assertEquals("student", right.getSharedPreferences("user_info", 0).getString("username", null));
		// Only the user name is saved; the password is not kept in preferences.
		assertNull(right.getSharedPreferences("user_info", 0).getString("userPassword", null));
		assertEquals("student", Login.getLoginData().getName());

		right.findViewById(R.id.register_bt).performClick();
		Intent register = Device.nextStarted();
		assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
		RegisterActivity page = Device.start(RegisterActivity.class, register);
		assertEquals("登录", Device.text(page, R.id.navigation_button));
		assertEquals(CR_HttpClient.RESIGTER_PATH, shadowOf((WebView) page.findViewById(R.id.web)).getLastLoadedUrl());
	}

	@Test
	public void historyRowsReopenTheirIssues() {
		// The history row is inserted through the provider, so HistoryActivity lists it as a
		// stored visit.
		ContentValues visit = new ContentValues();
		visit.put("p_id", "103");
		visit.put("p_title", "西湖大学校报 第102期");
		visit.put("date", "2026年12月18日 12:00");
		visit.put("type", "periodical");
		visit.put("s_id", "2");
		visit.put("s_name", "西湖大学");
		RuntimeEnvironment.getApplication().getContentResolver().insert(Reader.History.CONTENT_URI, visit);
		HistoryActivity history = Device.start(HistoryActivity.class, Device.intent(HistoryActivity.class, "periodical_list_from", "空间"));
		ListView list = (ListView) history.findViewById(R.id.list);
		assertEquals(1, list.getCount());
		assertEquals("西湖大学校报 第102期", Device.row(list, 0).get(0));
		Device.tapRow(list, 0);
		Intent issue = Device.nextStarted();
		assertEquals(PeriodicalDetail.class.getName(), issue.getComponent().getClassName());
		assertEquals("103", issue.getStringExtra("periodical_id"));
		assertEquals("2", issue.getStringExtra("school_ID"));
		// Reopening from history marks the issue as coming from the history screen.
		assertEquals("历史", issue.getStringExtra("periodical_list_from"));
	}

	@Test
	public void theFontSizeIsChosenAndSaved() {
		Setting setting = Device.start(Setting.class, Device.intent(Setting.class, "periodical_list_from", "空间"));
		assertEquals("空间", Device.text(setting, R.id.navigation_button));
		Device.tapRow((ListView) setting.findViewById(R.id.list), 0);
		SeekBar bar = (SeekBar) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.seekbar);
		// Progress 6 shows 18, so the size is progress + 12, from 12 at 0 to 32 at the maximum of
		// 20.
		assertEquals(20, bar.getMax());
		bar.setProgress(6);
		assertEquals("18号", ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.text)).getText().toString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the main looper so the positive button's work finishes before the preference is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(18, setting.getSharedPreferences("user_info", 0).getInt("fontsize", 0));
	}

	@Test
	public void helpAndAboutShowTheirTexts() {
		HelpActivity help = Device.start(HelpActivity.class,
				Device.intent(HelpActivity.class, "help_type", "help", "from", "推荐"));
		assertEquals("帮助", Device.text(help, R.id.navigation_title));
		assertEquals("推荐", Device.text(help, R.id.navigation_button));
		assertTrue(Device.text(help, R.id.content).startsWith("引领高校传播"));
		HelpActivity about = Device.start(HelpActivity.class,
				Device.intent(HelpActivity.class, "help_type", "info", "from", "返回"));
		assertEquals("关于", Device.text(about, R.id.navigation_title));
		assertTrue(Device.text(about, R.id.content).startsWith("版本信息"));
	}

	@Test
	public void theDemoScreensRun() {
		// The News tab host has a tab tagged "5" and a current list of 8 rows.
		News news = Device.start(News.class, Device.intent(News.class));
		TabHost tabs = news.getTabHost();
		assertNotNull(shadowOf(tabs).getSpecByTag("5"));
		assertEquals(8, ((ListView) tabs.getCurrentView()).getCount());

		MyProviderActivity provider = Device.start(MyProviderActivity.class, Device.intent(MyProviderActivity.class));
		// Buttons 1 and 2 set the text shown below; buttons 4 and 3 then leave the history table
		// empty.
		provider.findViewById(R.id.button1).performClick();
		provider.findViewById(R.id.button2).performClick();
		assertEquals("1新年快乐news", Device.text(provider, R.id.textView1));
		provider.findViewById(R.id.button4).performClick();
		provider.findViewById(R.id.button3).performClick();
		assertEquals(0, provider.getContentResolver().query(Reader.History.CONTENT_URI, null, null, null, null).getCount());
	}
}
