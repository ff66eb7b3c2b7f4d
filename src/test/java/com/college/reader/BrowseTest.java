/*
 * Robolectric tests for browsing: top categories that open sub-lists in place and then school
 * lists, school lists paged ten at a time, and a school's issue list. Each test checks the extras
 * that a tap passes to the next screen.
 */
package com.college.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.college.reader.ui.Classification;
import com.college.reader.ui.PeriodicalDetail;
import com.college.reader.ui.PeriodicalList;
import com.college.reader.ui.SchoolList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Categories, the schools of a category and the issues of a school. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

	@Before
	public void setUp() {
		Device.prepare();
	}

	/**
	 * Waits until the adapter exists and holds exactly rows items, then returns the list.
	 */
	private static ListView loaded(Activity activity, int id, int rows) {
		ListView list = (ListView) activity.findViewById(id);
		Device.waitFor(rows + " rows", () -> list.getAdapter() != null && list.getCount() == rows);
		return list;
	}

	@Test
	public void categoriesOpenTheirSubListsAndThenSchools() {
		Classification screen = Device.start(Classification.class, Device.intent(Classification.class));
		ListView list = loaded(screen, R.id.classification, 4);
		TextView back = (TextView) screen.findViewById(R.id.navigation_button);
		// At the top level, the back control is hidden.
		assertEquals(View.GONE, back.getVisibility());

		// Row 1 has sub-categories: the same list now shows two of them, and the title takes the
		// parent's name.
		Device.tapRow(list, 1);
		assertEquals(2, list.getCount());
		assertEquals("北京地区", Device.row(list, 0).get(0));
		assertEquals("理工类", Device.text(screen, R.id.navigation_title));
		assertEquals(View.VISIBLE, back.getVisibility());

		// A sub-category opens the school list with its own id and the parent's name as the back
		// label.
		Device.tapRow(list, 1);
		Intent schools = Device.nextStarted();
		assertEquals(SchoolList.class.getName(), schools.getComponent().getClassName());
		assertEquals("22", schools.getStringExtra("periodical_classification_sub_id"));
		assertEquals("理工类", schools.getStringExtra("periodical_list_from"));

		// Back returns to the top list in place instead of closing the screen, and onKeyDown
		// reports that it handled the key.
		assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(4, list.getCount());
		assertEquals(View.GONE, back.getVisibility());

		// Row 0 has no sub-list, so tapping it starts a screen with the category's own id and
		// name.
		Device.tapRow(list, 0);
		Intent leaf = Device.nextStarted();
		assertEquals("1", leaf.getStringExtra("periodical_classification_id"));
		assertEquals("综合类", leaf.getStringExtra("periodical_classification_name"));
	}

	@Test
	public void schoolsComeAPageAtATime() {
		SchoolList screen = Device.start(SchoolList.class, Device.intent(SchoolList.class,
				"periodical_classification_id", "1", "periodical_classification_name", "综合类",
				"periodical_list_from", "分类"));
		ListView list = loaded(screen, R.id.list, 10);
		assertEquals("综合类", Device.text(screen, R.id.navigation_title));
		assertEquals("东山大学", Device.row(list, 0).get(1));
		View next = screen.findViewById(R.id.next_page_button);
		// The next-page button stays hidden until the list is scrolled to its end.
		assertEquals(View.GONE, next.getVisibility());

		Device.scrollToEnd(list);
		assertEquals(View.VISIBLE, next.getVisibility());
		next.performClick();
		// The second page adds one school, making 11 rows.
		loaded(screen, R.id.list, 11);
		assertEquals("松涛大学", Device.row(list, 10).get(1));

		// the last page gives no cursor, so no further page is offered
		Device.scrollToEnd(list);
		assertEquals(View.GONE, next.getVisibility());

		// Row 1 opens that school's issue list with its id and name.
		Device.tapRow(list, 1);
		Intent issues = Device.nextStarted();
		assertEquals(PeriodicalList.class.getName(), issues.getComponent().getClassName());
		assertEquals("2", issues.getStringExtra("school_ID"));
		assertEquals("西湖大学", issues.getStringExtra("school_name"));
	}

	@Test
	public void aSchoolListsItsIssues() {
		PeriodicalList screen = Device.start(PeriodicalList.class, Device.intent(PeriodicalList.class,
				"school_ID", "1", "school_name", "东山大学", "periodical_list_from", "综合类"));
		// Two issues load, and row 1 is issue 102, which opens the detail screen with the school
		// id.
		ListView list = loaded(screen, R.id.list, 2);
		assertEquals("东山大学校报 第101期", Device.row(list, 1).get(0));

		Device.tapRow(list, 1);
		Intent detail = Device.nextStarted();
		assertEquals(PeriodicalDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals("102", detail.getStringExtra("periodical_id"));
		assertEquals("1", detail.getStringExtra("school_ID"));
	}
}
