/*
 * Fetches the cname values of rows with ctype 0 on a worker thread while a spinner dialog shows,
 * then lists them sorted by name. startThread opens the dialog and starts openAndQueryDatabase
 * away from the main thread. On return, startDrawing is posted back to the main thread, where it
 * sets the adapter, dismisses the dialog and drops the thread fields. Each keystroke in the search
 * box rebuilds the list from listview_array. A tapped row is looked up again by the typed prefix
 * to fill a details dialog. Back goes to MCA.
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

public class MCA_self extends ListActivity {
	LayoutInflater inflator;
	private Handler mHandler;
	private Thread thread;
	private EditText et;
	private ListView lv;
	/**
	 * Snapshot of results taken after loading. The prefix filter reads only this array, never
	 * results itself.
	 */
	private String[] listview_array;
	/**
	 * Used by both the load and the tap handler. Each opens a database via DBHelper, keeps it
	 * here, and closes it at the end.
	 */
	public SQLiteDatabase newDB;
	TextView t1, t2, t3, t4, t5, t6, t7, t8, t9, t10, t11, t12;
	public ArrayList<String> results = new ArrayList<String>();
	public String tableName = DBHelper.tableName3;
	private ArrayList<String> array_sort = new ArrayList<String>();
	int textlength = 0;
	Cursor row;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.college_list);

		et = (EditText) findViewById(R.id.search);
		lv = getListView();
		// The load begins immediately. The list shows nothing under the progress dialog until
		// startDrawing runs.
		startThread();

	}

	private synchronized void startThread() {
		if (thread != null) {
			stopThread();
		}
		// Bound to the thread that calls startThread, which is the main thread from onCreate, so
		// posted runnables can update views.
		mHandler = new Handler();
		showDialog(0);
		thread = new Thread() {
			@Override
			public void run() {
				try {
					openAndQueryDatabase();
					// Posted only if openAndQueryDatabase returns normally. The UI work is then
					// moved to the main thread.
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

	/**
	 * Clears the fields and nothing more. A running load thread is not stopped.
	 */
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
		ProgressDialog dataLoadProgress = new ProgressDialog(this);
		dataLoadProgress.setMessage("Loading...");
		dataLoadProgress.setIndeterminate(true);
		dataLoadProgress.setCancelable(true);
		dataLoadProgress
				.setProgressStyle(ProgressDialog.STYLE_SPINNER);

		return dataLoadProgress;
	}

	public void displayResultList() {
		setListAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, results));

		lv.setTextFilterEnabled(true);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The LIKE prefix matches the text watcher's filter, and both are ordered by
				// cname, so position lines up with the tapped row. For example, "ab" becomes
				// "ab%", and empty text gives "%", which matches every row.
				String search_text = et.getText().toString() + "%";

				DBHelper help = new DBHelper(MCA_self.this);
				newDB = help.getReadableDatabase();

				// The typed prefix is bound as an argument, not spliced into the SQL.
				Cursor cursor = newDB.query(DBHelper.tableName3, null,
						"ctype=0 AND cname like ?", new String[] { search_text }, null,
						null, "cname");

				Dialog d = new Dialog(MCA_self.this);
				d.setTitle("::Details::");
				inflator = LayoutInflater.from(MCA_self.this);
				View v = inflator.inflate(R.layout.engineering_self, null);
				t2 = (TextView) v.findViewById(R.id.textView2);
				t4 = (TextView) v.findViewById(R.id.textView4);
				t6 = (TextView) v.findViewById(R.id.textView6);
				t8 = (TextView) v.findViewById(R.id.textView8);
				t10 = (TextView) v.findViewById(R.id.textView10);
				t12 = (TextView) v.findViewById(R.id.textView12);

				d.setContentView(v);
				d.show();

				// Needs at least position + 1 rows in the cursor. If there are fewer,
				// moveToPosition returns false and the getString calls throw.
				cursor.moveToPosition(position);
				String _name = cursor.getString(cursor
						.getColumnIndex("cname"));
				String _address = cursor.getString(cursor
						.getColumnIndex("caddress"));
				String _city = cursor.getString(cursor
						.getColumnIndex("ccity"));
				String _dist = cursor.getString(cursor
						.getColumnIndex("cdist"));
				String _phone = cursor.getString(cursor
						.getColumnIndex("cphone"));
				String _fax = cursor.getString(cursor
						.getColumnIndex("cfax"));

				// type2 goes only to the name field. type3 is used for the remaining five.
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

	public void openAndQueryDatabase() throws IOException {
		try {

			DBHelper help = new DBHelper(getApplicationContext());
			newDB = help.getWritableDatabase();

			// Fetches just the names, ordered by cname, the same order the tap query uses.
			Cursor c = newDB.rawQuery("SELECT cname FROM " + tableName
					+ " where ctype=0 order by cname", null);

			if (c != null) {

				if (c.moveToFirst()) {
					do {
						String _cname = c.getString(c
								.getColumnIndex("cname"));

						results.add(_cname);

					} while (c.moveToNext());
				}
				c.close();
			}

			listview_array = results.toArray(new String[results.size()]);

			et.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

					// For example, "ab" matches "Abd" because "Ab" equals "ab" ignoring case. A
					// name like "A" is shorter than the text and is skipped before subSequence
					// could run past its end.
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
					// Each change swaps in a fresh adapter. With empty text the length is 0, every
					// name matches, and the whole list returns.
					lv.setAdapter(new ArrayAdapter(MCA_self.this,
							android.R.layout.simple_list_item_1, array_sort));
				}

				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				public void afterTextChanged(Editable s) {
				}
			});

		} catch (Exception e1) {
			// Errors are ignored; whatever was loaded so far is still shown.
			return;
		} finally {
			if (newDB != null) {
				String DELETE_TABLE = "DELETE FROM " + tableName;
				newDB.execSQL(DELETE_TABLE);
				newDB.close();
			}
		}
	}

	/**
	 * MCA called finish() when it launched this screen, so back recreates it explicitly and closes
	 * this one.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			Intent intent = new Intent(this, MCA.class);
			startActivity(intent);
			finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Executes on the main thread via mHandler. It sets the list, then dismisses the spinner, then
	 * clears the thread fields, in that order.
	 */
	private Runnable startDrawing = new Runnable() {
		public void run() {
			displayResultList();
			dismissDialog(0);
			stopThread();
		}
	};
}
