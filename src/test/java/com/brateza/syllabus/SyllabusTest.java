/*
 * Robolectric tests cover the syllabus screen opened from the home page. They check a download
 * saved under GTUApp/Syllabus and a save failure reported by toast. They check how the branch and
 * semester lists follow the degree, and that an empty reply after a good one leaves no file. They
 * also check the no-network alert that opens wireless settings. Spinner changes are applied
 * through Screens.idle before counts are read or a new download starts. Each test starts from a
 * new home page through the syllabus helper.
 */
package com.brateza.syllabus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SyllabusTest {

	/**
	 * The syllabus screen is opened the way a user would reach it, from a new home page.
	 */
	private static Activity syllabus() {
		Activity home = Screens.home();
		Screens.click(home, R.id.syllabus);
		return Screens.next(home);
	}

	@Test
	public void downloadSavesTheChosenSyllabusIntoTheAppsFolder() throws Exception {
		Activity syllabus = syllabus();
		// With the default spinner values, the query names BE_CE_1.zip.
		Screens.click(syllabus, R.id.download);
		Screens.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("File Downloaded.. Check out Finder!", ShadowToast.getTextOfLatestToast());
		File saved = new File(Environment.getExternalStorageDirectory(), "GTUApp/Syllabus/BE_CE_1.zip");
		// The saved bytes must equal the served file exactly, so a download that is cut short or
		// altered fails here.
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/files/syllabus/BE_CE_1.zip")), Files.readAllBytes(saved.toPath()));
		Screens.back(syllabus);
		assertTrue(Screens.next(syllabus) instanceof HomePage);
	}

	@Test
	public void downloadThatCannotBeSavedIsNotReportedAsDownloaded() throws Exception {
		// A card path that is a file: no folder can be made on it.
		ShadowEnvironment.setExternalStorageDirectory(File.createTempFile("card", null).toPath());
		// Fetching can still succeed; only the save fails, and the toast must then report failure
		// rather than the downloaded message.
		Screens.click(syllabus(), R.id.download);
		Screens.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Something goes wrong ! Try again..", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void branchAndSemesterListsFollowTheDegree() {
		Activity syllabus = syllabus();
		Spinner degree = (Spinner) syllabus.findViewById(R.id.degree);
		Spinner branch = (Spinner) syllabus.findViewById(R.id.branch);
		Spinner semester = (Spinner) syllabus.findViewById(R.id.semester);
		// For each degree: branches, then semesters. BPharm keeps the semesters shown before it.
		int[][] lists = { { 6, 8 }, { 1, 8 }, { 1, 6 }, { 1, 4 }, { 1, 4 }, { 1, 6 } };
		// Each degree is selected in turn and idled so that the branch and semester adapters are
		// replaced before they are counted. For example, position 2 gives 1 branch and 6
		// semesters.
		for (int position = 0; position < lists.length; position++) {
			degree.setSelection(position);
			Screens.idle();
			assertEquals(lists[position][0], branch.getCount());
			assertEquals(lists[position][1], semester.getCount());
		}
	}

	@Test
	public void emptyReplyAfterAGoodOneAlertsSavesNothingAndOkStartsAgain() {
		Activity syllabus = syllabus();
		Screens.click(syllabus, R.id.download);
		// The first download must finish before the semester changes, so its toast is awaited.
		Screens.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		((Spinner) syllabus.findViewById(R.id.semester)).setSelection(1);
		Screens.idle();
		// Semester position 1 makes the query name BE_CE_2.zip, which the server does not hold, so
		// the reply is empty.
		Screens.click(syllabus, R.id.download);
		Screens.waitUntil(() -> "Something goes wrong ! Try again..".equals(Screens.alertMessage()));
		// An empty reply must not leave an empty file behind on the card.
		assertFalse(new File(Environment.getExternalStorageDirectory(), "GTUApp/Syllabus/BE_CE_2.zip").exists());
		Screens.pressAlert(AlertDialog.BUTTON_NEUTRAL);
		// OK on this alert starts Syllabus again instead of going home.
		assertTrue(Screens.next(syllabus) instanceof Syllabus);
	}

	@Test
	public void noNetworkAlertLeadsToWirelessSettings() {
		Activity syllabus = syllabus();
		Screens.noNetwork();
		Screens.click(syllabus, R.id.download);
		// The network check runs on the click, so the alert is read at once, with no wait.
		assertEquals("Network not available! Click Ok to enable it.", Screens.alertMessage());
		// OK starts the wireless settings screen by its explicit class name and finishes the
		// syllabus screen.
		Screens.pressAlert(AlertDialog.BUTTON_NEUTRAL);
		Intent settings = shadowOf(syllabus).getNextStartedActivity();
		assertEquals("com.android.settings.WirelessSettings", settings.getComponent().getClassName());
		assertTrue(syllabus.isFinishing());
	}
}
