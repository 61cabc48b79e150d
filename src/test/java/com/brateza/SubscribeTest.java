/*
 * Tests the registration form that Login opens. A new enrollment and email are thanked and then
 * refused when repeated. An enrollment with a space is still accepted. A bad email gets only a
 * toast. No network gives the network alert, and Back leads to Login.
 */
package com.brateza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;

import com.brateza.login.HomePage;
import com.brateza.login.Login;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SubscribeTest {

	/** Fills the form on the registration screen that Login opens, and presses Subscribe. */
	private static Activity subscribe(String enroll, String email) {
		Activity login = Screens.launch();
		Screens.click(login, R.id.registationbtn);
		Activity subscribe = Screens.next(login);
		((EditText) subscribe.findViewById(R.id.SubName)).setText("Asha O'Neil Shah-Ray");
		((EditText) subscribe.findViewById(R.id.SubEnroll)).setText(enroll);
		((EditText) subscribe.findViewById(R.id.Subemail)).setText(email);
		Screens.click(subscribe, R.id.Subscribe);
		return subscribe;
	}

	@Test
	public void newSubscriptionIsThankedAndARepeatedOneRefused() {
		// nanoTime makes the email new on each run, so the first subscription is fresh on the
		// server and the second, with the same values, must be refused.
		String email = "asha" + System.nanoTime() + "@mail.example";
		Activity subscribe = subscribe("120010107001", email);
		// The server's answer arrives through a worker thread, so the main looper is run until the
		// alert with this title appears.
		Screens.waitUntil(() -> "Thanks !".equals(Screens.alertTitle()));
		Screens.pressAlert(AlertDialog.BUTTON_NEUTRAL);
		assertTrue(Screens.next(subscribe) instanceof HomePage);
		// A second Login is launched, and it fills and sends the form again with the same
		// enrollment and email.
		subscribe("120010107001", email);
		Screens.waitUntil(() -> "Sorry !".equals(Screens.alertTitle()));
	}

	@Test
	public void enrollmentWithASpaceIsSent() {
		subscribe("12001 0107001", "asha" + System.nanoTime() + "@mail.example");
		Screens.waitUntil(() -> "Thanks !".equals(Screens.alertTitle()));
	}

	@Test
	public void invalidEmailIsRefusedWithAToast() {
		subscribe("120010107001", "asha@");
		assertEquals("Enter Valid Email !", ShadowToast.getTextOfLatestToast());
		// A null here means no alert of any kind was shown.
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void noNetworkGivesTheNetworkAlert() {
		Screens.noNetwork();
		subscribe("120010107001", "asha@mail.example");
		Screens.waitUntil(() -> "Network not available !".equals(Screens.alertMessage()));
	}

	@Test
	public void backOpensLogin() {
		// The invalid email keeps the form from being sent, so Back is pressed on the form as it
		// was left.
		Activity subscribe = subscribe("120010107001", "asha@");
		Screens.back(subscribe);
		assertTrue(Screens.next(subscribe) instanceof Login);
	}
}
