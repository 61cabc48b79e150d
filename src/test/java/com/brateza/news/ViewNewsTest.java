/*
 * Robolectric tests cover the news screen opened by the home page's news button. The list's
 * adapter is filled only after the reply arrives, so the tests wait for it or for a toast. Each
 * row shows a title, a description and a date, and a row click views the item's file. An
 * unreadable reply toasts and returns to HomePage, and no network gives an alert.
 */
package com.brateza.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brateza.R;
import com.brateza.Screens;
import com.brateza.login.HomePage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ViewNewsTest {

	/**
	 * The news screen is opened the way a user would reach it, from a new home page.
	 */
	private static Activity news() {
		Activity home = Screens.home();
		Screens.click(home, R.id.news);
		return Screens.next(home);
	}

	@Test
	public void newsRowsShowTheServersItemsAndOpenTheirFiles() {
		Activity news = news();
		ListView list = (ListView) news.findViewById(R.id.listview);
		// The adapter is set only once the reply is read, so counting rows before this wait would
		// fail.
		Screens.waitUntil(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Exam timetable", ((TextView) row.findViewById(R.id.txtnews)).getText().toString());
		assertEquals("Winter exams begin on 2 December.", ((TextView) row.findViewById(R.id.decrnews)).getText().toString());
		assertEquals("Date: 2012-11-05", ((TextView) row.findViewById(R.id.date)).getText().toString());
		// A row click starts ACTION_VIEW whose data is the full address of that item's file.
		row.performClick();
		Intent view = shadowOf(news).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://www.app-backend.example/data/wc/news/files/exam-timetable.txt", view.getDataString());
		Screens.back(news);
		assertTrue(Screens.next(news) instanceof HomePage);
	}

	@Test
	public void unreadableReplyToastsAndOpensHomePage() {
		// No server answers through this proxy, so the reply is empty.
		System.setProperty("http.proxyHost", "127.0.0.1");
		// Both properties are set together, and the finally block clears them so that later tests
		// in the same JVM connect directly again.
		System.setProperty("http.proxyPort", "9");
		try {
			Activity news = news();
			// The parse failure is reported only by this toast, so the test waits for that exact
			// text before it checks that HomePage came next.
			Screens.waitUntil(() -> "Unable to parse".equals(ShadowToast.getTextOfLatestToast()));
			assertTrue(Screens.next(news) instanceof HomePage);
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}

	@Test
	public void noNetworkGivesTheNetworkAlert() {
		// The network is turned off before the screen opens, so the alert is already there when it
		// is read, with no wait.
		Screens.noNetwork();
		news();
		assertEquals("Network not available !", Screens.alertMessage());
	}
}
