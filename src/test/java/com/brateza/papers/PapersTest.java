/*
 * Robolectric tests cover the question paper screen opened from the home page. A download must be
 * saved byte for byte under GTUApp/Papers on the card. The year, branch and semester spinners
 * change when season or degree change. An empty server reply brings an alert whose OK opens Papers
 * again. Spinner changes are applied through Screens.idle before the dependent lists are read.
 */
package com.brateza.papers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Environment;
import android.widget.Spinner;

import com.brateza.R;
import com.brateza.Screens;
import com.brateza.login.HomePage;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PapersTest {

	private static Activity papers() {
		Activity home = Screens.home();
		Screens.click(home, R.id.papers);
		return Screens.next(home);
	}

	@Test
	public void downloadSavesTheChosenPaperIntoThePapersFolder() throws Exception {
		Activity papers = papers();
		// With the spinners left at their first values, the query names BE_Summer_2009_CE_1.zip.
		Screens.click(papers, R.id.p_download);
		Screens.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("File Downloaded.. Check out Finder!", ShadowToast.getTextOfLatestToast());
		File saved = new File(Environment.getExternalStorageDirectory(), "GTUApp/Papers/BE_Summer_2009_CE_1.zip");
		// The saved bytes must equal the served file exactly, so a download that is cut short or
		// altered fails here.
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/files/papers/BE_Summer_2009_CE_1.zip")), Files.readAllBytes(saved.toPath()));
		Screens.back(papers);
		assertTrue(Screens.next(papers) instanceof HomePage);
	}

	@Test
	public void listsFollowSeasonAndDegree() {
		Activity papers = papers();
		Spinner year = (Spinner) papers.findViewById(R.id.p_year);
		// The year spinner starts at 2009 for the first season.
		assertEquals("2009", year.getSelectedItem());
		((Spinner) papers.findViewById(R.id.p_season)).setSelection(1);
		((Spinner) papers.findViewById(R.id.p_degree)).setSelection(5);
		// Idling lets both selection changes reach the dependent spinners before they are read.
		Screens.idle();
		// Season 1 with degree 5 moves the year to 2008, sets the branch to NA and leaves 6
		// semesters.
		assertEquals("2008", year.getSelectedItem());
		assertEquals("NA", ((Spinner) papers.findViewById(R.id.p_branch)).getSelectedItem());
		assertEquals(6, ((Spinner) papers.findViewById(R.id.p_sem)).getCount());
	}

	@Test
	public void emptyReplyAlertsAndOkStartsAgain() {
		Activity papers = papers();
		((Spinner) papers.findViewById(R.id.p_season)).setSelection(1);
		// With the second season chosen, the query names a file the server does not hold, so its
		// reply is empty.
		Screens.idle();
		Screens.click(papers, R.id.p_download);
		Screens.waitUntil(() -> "Something goes wrong ! Try again..".equals(Screens.alertMessage()));
		// OK on this alert starts Papers again instead of going home.
		Screens.pressAlert(AlertDialog.BUTTON_NEUTRAL);
		assertTrue(Screens.next(papers) instanceof Papers);
	}
}
