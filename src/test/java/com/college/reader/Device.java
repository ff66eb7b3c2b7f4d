package com.college.reader;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.college.reader.ui.Login;

import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** What a phone has and the host lacks, and waiting for the app's replies from the stub server. */
public final class Device {
	public static final File TEMP = new File("/data/data/com.college.reader/temp");

	private Device() {
	}

	/**
	 * The work that an earlier test left running has ended, a phone has a device id, and the
	 * saved replies of an earlier test are gone.
	 */
	public static void prepare() {
		waitFor("the app's threads of an earlier test", () -> !appThreadsRunning());
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, "robolectric-device");
		File[] files = TEMP.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}

	private static boolean appThreadsRunning() {
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			for (StackTraceElement frame : thread.getValue()) {
				if (thread.getKey() != Thread.currentThread()
						&& frame.getClassName().matches("com\\.college\\.reader\\.(middle|ui|common)\\..*")) {
					return true;
				}
			}
		}
		return false;
	}

	/** An intent to cls with the given extras, name then value. */
	public static Intent intent(Class<?> cls, String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		return intent;
	}

	public static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The next activity that the app asked to start, or null. */
	public static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Forgets the activities started so far. */
	public static void clearStarted() {
		while (nextStarted() != null) {
		}
	}

	/** Taps row position of a list. */
	public static void tapRow(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** The texts that row position of a list shows. */
	public static List<String> row(ListView list, int position) {
		return texts(list.getAdapter().getView(position, null, list));
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Scrolls to the list's end, as a user does, and lets the scroll come to rest. */
	public static void scrollToEnd(ListView list) {
		list.setSelection(list.getCount() - 1);
		waitFor("the last row on screen", () -> list.getLastVisiblePosition() == list.getCount() - 1);
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Fills in the login screen that intent opens and taps the login button. */
	public static Login logIn(Intent intent, String account, String password) {
		Login login = start(Login.class, intent);
		((EditText) login.findViewById(R.id.account_ed)).setText(account);
		((EditText) login.findViewById(R.id.password_ed)).setText(password);
		login.findViewById(R.id.login_bt).performClick();
		return login;
	}

	/** Opens the options menu and taps the item with that id. */
	public static void menu(Activity activity, int id) {
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onPrepareOptionsMenu(menu);
		assertTrue("menu item " + id + " is shown", menu.findItem(id).isVisible());
		activity.onOptionsItemSelected(menu.findItem(id));
	}

	/**
	 * Runs the main looper, 20 ms of its clock at a time, until the condition holds, as the app's
	 * threads post their results and its animations step.
	 */
	public static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		assertTrue("timed out waiting for " + what, condition.getAsBoolean());
	}

	/** The texts of the visible TextViews under root, in layout order. */
	public static List<String> texts(View root) {
		List<String> out = new ArrayList<String>();
		collect(root, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
