/*
 * Lists colleges whose ctype is 2 from DBHelper.tableName1, with prefix search and a details
 * dialog for each tap. A worker thread started in onCreate loads the names while a spinner shows,
 * and then hands off to startDrawing on the main thread through mHandler. startDrawing installs
 * the adapter and the tap handler, dismisses the spinner and clears the thread fields. The search
 * box filters the loaded names in memory, while a tap runs a LIKE query built from the same text
 * to fetch the full row. Pressing back goes to the engineering screen.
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

public class engineering_list_self extends  ListActivity {
	
	/**
	 * Opened for writing while loading and for reading on each tap; each of these paths closes it
	 * at its end.
	 */
	public SQLiteDatabase newDB ;
	/**
	 * Holds all ctype 2 names sorted by cname, and is the list shown before any search text is
	 * typed.
	 */
	public ArrayList<String> results = new ArrayList<String>();
	public String tableName = DBHelper.tableName1;
	private EditText et;
	private ListView lv;
	LayoutInflater inflator;
	TextView t1;
	TextView t2;
	TextView t3;
	TextView t4;
	TextView t5;
	TextView t6;
	TextView t7;
	TextView t8;
	TextView t9;
	TextView t10;
	TextView t11;
	TextView t12;
	Cursor row;

	private String[] listview_array;
	private ArrayList<String> array_sort = new ArrayList<String>();
    /**
     * Holds the length of the search text at the last change, which is used as the prefix length
     * to compare.
     */
    int textlength = 0;
    
	private Thread thread;
	/**
	 * Bound to the main looper because startThread runs from onCreate, so startDrawing can touch
	 * views.
	 */
	private Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.college_list);

		et = (EditText) findViewById(R.id.search);
		lv = getListView();
    		
    	// This runs after et and lv are set, because the worker reads both of them.
    	startThread();
	}

	 private synchronized void startThread() {
	    	// If a thread exists, its references are cleared first; the old thread keeps running
	    	// to its end.
	    	if(thread != null)
	    		stopThread();
	    	
	    	mHandler = new Handler();
	        
	    	// This shows the spinner that onCreateDialog builds for id 0, and startDrawing
	    	// dismisses it.
	    	showDialog(0);
	        
	        thread = new Thread() {
	    		
	    		@Override
	    		public void run() {
	    			try {
						openAndQueryDatabase();
						// This post also happens when loading failed inside openAndQueryDatabase,
						// because that method swallows its exceptions.
						mHandler.post(startDrawing);
					} catch (IOException e) {
						e.printStackTrace();
					}
	    			catch (Exception e) {
	    				stopThread();
						e.printStackTrace();
					}
	    		}
	    	};
	    	thread.start();
	    }

	    /**
	     * Shares the lock with startThread; it does not stop the worker, it only forgets it.
	     */
	    private synchronized void stopThread() {
	    	try{
		        if (thread != null) {
		            thread = null;
		            mHandler = null;
		        }
	    	}
	    	catch (Exception e) {
				e.printStackTrace();
			}
	    }
	    
	    /**
	     * Runs on the main thread. It fills the list first, then removes the spinner, and clears
	     * the thread fields last.
	     */
	    private Runnable startDrawing = new Runnable() {
			public void run() {
				displayResultList();
				dismissDialog(0);
				stopThread();	
			}
		};
	    
	    @Override
	    protected Dialog onCreateDialog(int id) {
	    	ProgressDialog dataLoadProgress = new ProgressDialog(this);
	    	dataLoadProgress.setMessage("Loading...");
	    	dataLoadProgress.setIndeterminate(true);
	    	dataLoadProgress.setCancelable(true);
	    	dataLoadProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	    	return dataLoadProgress;
	    }
	    
	public void displayResultList() {

		setListAdapter(new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1, results));
		lv.setTextFilterEnabled(true);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> l, View v, int position, long id) {
				
				// Typing "ab" gives the pattern "ab%". SQLite LIKE ignores ASCII case, so the rows
				// line up with the in-memory filter and position selects the tapped name; an empty
				// box gives "%" and all ctype 2 rows.
				final String search_text = et.getText().toString()+ "%";

				DBHelper help = new DBHelper(engineering_list_self.this);	
				newDB = help.getReadableDatabase();

				// The table, the filter and the order are the same as the loading query, apart
				// from the added prefix condition.
				Cursor cursor = newDB.query(DBHelper.tableName1, null,"ctype=2 AND cname like ?", new String[] { search_text }, null, null,"cname");

				Dialog d = new Dialog(engineering_list_self.this);			
			
				d.setTitle("::Details::");

				inflator = LayoutInflater.from(engineering_list_self.this);
				
				View v1 = inflator.inflate(R.layout.engineering_self, null);
				
				t2 = (TextView) v1.findViewById(R.id.textView2);
				t4 = (TextView) v1.findViewById(R.id.textView4);
				t6 = (TextView) v1.findViewById(R.id.textView6);
				t8= (TextView) v1.findViewById(R.id.textView8);
				t10 = (TextView) v1.findViewById(R.id.textView10);
				t12 = (TextView) v1.findViewById(R.id.textView12);

				d.setContentView(v1);										
				d.show();				
				
				// Rows are read only after this move, and the six columns fill the six text views.
				cursor.moveToPosition(position);

				String _name;
				String _address;
				String _city;
				String _dist;
				String _phone;
				String _fax;
						
				_name = cursor.getString(cursor.getColumnIndex("cname"));
				_address = cursor.getString(cursor.getColumnIndex("caddress"));
				_city = cursor.getString(cursor.getColumnIndex("ccity"));
				_dist = cursor.getString(cursor.getColumnIndex("cdist"));
				_phone = cursor.getString(cursor.getColumnIndex("cphone"));
				_fax = cursor.getString(cursor.getColumnIndex("cfax"));
				
				cursor.close();

				// The bold font is for the college name, and the regular font is for address,
				// city, district, phone and fax.
				Typeface type = Typeface.createFromAsset(getAssets(),"font/tahomabd.ttf");
				Typeface type2 = Typeface.createFromAsset(getAssets(),"font/tahoma.ttf");
				t2.setText(_name);
				t2.setTypeface(type);

				t4.setText(_address);
				t4.setTypeface(type2);
						
				t6.setText(_city);
				t6.setTypeface(type2);
						
				t8.setText(_dist);
				t8.setTypeface(type2);
											
				t10.setText(_phone);
				t10.setTypeface(type2);
	
				t12.setText(_fax);
				t12.setTypeface(type2);
				cursor.close();
				newDB.close();
			}
		});
	}

	/**
	 * Called from the worker thread. It must finish before startDrawing binds results.
	 */
	public void openAndQueryDatabase() throws IOException {
		try {
			DBHelper dbHelper = new DBHelper(getApplicationContext());
			newDB = dbHelper.getWritableDatabase();

			// The ctype=2 condition is the only difference from the government list query.
			Cursor c = newDB.rawQuery("SELECT cname FROM " + tableName+ " where ctype=2 order by cname", null);
			if (c != null) {
				if (c.moveToFirst()) {
					do {
						String _cname = c.getString(c.getColumnIndex("cname"));						

						results.add(_cname);										
					} while (c.moveToNext());
				}
				c.close();
			}

			// Stores the loaded names as an array for the text watcher to scan on each change.
			listview_array = results.toArray(new String[results.size()]);
			et.addTextChangedListener(new TextWatcher() {

				public void onTextChanged(CharSequence s, int start,int before, int count) {            

				    // For example, with "ma" typed, "Marine College" is kept because "Ma" equals
				    // "ma" ignoring case, while a one-letter name is skipped by the length check.
				    textlength = et.getText().length();
				    array_sort.clear();
				    for (int i = 0; i < listview_array.length; i++)
				    {
				        if (textlength <= listview_array[i].length())
				        {
				            if(et.getText().toString().equalsIgnoreCase((String)listview_array[i].subSequence(0, textlength)))
				            {
				                array_sort.add(listview_array[i]);
				            }
				        }   
				    }
				    // The adapter is replaced directly on lv for each change, and it shows only
				    // the current matches.
				    lv.setAdapter(new ArrayAdapter<String>(engineering_list_self.this, android.R.layout.simple_list_item_1, array_sort));
				}

				

				public void afterTextChanged(Editable s) {
				}

				public void beforeTextChanged(CharSequence s, int start,int count, int after) {
				}
			});
		} catch (Exception e) {
			// Failures end loading without error, and the finally block below still runs.
			return;
		}
	
		finally {
			// the table is emptied once its names have been loaded
			if (newDB != null) {
				newDB.execSQL("DELETE FROM " + tableName);
				newDB.close();
			}
		}
	}

	@Override
	  public boolean onKeyDown( int keyCode, KeyEvent event ) {
	    // Only the first back event of a press leads here; held or repeated events and all other
	    // keys fall through to the default handling.
	    if ( keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 ) {
	      
	    	Intent i  = new Intent(this,engineering.class);
	    	startActivity(i);
	      finish();      // finish the activity
	      return true;      // true because the activity handles back-presses
	    }
	    else {
	      return super.onKeyDown( keyCode, event );    // invoke super method
	    }
	  }

}
