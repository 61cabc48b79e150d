/*
 * Runs the same three tests once for each of the eight college lists. Each list is reached by
 * clicking its button on its menu screen, as the app does. A row of parameters gives the menu
 * screen, the list class that names the run, the button, the names expected in order, a search
 * text, and the index of the first of the two names that search keeps. The Pharmacy lists expect
 * the same names as the engineering lists, and both MBA lists expect the same names, as do both
 * MCA lists.
 */
package com.brateza.colleges;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brateza.R;
import com.brateza.Screens;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The eight college lists, each opened from its menu. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class CollegeListsTest {

	private static final String[] engineeringGovt = { "Government Engineering College Hilltop",
			"Government Engineering College Riverside", "Government Pharmacy College Lakeview", "State Institute of Technology" };
	private static final String[] engineeringSelf = { "Greenfield Engineering College", "Northgate Institute of Engineering",
			"Sunrise College of Pharmacy", "Sunrise Institute of Technology" };
	private static final String[] mba = { "Lakeside Institute of Business", "Lakeview School of Management", "Metro Business School" };
	private static final String[] mca = { "City College of Computer Applications", "City Institute of Information Technology",
			"Valley College of Computer Science" };

	/**
	 * "{1}" names each run after its list class, which the constructor does not otherwise use.
	 */
	@ParameterizedRobolectricTestRunner.Parameters(name = "{1}")
	public static Collection<Object[]> lists() {
		return Arrays.asList(new Object[][] {
				{ engineering.class, engineering_list_govrnment.class, R.id.eng_govt, engineeringGovt, "gOVERNMENT e", 0 },
				{ engineering.class, engineering_list_self.class, R.id.eng_self, engineeringSelf, "SUN", 2 },
				{ Pharmacy.class, Pharma_govt.class, R.id.pharma_govt, engineeringGovt, "gOVERNMENT e", 0 },
				{ Pharmacy.class, Pharma_self.class, R.id.pharma_self, engineeringSelf, "SUN", 2 },
				{ MBA.class, MBA_govt.class, R.id.mba_govt, mba, "lake", 0 },
				{ MBA.class, MBA_self.class, R.id.mba_self, mba, "lake", 0 },
				{ MCA.class, MCA_govt.class, R.id.mca_govt, mca, "CITY", 0 },
				{ MCA.class, MCA_self.class, R.id.mca_self, mca, "CITY", 0 } });
	}

	private final Class<? extends Activity> menu;
	private final int button;
	private final String[] names;
	private final String search;
	private final List<String> kept;

	public CollegeListsTest(Class<? extends Activity> menu, Class<? extends Activity> list, int button, String[] names,
			String search, int firstKept) {
		this.menu = menu;
		this.button = button;
		this.names = names;
		this.search = search;
		// kept is always two neighbouring names. For example, "SUN" with index 2 keeps "Sunrise
		// College of Pharmacy" and "Sunrise Institute of Technology". "gOVERNMENT e" keeps Hilltop
		// and Riverside but not "Government Pharmacy College Lakeview", so the match ignores case
		// and works on the start of the name.
		this.kept = Arrays.asList(names).subList(firstKept, firstKept + 2);
	}

	private ListActivity open() {
		Activity menuScreen = Screens.start(new Intent(RuntimeEnvironment.getApplication(), menu));
		Screens.click(menuScreen, button);
		ListActivity list = (ListActivity) Screens.next(menuScreen);
		// The list's adapter may be set after the screen starts, so the main looper is run until
		// it exists.
		Screens.waitUntil(() -> list.getListAdapter() != null);
		return list;
	}

	private static List<String> shown(ListView list) {
		List<String> shown = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			shown.add((String) adapter.getItem(i));
		}
		return shown;
	}

	@Test
	public void namesAreSortedAndTheSearchKeepsThoseStartingWithTheText() {
		ListActivity list = open();
		assertEquals(Arrays.asList(names), shown(list.getListView()));
		((EditText) list.findViewById(R.id.search)).setText(search);
		assertEquals(kept, shown(list.getListView()));
		((EditText) list.findViewById(R.id.search)).setText("x" + search);
		assertEquals(0, list.getListView().getAdapter().getCount());
	}

	@Test
	public void tappingANameShowsItsDetails() throws Exception {
		ListActivity list = open();
		((EditText) list.findViewById(R.id.search)).setText(search);
		// Position 1 of the filtered list is kept.get(1). The null view is passed on to the item
		// listener as it is.
		list.getListView().performItemClick(null, 1, 1);
		Dialog details = ShadowDialog.getLatestDialog();
		assertTrue(details.isShowing());
		assertEquals("::Details::", String.valueOf(shadowOf(details).getTitle()));
		String row = null;
		// Reads the shipped asset from the working directory. Column 0 is the table name and
		// column 1 the college name, and the last row with that name is used.
		for (String line : Files.readAllLines(Paths.get("src/main/assets/colleges.tsv"))) {
			if (line.split("\t")[1].equals(kept.get(1))) {
				row = line;
			}
		}
		String[] fields = row.split("\t");
		// The six fields from cname to cfax must appear in these views in order. ctype is not
		// shown.
		int[] views = { R.id.textView2, R.id.textView4, R.id.textView6, R.id.textView8, R.id.textView10, R.id.textView12 };
		for (int i = 0; i < views.length; i++) {
			TextView field = (TextView) details.findViewById(views[i]);
			assertEquals(fields[i + 1], field.getText().toString());
			assertNotNull(field.getTypeface());
		}
	}

	@Test
	public void backOpensTheMenu() {
		ListActivity list = open();
		Screens.back(list);
		assertTrue(menu.isInstance(Screens.next(list)));
	}
}
