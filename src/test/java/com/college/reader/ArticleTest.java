/*
 * Robolectric tests for the article screen and comments. The first reads an article at a saved
 * size, zooms, opens the comments and the ad, collects it and reopens it from the collection. The
 * second checks the hidden comment button. The third pages comments and posts only after a login
 * prompt leads through the login screen and its result.
 */
package com.college.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.college.reader.common.Get_AD;
import com.college.reader.ui.ArticalReader;
import com.college.reader.ui.CollectActivity;
import com.college.reader.ui.CommentActivity;
import com.college.reader.ui.Login;
import com.college.reader.ui.adActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Reading an article, collecting it, and its comments. */
@RunWith(RobolectricTestRunner.class)
public class ArticleTest {
	private static final String CONTENT = "<p>学术动态。</p><p>欢迎投稿。</p>";

	@Before
	public void setUp() {
		Device.prepare();
	}

	/**
	 * Every extra is fixed except article_is_comment, which alone decides whether the comment
	 * button shows.
	 */
	private static ArticalReader open(String isComment) {
		return Device.start(ArticalReader.class, Device.intent(ArticalReader.class, "article_id", "1001",
				"article_name", "学术动态：东山大学第102期报道1", "article_content", CONTENT,
				"article_comment_num", "12", "article_is_comment", isComment, "article_from", "推荐"));
	}

	@Test
	public void anArticleIsShownAtTheSavedSizeAndCanBeCollected() {
		// The size is saved before open because onCreate reads it only once; mode 0 is
		// MODE_PRIVATE.
		RuntimeEnvironment.getApplication().getSharedPreferences("user_info", 0).edit().putInt("fontsize", 30).commit();
		ArticalReader reader = open("1");
		assertEquals("推荐", Device.text(reader, R.id.navigation_button));
		assertEquals("学术动态：东山大学第102期报道1", Device.text(reader, R.id.navigation_title1));
		WebView web = (WebView) reader.findViewById(R.id.WebView01);
		assertEquals(CONTENT, shadowOf(web).getLastLoadDataWithBaseURL().data);
		assertEquals(30, web.getSettings().getDefaultFontSize());
		// 30 + 2 = 32, then 34 clamps to 32; zooming out gives 30 again.
		reader.findViewById(R.id.zoom_in).performClick();
		reader.findViewById(R.id.zoom_in).performClick();
		assertEquals(32, web.getSettings().getDefaultFontSize());
		reader.findViewById(R.id.zoom_out).performClick();
		assertEquals(30, web.getSettings().getDefaultFontSize());

		// the comments
		assertEquals("12", Device.text(reader, R.id.comment_button));
		reader.findViewById(R.id.comment_button).performClick();
		// Takes the next started intent from Robolectric's record.
		Intent comments = Device.nextStarted();
		assertEquals(CommentActivity.class.getName(), comments.getComponent().getClassName());
		assertEquals("1001", comments.getStringExtra("article_id"));
		assertEquals("原文", comments.getStringExtra("article_from"));

		// the ad banner opens its link
		Get_AD banner = (Get_AD) reader.findViewById(R.id.advertisingLayout);
		banner.performClick();
		Intent ad = Device.nextStarted();
		assertEquals(adActivity.class.getName(), ad.getComponent().getClassName());
		assertTrue(ad.getStringExtra("ad_url").startsWith("http://m1.reader.example/ad.php?id="));
		// The click starts the ad screen at once, but the picture arrives later, so the test waits
		// for the banner's background.
		Device.waitFor("the ad picture", () -> banner.getBackground() != null);

		// Collecting writes to the provider, and a fresh collect screen then lists exactly that
		// one article.
		reader.findViewById(R.id.collect).performClick();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		CollectActivity collected = Device.start(CollectActivity.class,
				Device.intent(CollectActivity.class, "periodical_list_from", "空间"));
		ListView list = (ListView) collected.findViewById(R.id.list);
		assertEquals(1, list.getCount());
		assertEquals("学术动态：东山大学第102期报道1", Device.row(list, 0).get(0));
		Device.tapRow(list, 0);
		Intent again = Device.nextStarted();
		assertEquals(ArticalReader.class.getName(), again.getComponent().getClassName());
		// The HTML round-trips through the collect table unchanged, and the article reopens with
		// its id.
		assertEquals(CONTENT, again.getStringExtra("article_content"));
		assertEquals("1001", again.getStringExtra("article_id"));
	}

	@Test
	public void anArticleClosedToCommentsHasNoCommentButton() {
		assertEquals(View.GONE, open("0").findViewById(R.id.comment_button).getVisibility());
	}

	@Test
	public void commentsComeAPageAtATimeAndPostingNeedsALogin() {
		// Starts logged out, so posting must go through the login prompt.
		Login.ClearLoginData();
		CommentActivity screen = Device.start(CommentActivity.class,
				Device.intent(CommentActivity.class, "article_id", "1001", "article_from", "原文"));
		ListView list = (ListView) screen.findViewById(R.id.list);
		// The first page holds ten comments.
		Device.waitFor("the comments", () -> list.getAdapter() != null && list.getCount() == 10);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.comment_layout).getVisibility());

		// a post given up at the login prompt leaves the paging alone
		((EditText) screen.findViewById(R.id.comments)).setText("好文章，学习了");
		screen.findViewById(R.id.comment_up).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The next-page button is reached only after scrolling to the end.
		Device.scrollToEnd(list);
		screen.findViewById(R.id.next_page_button).performClick();
		Device.waitFor("the next page", () -> list.getCount() > 10);
		assertEquals("第1条评论：写得很好！", Device.row(list, list.getCount() - 1).get(0));

		screen.findViewById(R.id.comment_up).performClick();
		ShadowAlertDialog prompt = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("登录后才可发表评论，登录请确认", prompt.getMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets the confirm handler's start-for-result go through before the
		// test reads it.
		shadowOf(Looper.getMainLooper()).idle();
		Intent loginIntent = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(Login.class.getName(), loginIntent.getComponent().getClassName());

		// Fills in and submits the login screen, then waits until it finishes with RESULT_OK and
		// login data stored.
		Login login = Device.logIn(loginIntent, "student", "123456");
		Device.waitFor("the login", login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertNotNull(Login.getLoginData());

		// Handing the result back to the comment screen triggers the held post. The new comment
		// then shows first, under the user's name.
		shadowOf(screen).receiveResult(loginIntent, Activity.RESULT_OK, null);
		Device.waitFor("the comment in the list",
				() -> list.getAdapter().getCount() > 0 && Device.row(list, 0).contains("好文章，学习了"));
		assertEquals("student", Device.row(list, 0).get(1));
		assertEquals("评论发表成功", ShadowToast.getTextOfLatestToast());
		// Logs out again so later tests do not start logged in.
		Login.ClearLoginData();
	}
}
