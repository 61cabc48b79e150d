/*
 * Robolectric tests cover the login screen and the home page dashboard. They check the
 * registration button, the quit prompt on back, the target of each dashboard button and the back
 * press from the home page. Screens supplies the activities, clicks, back presses and alert
 * access.
 */
package com.brateza.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;

import com.brateza.R;
import com.brateza.Screens;
import com.brateza.Subscribe;
import com.brateza.colleges.Colleges;
import com.brateza.common.SendEmail;
import com.brateza.news.ViewNews;
import com.brateza.papers.Papers;
import com.brateza.syllabus.Syllabus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Test
	public void loginOpensHomePageAndRegistrationOpensSubscribe() {
		assertTrue(Screens.home() instanceof HomePage);
		Activity login = Screens.launch();
		// Registration opens Subscribe and also finishes the login activity, as the next two
		// checks require.
		Screens.click(login, R.id.registationbtn);
		assertTrue(Screens.next(login) instanceof Subscribe);
		assertTrue(login.isFinishing());
	}

	@Test
	public void backAsksBeforeQuitting() {
		Activity login = Screens.launch();
		Screens.back(login);
		assertEquals("Want to quit?", Screens.alertMessage());
		// The negative button keeps login running; a second back press brings the prompt again,
		// and the positive button finishes login.
		Screens.pressAlert(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(login.isFinishing());
		Screens.back(login);
		Screens.pressAlert(AlertDialog.BUTTON_POSITIVE);
		assertTrue(login.isFinishing());
	}

	@Test
	public void dashboardButtonsOpenTheirScreensAndBackOpensLogin() {
		Activity home = Screens.home();
		Screens.click(home, R.id.syllabus);
		assertTrue(Screens.next(home) instanceof Syllabus);
		// Leaving the home page for a dashboard screen finishes the home page.
		assertTrue(home.isFinishing());
		// Each assertOpens call names the screen class, the button id and the screen class that
		// must open.
		Screens.assertOpens(HomePage.class, R.id.news, ViewNews.class);
		Screens.assertOpens(HomePage.class, R.id.colleges, Colleges.class);
		Screens.assertOpens(HomePage.class, R.id.papers, Papers.class);
		Screens.assertOpens(HomePage.class, R.id.gethelp, SendEmail.class);
		home = Screens.home();
		Screens.back(home);
		assertTrue(Screens.next(home) instanceof Login);
	}
}
