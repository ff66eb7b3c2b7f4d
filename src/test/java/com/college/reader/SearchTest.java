/*
 * Starts a fresh Search screen in setUp for each test. searchFor types a keyword and presses the
 * navigation button, and results waits for the list to hold an exact row count. Issue search is
 * the default, and search_artical switches to article search. Article results come a page at a
 * time: ten rows first, then three more after next_page_button.
 */
package com.college.reader;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.college.reader.ui.ArticalReader;
import com.college.reader.ui.PeriodicalDetail;
import com.college.reader.ui.Search;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Searching issues and articles by keyword. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
	private Search search;

	@Before
	public void setUp() {
		Device.prepare();
		search = Device.start(Search.class, Device.intent(Search.class));
	}

	/**
	 * The wait needs an exact count, so a list that overshoots never matches and the wait fails.
	 */
	private ListView results(int rows) {
		ListView list = (ListView) search.findViewById(R.id.search_list);
		Device.waitFor(rows + " hits", () -> list.getAdapter() != null && list.getCount() == rows);
		return list;
	}

	private void searchFor(String keyword) {
		((EditText) search.findViewById(R.id.input_text)).setText(keyword);
		search.findViewById(R.id.navigation_button).performClick();
	}

	@Test
	public void anEmptyKeywordIsRefused() {
		searchFor("");
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
		// The adapter stays null, so the empty keyword never produced a result list.
		assertEquals(null, ((ListView) search.findViewById(R.id.search_list)).getAdapter());
	}

	@Test
	public void issuesFoundOpenTheIssue() {
		searchFor("东山");
		ListView list = results(2);
		assertEquals("东山大学校报 第102期", Device.row(list, 0).get(0));
		Device.tapRow(list, 1);
		Intent detail = Device.nextStarted();
		assertEquals(PeriodicalDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals("102", detail.getStringExtra("periodical_id"));
		assertEquals("1", detail.getStringExtra("school_ID"));

		// Repeating the current keyword gives a toast instead of a new search.
		searchFor("东山");
		assertEquals("当前已经是您要搜索的内容", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void articlesFoundComeAPageAtATimeAndOpenTheArticle() {
		search.findViewById(R.id.search_artical).performClick();
		searchFor("东山");
		ListView list = results(10);
		// The next-page button only has to be visible after scrolling to the list's end.
		Device.scrollToEnd(list);
		View next = search.findViewById(R.id.next_page_button);
		assertEquals(View.VISIBLE, next.getVisibility());
		next.performClick();
		results(13);

		// Row 12 is the thirteenth, the last from the second page, article 1013.
		Device.tapRow(list, 12);
		Intent article = Device.nextStarted();
		assertEquals(ArticalReader.class.getName(), article.getComponent().getClassName());
		assertEquals("1013", article.getStringExtra("article_id"));
		assertEquals("搜索", article.getStringExtra("article_from"));
	}
}
