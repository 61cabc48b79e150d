/*
 * Drives the app from its launcher through a string of text steps and prints each screen as an
 * indented list of its views, plus its open dialog and any new toast. After each step, settle lets
 * worker threads and servers answer. Every intent the screen started is then drained: intents into
 * the app's own package are started and become the current screen, while the rest are only
 * printed. The toasts field is kept across prints, so each toast is reported once.
 */
package com.brateza;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command (README): starts the app under Robolectric from the manifest's launcher
 * activity on a device with its memory card in, prints what the screen shows, then carries out
 * the steps of -Dsteps, separated by ";", printing the screen after each: click ID, type ID TEXT,
 * pick ID POSITION (a spinner), row POSITION (of the list shown), press LABEL (a button of the
 * dialog shown), menu ID, back, open CLASS (starts that screen by its intent, as "colleges.MBA"),
 * storage STATE (for example "removed"). Not a test: the test command leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	/**
	 * The toast count already printed. It lets print report only toasts that appeared since the
	 * last screen was printed.
	 */
	private int toasts;

	@Test
	public void run() {
		// The card is mounted before launch, so screens that check external storage see it from
		// the start.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity screen = Screens.launch();
		settle();
		print(screen);
		// With no steps property the split yields one empty step, and the isEmpty check below
		// skips it.
		for (String step : System.getProperty("steps", "").split(";")) {
			// Splitting into at most three words keeps the text of "type" whole. For example,
			// "type SubName Asha O'Neil" gives "type", "SubName" and "Asha O'Neil".
			String[] words = step.trim().split(" ", 3);
			if (words[0].isEmpty()) {
				continue;
			}
			System.out.println("> " + step.trim());
			if (words[0].equals("click")) {
				screen.findViewById(id(screen, words[1])).performClick();
			} else if (words[0].equals("type")) {
				((TextView) screen.findViewById(id(screen, words[1]))).setText(words.length > 2 ? words[2] : "");
			} else if (words[0].equals("pick")) {
				((Spinner) screen.findViewById(id(screen, words[1]))).setSelection(Integer.parseInt(words[2]));
			} else if (words[0].equals("row")) {
				// Uses the first ListView found in the screen's content, searching depth first.
				ListView list = (ListView) find(screen.findViewById(android.R.id.content), ListView.class);
				int position = Integer.parseInt(words[1]);
				// The row view is built fresh from the adapter, so a row's own click handler is
				// the one its layout sets.
				View row = list.getAdapter().getView(position, null, list);
				// performClick returns false when the row has no click listener of its own. The
				// list's item listener then gets the position, which is also passed as the id.
				if (!row.performClick()) {
					list.performItemClick(row, position, position);
				}
			} else if (words[0].equals("press")) {
				((TextView) find(dialog(screen).getWindow().getDecorView(), words[1])).performClick();
			} else if (words[0].equals("menu")) {
				Screens.menu(screen, id(screen, words[1]));
			} else if (words[0].equals("back")) {
				Screens.back(screen);
			} else if (words[0].equals("open")) {
				// The class is relative to the package. For example, "colleges.MBA" becomes
				// com.brateza.colleges.MBA, and the new screen replaces the current one.
				screen = Screens.start(new Intent().setClassName(screen, screen.getPackageName() + "." + words[1]));
			} else if (words[0].equals("storage")) {
				ShadowEnvironment.setExternalStorageState(words[1]);
			} else {
				System.out.println("unknown step");
			}
			settle();
			Intent intent;
			// Several intents may be queued, and each in-app one started here may queue more on
			// its own screen, so the loop reads from the newest screen each time.
			while ((intent = shadowOf(screen).getNextStartedActivity()) != null) {
				if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(screen.getPackageName())) {
					screen = Screens.start(intent);
					settle();
				} else {
					// A chooser wraps the real intent in EXTRA_INTENT, so it is printed as well.
					Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
					System.out.println("  opens outside the app: " + describe(intent) + (inner == null ? "" : " of " + describe(inner)));
				}
			}
			print(screen);
		}
	}

	private static String describe(Intent intent) {
		// Prints the action, then the component, data, type and extras, each only when present.
		return intent.getAction() + " " + (intent.getComponent() == null ? "" : intent.getComponent().getClassName() + " ")
				+ (intent.getData() == null ? "" : intent.getDataString() + " ") + (intent.getType() == null ? "" : intent.getType() + " ")
				+ (intent.getExtras() == null ? "" : intent.getExtras().toString());
	}

	/** Lets worker threads and the servers answer for a while. */
	private static void settle() {
		// Always waits the full 1.5 seconds, because the condition is time alone. This stays under
		// the 10 second limit in waitUntil.
		long end = System.currentTimeMillis() + 1500;
		Screens.waitUntil(() -> System.currentTimeMillis() > end);
	}

	private static int id(Activity screen, String name) {
		// Returns 0 when the package has no id of that name.
		return screen.getResources().getIdentifier(name, "id", screen.getPackageName());
	}

	/** The first view below {@code view} that is of that class, or a TextView with that text. */
	private static View find(View view, Object what) {
		// what is either a Class, matched by instance, or a String, matched by the exact text of a
		// TextView. The search is depth first and checks a view before its children.
		if (what instanceof Class ? ((Class<?>) what).isInstance(view)
				: view instanceof TextView && ((TextView) view).getText().toString().equals(what)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), what);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The dialog that the screen shows, or null. */
	private static Dialog dialog(Activity screen) {
		// Only the most recent dialog is considered, and only while it is still showing.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog == null || !dialog.isShowing()) {
			return null;
		}
		Context context = dialog.getContext();
		// A dialog's context is often a wrapper, such as a themed one, around the activity.
		// Unwrapping until the screen or a non-wrapper is reached keeps a dialog left by an
		// earlier screen from being printed here.
		while (context != screen && context instanceof ContextWrapper) {
			context = ((ContextWrapper) context).getBaseContext();
		}
		return context == screen ? dialog : null;
	}

	private void print(Activity screen) {
		// The header reads, for example, "[Papers, closed]" when the screen has called finish.
		System.out.println("[" + screen.getClass().getSimpleName() + (screen.isFinishing() ? ", closed" : "") + "]");
		show(screen.findViewById(android.R.id.content), "  ");
		Dialog dialog = dialog(screen);
		if (dialog != null) {
			System.out.println("  dialog:");
			show(dialog.getWindow().getDecorView(), "    ");
		}
		if (ShadowToast.shownToastCount() > toasts) {
			toasts = ShadowToast.shownToastCount();
			System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
		}
	}

	/**
	 * Hidden and gone views are skipped together with their children. Containers add no line or
	 * indent of their own, so the tree prints flat except for list rows.
	 */
	private static void show(View view, String indent) {
		if (view == null || view.getVisibility() != View.VISIBLE) {
			return;
		}
		String name = view.getClass().getSimpleName();
		try {
			// Ids with no resource entry name, such as generated ones, throw NotFoundException,
			// and the view is then printed by class name alone.
			name += view.getId() > 0 ? " " + view.getResources().getResourceEntryName(view.getId()) : "";
		} catch (Resources.NotFoundException e) {
		}
		// The order of these checks matters. Spinner comes before AdapterView and EditText before
		// TextView, because each is a subclass of the later one.
		if (view instanceof Spinner) {
			System.out.println(indent + name + ": " + ((Spinner) view).getSelectedItem());
		} else if (view instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) view;
			Adapter adapter = list.getAdapter();
			System.out.println(indent + name + ": " + (adapter == null ? 0 : adapter.getCount()) + " rows");
			for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
				System.out.println(indent + "  row " + i + ":");
				// Each row is rendered through the adapter and printed under its row number with a
				// deeper indent.
				show(adapter.getView(i, null, list), indent + "    ");
			}
		} else if (view instanceof EditText) {
			EditText edit = (EditText) view;
			// An empty field shows its hint in parentheses.
			System.out.println(indent + name + ": " + (edit.length() > 0 ? edit.getText() : "(" + edit.getHint() + ")"));
		} else if (view instanceof TextView && ((TextView) view).length() > 0) {
			System.out.println(indent + name + ": " + ((TextView) view).getText());
		} else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null
				&& shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId() > 0) {
			System.out.println(indent + name + ": image " + view.getResources().getResourceEntryName(
					shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId()));
		} else if (view instanceof WebView) {
			System.out.println(indent + name + ": " + shadowOf((WebView) view).getLastLoadedUrl());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				show(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}
}
