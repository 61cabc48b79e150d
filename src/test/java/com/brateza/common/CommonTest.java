/*
 * Robolectric tests drive the shared screens reached from the home page: the options menu, the
 * contact form, the web page screen and the file finder. Each test builds a fresh home activity
 * through Screens. It then acts on that activity by menu item, button click or back press, and
 * checks the activity or intent that follows. Card state is set through ShadowEnvironment before
 * any step that reaches the finder, because the two finder tests show that mounted and removed
 * cards behave differently. The finder listing test needs a syllabus download made earlier in the
 * same test.
 */
package com.brateza.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brateza.R;
import com.brateza.Screens;
import com.brateza.login.HomePage;
import com.brateza.login.Login;
import com.brateza.syllabus.Syllabus;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommonTest {

	@Test
	public void optionsMenuOpensItsScreens() {
		// A new home activity is made before each menu press, because each press is judged only by
		// the next screen started from that activity.
		Activity home = Screens.home();
		Screens.menu(home, R.id.menu_home);
		assertTrue(Screens.next(home) instanceof Login);
		home = Screens.home();
		Screens.menu(home, R.id.menu_contact);
		assertTrue(Screens.next(home) instanceof SendEmail);
		home = Screens.home();
		Screens.menu(home, R.id.menu_fb);
		assertTrue(Screens.next(home) instanceof Facebook);
		// The finder item starts Finder only when the card reads as mounted; the next test shows
		// the removed case.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		home = Screens.home();
		Screens.menu(home, R.id.menu_finder);
		assertTrue(Screens.next(home) instanceof Finder);
	}

	@Test
	public void finderWithoutMemoryCardAlertsAndOkOpensHomePage() {
		// With the card removed, the finder item shows an alert instead of starting Finder.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		Activity home = Screens.home();
		Screens.menu(home, R.id.menu_finder);
		assertEquals("No Memory-Card Found on device !", Screens.alertMessage());
		// The assertion below ties the neutral button of this alert to HomePage being started
		// next.
		Screens.pressAlert(AlertDialog.BUTTON_NEUTRAL);
		assertTrue(Screens.next(home) instanceof HomePage);
	}

	@Test
	public void contactSendsTheMessageToTheChooserAndBackOpensHomePage() {
		Activity home = Screens.home();
		Screens.click(home, R.id.gethelp);
		Activity contact = Screens.next(home);
		((EditText) contact.findViewById(R.id.editName)).setText("Asha");
		((EditText) contact.findViewById(R.id.editSubject)).setText("Timetable");
		((EditText) contact.findViewById(R.id.editMessage)).setText("When do exams begin?");
		Screens.click(contact, R.id.SendEmail);
		// Send starts a chooser rather than the mail intent itself, so the mail intent is read
		// from the chooser's EXTRA_INTENT extra.
		Intent chooser = shadowOf(contact).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertArrayEquals(new String[] { "info@app.example" }, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Timetable", email.getStringExtra(Intent.EXTRA_SUBJECT));
		// Only the start of the body is checked: the name line and the message line, each ending
		// in a newline, so text appended after them does not matter.
		assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).startsWith("From : Asha\nMessage : When do exams begin?\n"));
		Screens.back(contact);
		assertTrue(Screens.next(contact) instanceof HomePage);
	}

	@Test
	public void facebookLoadsThePageWithScriptsAndBackOpensHomePage() {
		Activity home = Screens.home();
		Screens.menu(home, R.id.menu_fb);
		Activity facebook = Screens.next(home);
		WebView page = (WebView) facebook.findViewById(R.id.fb);
		// The web view must have loaded this exact mobile address and must have JavaScript
		// enabled.
		assertEquals("http://m.facebook.com/example-page", shadowOf(page).getLastLoadedUrl());
		assertTrue(page.getSettings().getJavaScriptEnabled());
		Screens.back(facebook);
		assertTrue(Screens.next(facebook) instanceof HomePage);
	}

	@Test
	public void finderListsDownloadsOpensFoldersAndFiles() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity home = Screens.home();
		Screens.click(home, R.id.syllabus);
		Activity syllabus = Screens.next(home);
		Screens.click(syllabus, R.id.download);
		// The download reports only by toast, so the test waits for any toast; the zip must be on
		// the card before the finder lists it below.
		Screens.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		Screens.menu(syllabus, R.id.menu_finder);
		Finder finder = (Finder) Screens.next(syllabus);
		ListView list = (ListView) finder.findViewById(R.id.listview);
		// At the finder's starting folder the list holds one entry, the Syllabus folder, shown
		// with a trailing slash.
		assertEquals("[Syllabus/]", finder.item.toString());
		list.performItemClick(null, 0, 0);
		// Clicking position 0 enters Syllabus: a ../ entry comes first, then the downloaded zip,
		// and the path label ends with /Syllabus.
		assertEquals("[../, BE_CE_1.zip]", finder.item.toString());
		assertTrue(((TextView) finder.findViewById(R.id.TextView01)).getText().toString().endsWith("/Syllabus"));
		// Position 1 is now the zip, so a click starts ACTION_VIEW whose data path is that file
		// under finder.root and whose type is application/zip.
		list.performItemClick(null, 1, 1);
		Intent view = shadowOf(finder).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(new File(finder.root, "Syllabus/BE_CE_1.zip").getPath(), view.getData().getPath());
		assertEquals("application/zip", view.getType());
		// Position 0 is now ../, which goes back up to the listing that holds only Syllabus/.
		list.performItemClick(null, 0, 0);
		assertEquals("[Syllabus/]", finder.item.toString());
		Screens.back(finder);
		assertTrue(Screens.next(finder) instanceof HomePage);
	}
}
