/*
 * Shows a searchable list of college names whose ctype is 1, read from DBHelper.tableName1, and
 * opens a details dialog when a name is tapped. onCreate calls startThread, which shows spinner
 * dialog 0 and runs openAndQueryDatabase on a worker thread. That method fills results and
 * listview_array and attaches a prefix filter to the search box. The startDrawing runnable is then
 * posted through mHandler to the UI thread, where it binds the list, installs the click listener,
 * dismisses the spinner and clears the thread fields. Back returns to Pharmacy.
 */
package com.brateza.colleges;

import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brateza.R;

import java.io.IOException;
import java.util.ArrayList;

public class Pharma_govt extends ListActivity {
	private EditText et;
	TextView t1, t2, t3, t4, t5, t6, t7, t8, t9, t10, t11, t12;

	public SQLiteDatabase newDB;
	/**
	 * Names from the ctype=1 query in cname order; filled on the worker thread and read by
	 * startDrawing to back the first list adapter.
	 */
	public ArrayList<String> results = new ArrayList<String>();
	public String tableName = DBHelper.tableName1;
	LayoutInflater inflator;
	private ListView lv;
	/**
	 * Array copy of results taken once after loading; the search filter scans this array rather
	 * than the adapter.
	 */
	private String[] listview_array;
	/**
	 * Reused on every keystroke: cleared, then refilled with the names that match the typed
	 * prefix.
	 */
	private ArrayList<String> array_sort = new ArrayList<String>();
	int textlength = 0;
	Cursor row;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.college_list);
		et = (EditText) findViewById(R.id.search);
		lv = getListView();

		startThread();
	}

	/**
	 * Created in startThread on the UI thread, so runnables the worker posts to it run on the UI
	 * thread.
	 */
	private Handler mHandler;
	private Thread thread;

	/**
	 * Synchronized with stopThread so both change the thread and handler fields under the
	 * activity's lock; stopThread only drops references and does not interrupt a thread that is
	 * still running.
	 */
	private synchronized void startThread() {
		if (thread != null) {
			stopThread();
		}

		mHandler = new Handler();
		// Id 0 makes onCreateDialog build the spinner, and startDrawing dismisses the same id.
		showDialog(0);

		thread = new Thread() {
			public void run() {
				try {
					openAndQueryDatabase();
					// Reached only if openAndQueryDatabase returns without throwing; the UI work
					// is handed to the main thread.
					mHandler.post(startDrawing);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					stopThread();
					e.printStackTrace();
				}
			}
		};

		thread.start();
	}

	private synchronized void stopThread() {
		try {
			if (thread != null) {
				thread = null;
				mHandler = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Every id gets the same indeterminate spinner; being cancelable, the user can close it
		// with back before loading ends.
		ProgressDialog dataLoadProgress = new ProgressDialog(this);
		dataLoadProgress.setMessage("Loading...");
		dataLoadProgress.setIndeterminate(true);
		dataLoadProgress.setCancelable(true);
		dataLoadProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);

		return dataLoadProgress;
	}

	/**
	 * Order matters: the list is bound before the spinner is removed, and the thread fields are
	 * cleared last.
	 */
	private Runnable startDrawing = new Runnable() {
		public void run() {
			displayResultList();
			dismissDialog(0);
			stopThread();
		}
	};

	public void displayResultList() {
		setListAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, results));

		lv.setTextFilterEnabled(true);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Appending % makes a LIKE prefix pattern: typed "Gov" becomes "Gov%", matching
				// any cname starting with Gov, and empty text becomes "%", matching every ctype=1
				// row.
				String search_text = et.getText().toString() + "%";

				DBHelper help = new DBHelper(Pharma_govt.this);
				newDB = help.getReadableDatabase();
				// Sorted by cname like the list query; the tapped position is then used as the
				// cursor row index.
				Cursor cursor = newDB.query(DBHelper.tableName1, null,
						"ctype=1 AND cname like ?", new String[] { search_text },
						null, null, "cname");

				Dialog d = new Dialog(Pharma_govt.this);

				d.setTitle("::Details::");

				inflator = LayoutInflater.from(Pharma_govt.this);
				View v = inflator.inflate(R.layout.engineering_self, null);

				t2 = (TextView) v.findViewById(R.id.textView2);
				t4 = (TextView) v.findViewById(R.id.textView4);
				t6 = (TextView) v.findViewById(R.id.textView6);
				t8 = (TextView) v.findViewById(R.id.textView8);
				t10 = (TextView) v.findViewById(R.id.textView10);
				t12 = (TextView) v.findViewById(R.id.textView12);

				d.setContentView(v);
				d.show();

				cursor.moveToPosition(position);

				String _name = cursor.getString(cursor.getColumnIndex("cname"));
				String _address = cursor.getString(cursor
						.getColumnIndex("caddress"));
				String _city = cursor.getString(cursor.getColumnIndex("ccity"));
				String _dist = cursor.getString(cursor.getColumnIndex("cdist"));
				String _phone = cursor
						.getString(cursor.getColumnIndex("cphone"));
				String _fax = cursor.getString(cursor.getColumnIndex("cfax"));

				cursor.close();

				// Bold face for the name, regular face for the other five fields; both are loaded
				// from assets on each tap.
				Typeface type2 = Typeface.createFromAsset(getAssets(),
						"font/tahomabd.ttf");
				Typeface type3 = Typeface.createFromAsset(getAssets(),
						"font/tahoma.ttf");

				t2.setText(_name);
				t2.setTypeface(type2);
				t4.setText(_address);
				t4.setTypeface(type3);
				t6.setText(_city);
				t6.setTypeface(type3);
				t8.setText(_dist);
				t8.setTypeface(type3);
				t10.setText(_phone);
				t10.setTypeface(type3);
				t12.setText(_fax);
				t12.setTypeface(type3);

				cursor.close();
				newDB.close();

			}
		});
	}

	/**
	 * Runs on the worker thread started by startThread.
	 */
	public void openAndQueryDatabase() throws IOException {
		try {

			DBHelper help = new DBHelper(getApplicationContext());
			newDB = help.getWritableDatabase();
			Cursor c = newDB.rawQuery("SELECT cname FROM " + tableName
					+ " where ctype=1 order by cname", null);

			// Put Data in Array from Fetched Records
			if (c != null) {
				// moveToFirst returns false on an empty result, so the loop is skipped and results
				// stays empty.
				if (c.moveToFirst()) {
					do {
						String _cname = c.getString(c.getColumnIndex("cname"));

						results.add(_cname);
					} while (c.moveToNext());
				}
				c.close();
			}

			listview_array = results.toArray(new String[results.size()]);
			et.addTextChangedListener(new TextWatcher() {
				public void afterTextChanged(Editable s) {
				}

				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					// Case-insensitive prefix match: a name is kept only if it is at least as long
					// as the typed text and its first textlength characters equal it ignoring
					// case. Typing "gov" keeps "Govt College" but not "Go", which is too short;
					// empty text keeps every name, since both sides are empty.
					textlength = et.getText().length();
					array_sort.clear();
					for (int i = 0; i < listview_array.length; i++) {
						if (textlength <= listview_array[i].length()) {
							if (et.getText()
									.toString()
									.equalsIgnoreCase(
											(String) listview_array[i]
													.subSequence(0, textlength))) {
								array_sort.add(listview_array[i]);
							}
						}
					}
					// A new adapter on each keystroke replaces the visible rows with array_sort.
					lv.setAdapter(new ArrayAdapter<String>(Pharma_govt.this,
							android.R.layout.simple_list_item_1, array_sort));

				}
			});

		} catch (Exception e1) {
			
		} finally {
			if (newDB != null) {
				newDB.execSQL("DELETE FROM " + tableName);
				newDB.close();
			}
		}
	}

	/**
	 * The first back press opens Pharmacy and finishes this screen; repeat events from a held key
	 * and all other keys go to super.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			Intent b = new Intent(this,Pharmacy.class);
			startActivity(b);
			finish();
			return true; // Consumed
		} else {
			return super.onKeyDown(keyCode, event

			); // Bubble up to other handlers
		}

	}
}
