/*
 * Tests the Colleges screen and its MBA, MCA, Pharmacy and engineering menus. It checks where each
 * button leads, that the screen closes when the button opens another screen, and where Back goes
 * from each. Colleges itself is reached through the login and dashboard, and the other screens are
 * started directly with an intent.
 */
package com.brateza.colleges;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brateza.R;
import com.brateza.Screens;
import com.brateza.common.Facebook;
import com.brateza.common.SendEmail;
import com.brateza.login.HomePage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CollegesTest {

	/** Presses Back on a screen opened as the app opens it, and checks where it leads. */
	private static void assertBackOpens(Class<? extends Activity> screen, Class<? extends Activity> target) {
		Activity activity = Screens.start(new Intent(RuntimeEnvironment.getApplication(), screen));
		Screens.back(activity);
		assertTrue(target.isInstance(Screens.next(activity)));
	}

	@Test
	public void collegesLoadsTheNamesBehindItsDialogAndOpensItsMenus() {
		// Reaching Colleges through the dashboard starts it with the intent the app uses.
		Activity home = Screens.home();
		Screens.click(home, R.id.colleges);
		Colleges colleges = (Colleges) Screens.next(home);
		// The count of eight matches the names of the two engineering lists in CollegeListsTest
		// taken together. By the time these checks run, the dialog shown while the names loaded is
		// closed.
		assertEquals(8, colleges.results.size());
		assertTrue(colleges.results.contains("State Institute of Technology"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		Screens.click(colleges, R.id.engineering);
		assertTrue(Screens.next(colleges) instanceof engineering);
		// On Colleges, the MBA, MCA and Pharmacy buttons lead to Badrequest and not to their
		// menus, so those menus are tested by starting them directly.
		Screens.assertOpens(Colleges.class, R.id.mba, Badrequest.class);
		Screens.assertOpens(Colleges.class, R.id.mca, Badrequest.class);
		Screens.assertOpens(Colleges.class, R.id.pharmacy, Badrequest.class);
		Screens.assertOpens(Colleges.class, R.id.gethelp, SendEmail.class);
		assertBackOpens(Colleges.class, HomePage.class);
	}

	@Test
	public void badrequestShowsItsTextAndBackOpensColleges() {
		Activity badrequest = Screens.start(new Intent(RuntimeEnvironment.getApplication(), Badrequest.class));
		// The text is the first child of the layout that fills the content view, and it must not
		// be empty.
		ViewGroup layout = (ViewGroup) ((ViewGroup) badrequest.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(((TextView) layout.getChildAt(0)).length() > 0);
		assertBackOpens(Badrequest.class, Colleges.class);
	}

	@Test
	public void engineeringMenuOpensItsScreens() {
		Screens.assertOpens(engineering.class, R.id.eng_govt, engineering_list_govrnment.class);
		Screens.assertOpens(engineering.class, R.id.eng_self, engineering_list_self.class);
		Screens.assertOpens(engineering.class, R.id.gethelp, SendEmail.class);
		Screens.assertOpens(engineering.class, R.id.fb, Facebook.class);
		assertBackOpens(engineering.class, Colleges.class);
	}

	@Test
	public void mbaMenuOpensItsScreensAndTheLink() {
		Screens.assertOpens(MBA.class, R.id.mba_govt, MBA_govt.class);
		Screens.assertOpens(MBA.class, R.id.mba_self, MBA_self.class);
		Screens.assertOpens(MBA.class, R.id.gethelp, SendEmail.class);
		Activity mba = Screens.start(new Intent(RuntimeEnvironment.getApplication(), MBA.class));
		// The link opens outside the app with ACTION_VIEW and leaves the MBA screen open, unlike
		// the buttons that open the app's own screens.
		Screens.click(mba, R.id.twit);
		Intent link = shadowOf(mba).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("https://m.twitter.com/example", link.getDataString());
		assertFalse(mba.isFinishing());
		assertBackOpens(MBA.class, Colleges.class);
	}

	@Test
	public void mcaMenuOpensItsLists() {
		Screens.assertOpens(MCA.class, R.id.mca_govt, MCA_govt.class);
		Screens.assertOpens(MCA.class, R.id.mca_self, MCA_self.class);
		assertBackOpens(MCA.class, Colleges.class);
	}

	@Test
	public void pharmacyMenuOpensItsScreens() {
		Screens.assertOpens(Pharmacy.class, R.id.pharma_govt, Pharma_govt.class);
		Screens.assertOpens(Pharmacy.class, R.id.pharma_self, Pharma_self.class);
		Screens.assertOpens(Pharmacy.class, R.id.gethelp, SendEmail.class);
		assertBackOpens(Pharmacy.class, Colleges.class);
	}
}
