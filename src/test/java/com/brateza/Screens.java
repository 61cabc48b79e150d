package com.brateza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupMenu;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Moves through the app's screens as a user does, for the tests and the start command. */
public final class Screens {

	/** Starts the manifest's launcher activity, as the host does. */
	public static Activity launch() {
		Context context = RuntimeEnvironment.getApplication();
		return start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
	}

	public static Activity start(Intent intent) {
		try {
			Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			return Robolectric.buildActivity(screen, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The dashboard, reached from the launcher screen's login button. */
	public static Activity home() {
		Activity login = launch();
		click(login, R.id.loginbtn);
		return next(login);
	}

	/** Opens a screen as the app does, clicks the button, and checks what it opened and that it closed. */
	public static void assertOpens(Class<? extends Activity> screen, int button, Class<?> target) {
		Activity activity = start(new Intent(RuntimeEnvironment.getApplication(), screen));
		click(activity, button);
		assertEquals(target.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	/** Presses a button of the alert shown last. */
	public static void pressAlert(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idle();
	}

	/** The title of the alert shown last, or null. */
	public static String alertTitle() {
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		return alert == null ? null : String.valueOf(shadowOf(alert).getTitle());
	}

	/** The message of the alert shown last, or null. */
	public static String alertMessage() {
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		return alert == null ? null : String.valueOf(shadowOf(alert).getMessage());
	}

	/** Starts the screen that {@code from} opened last, as the system would. */
	public static Activity next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull(from.getClass().getSimpleName() + " opened no screen", intent);
		return start(intent);
	}

	public static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		idle();
	}

	/** The device Back key, a first press. */
	public static void back(Activity screen) {
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
	}

	/** Picks an item of the options menu that the screen inflates itself. */
	public static void menu(Activity screen, int id) {
		PopupMenu popup = new PopupMenu(screen, new View(screen));
		screen.onCreateOptionsMenu(popup.getMenu());
		screen.onOptionsItemSelected(popup.getMenu().findItem(id));
		idle();
	}

	/** Takes every network down, as on a device with no connection. */
	public static void noNetwork() {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		for (NetworkInfo network : manager.getAllNetworkInfo()) {
			shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
		}
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper while the app's worker threads and servers answer, for ten seconds at most. */
	public static void waitUntil(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			idle();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
