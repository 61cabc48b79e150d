/*
 * Shows the names of colleges with ctype 1 from DBHelper.tableName1 as a searchable list, and
 * opens a details dialog for a tapped name. onCreate starts a worker thread that runs
 * openAndQueryDatabase while a spinner shows. The worker then posts startDrawing to mHandler,
 * which binds the names, hides the spinner and clears the thread state. Typing narrows the list to
 * names that start with the typed text, and a tap re-queries with that same prefix so the tapped
 * position matches a query row. Back opens the engineering screen.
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

public class engineering_list_govrnment extends  ListActivity {
	
	/**
	 * Assigned by openAndQueryDatabase on the worker thread and again by each item tap, and closed
	 * by whichever of them opened it.
	 */
	public SQLiteDatabase newDB ;
	/**
	 * Holds every ctype 1 name in cname order, and is the unfiltered source for the list.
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
	/**
	 * Reused on every keystroke: it is cleared, then refilled with the names that match.
	 */
	private ArrayList<String> array_sort = new ArrayList<String>();
    int textlength = 0;
    
    private Thread thread;
    /**
     * Created in startThread on the calling thread, which here is the main thread via onCreate, so
     * anything posted to it runs on the main looper.
     */
    private Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.college_list);

		et = (EditText) findViewById(R.id.search);
		lv = getListView();
		
		// This must come after et and lv are assigned, because the worker thread reads both.
		startThread();
	}

	private synchronized void startThread() {
    	// A repeat call only drops the earlier thread's references; that thread is not
    	// interrupted.
    	if(thread != null)
    		stopThread();
    	
    	mHandler = new Handler();
        
    	// Id 0 is the id that onCreateDialog answers and that startDrawing later dismisses.
    	showDialog(0);
        
        thread = new Thread() {
    		
    		@Override
    		public void run() {
    			try {
					openAndQueryDatabase();
					// This is also reached when openAndQueryDatabase caught an exception and
					// returned early, so the list is drawn with whatever names were collected.
					mHandler.post(startDrawing);
				} catch (IOException e) {
					e.printStackTrace();
				}
    			catch (Exception e) {
    				// Only exceptions that escape openAndQueryDatabase, or the post itself, land
    				// here; in that case startDrawing is not posted.
    				stopThread();
					e.printStackTrace();
				}
    		}
    	};
    	thread.start();
    }
	
	 /**
	  * Only nulls the references, under the same lock as startThread; the running thread carries
	  * on to its end.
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
	 * The list is bound before the spinner is dismissed, and stopThread runs last so that a later
	 * startThread finds no thread.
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

			public void onItemClick(AdapterView<?> parent, View view ,int position, long id) {
				// Appending % gives a LIKE prefix pattern: typing "ab" gives "ab%", and an empty
				// box gives "%", which matches all rows. The query therefore returns the same
				// names, in the same cname order, as the visible list, and position indexes into
				// that result.
				final String search_text = et.getText().toString()+ "%";
				
					DBHelper help = new DBHelper(engineering_list_govrnment.this);	
					newDB = help.getReadableDatabase();

					Cursor cursor = newDB.query(DBHelper.tableName1, null,"ctype=1 AND cname like ?", new String[] { search_text }, null, null,"cname");
					
					Dialog d = new Dialog(engineering_list_govrnment.this);			

					d.setTitle("::Details::");

					inflator = LayoutInflater.from(engineering_list_govrnment.this);
					
					View v = inflator.inflate(R.layout.engineering_self, null);
					
					t2 = (TextView) v.findViewById(R.id.textView2);

					t4 = (TextView) v.findViewById(R.id.textView4);

					t6 = (TextView) v.findViewById(R.id.textView6);

					t8= (TextView) v.findViewById(R.id.textView8);

					t10 = (TextView) v.findViewById(R.id.textView10);

					t12 = (TextView) v.findViewById(R.id.textView12);

								
					d.setContentView(v);										

					d.show();
				
					// The position comes from the adapter the tap came from, either the full
					// results or array_sort.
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

					// The bold face is used for the name and the regular face for every other
					// field.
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
	 * Runs on the worker thread, and fills results and listview_array before startDrawing uses
	 * them.
	 */
	public void openAndQueryDatabase() throws IOException {
		try {
			DBHelper dbHelper = new DBHelper(getApplicationContext());
			newDB = dbHelper.getWritableDatabase();

			Cursor c = newDB.rawQuery("SELECT cname FROM " + tableName+ " where ctype=1 order by cname", null);
			if (c != null) {
				// An empty result skips the loop and leaves results empty, so the list shows no
				// rows.
				if (c.moveToFirst()) {
					do {
						String _cname = c.getString(c.getColumnIndex("cname"));						
						
						results.add(_cname);										
					} while (c.moveToNext());
				}
				c.close();
			}

			// Keeps a fixed copy of the names for the text filter, taken once loading is finished.
			listview_array = results.toArray(new String[results.size()]);
			et.addTextChangedListener(new TextWatcher() {

				public void onTextChanged(CharSequence s, int start,int before, int count) {            

				    // Keeps a name when its first textlength characters equal the typed text,
				    // ignoring case. For example, "ab" (length 2) keeps "Abc College", because
				    // "Ab" equals "ab" ignoring case.
				    textlength = et.getText().length();
				    array_sort.clear();
				    for (int i = 0; i < listview_array.length; i++)
				    {
				        // This guard keeps subSequence within range; a name shorter than the typed
				        // text is skipped.
				        if (textlength <= listview_array[i].length())
				        {
				            if(et.getText().toString().equalsIgnoreCase((String)listview_array[i].subSequence(0, textlength)))
				            {
				                array_sort.add(listview_array[i]);
				            }
				        }   
				    }
				    // Each keystroke sets a new adapter on lv directly, replacing the full list
				    // with the matches.
				    lv.setAdapter(new ArrayAdapter<String>(engineering_list_govrnment.this, android.R.layout.simple_list_item_1, array_sort));
				}

				

				public void afterTextChanged(Editable s) {
				}

				public void beforeTextChanged(CharSequence s, int start,int count, int after) {
				}
			});
		} catch (Exception e) {
			// Any exception ends loading quietly. The finally block still runs, and the caller
			// still posts startDrawing.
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
	    // A repeat count of 0 acts only on the first back event of a press, so holding the key
	    // does not start the activity more than once.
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
