/*
 * Lists the names of the ctype=0 rows of DBHelper.tableName2 with a prefix search box, and opens a
 * details dialog for a tapped name. onCreate shows a spinner and starts a worker thread that runs
 * openAndQueryDatabase, which loads the names, logs them and attaches the TextWatcher. The worker
 * then posts startDrawing to a Handler made on the UI thread, which binds the list and click
 * handler, dismisses the spinner and clears the thread fields. Each tap queries the same table
 * again, using the current search text, to read the whole row. Back goes to MBA.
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
import android.util.Log;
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

public class MBA_self extends ListActivity {
	
	private EditText et; 
	private ListView lv;  
	/**
	 * Copy of results made once after loading. Each keystroke filters this fixed array rather than
	 * the visible list, so shortening the text brings names back.
	 */
	private String[] listview_array;
	public SQLiteDatabase newDB;
	private Thread thread;  
	private Handler mHandler;
	public ArrayList<String> results = new ArrayList<String>();
	/**
	 * Both the initial list query and the per-tap detail query read this table.
	 */
	public String tableName = DBHelper.tableName2;
	Cursor row;
	 LayoutInflater inflator;
	
	 int textlength=0;
	 /**
	  * Reused across keystrokes: it is cleared and refilled with the current matches and then
	  * wrapped in a new adapter.
	  */
	 private ArrayList<String> array_sort = new ArrayList<String>();
	 
	
	 /**
	  * Only t2 to t12 with even numbers are assigned, from the detail layout inflated on each tap.
	  */
	 TextView t1,t2,t3,t4,t5,t6,t7,t8,t9,t10,t11,t12;  
	
	  @Override
      protected void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
          setContentView(R.layout.college_list); 
          et = (EditText) findViewById(R.id.search);
		  // Both et and lv must exist before the worker starts, since openAndQueryDatabase uses et
		  // and startDrawing uses lv.
		  lv = getListView();
		  startThread();
      }
      
	  /**
	   * The database work happens on the new thread. Only startDrawing, posted through the handler
	   * created here on the UI thread, touches the list adapter.
	   */
	  private synchronized void startThread() {
		  	if (thread != null)   
          	stopThread();
		  	mHandler = new Handler(); 
		  	showDialog(0);
		    thread =  new Thread(){  
	            @Override  
	            public void run() {  
	                 try {  
	              	   openAndQueryDatabase();
	              	   mHandler.post(startDrawing);  
	                     }  
	                     catch(IOException e){
	                  	   e.printStackTrace();
	                     }  
	                catch (Exception e) {  
	                          // Catches unchecked failures that escape openAndQueryDatabase, such
	                          // as an error from the DELETE in its finally block. In that case
	                          // nothing is posted, so the spinner stays until the user cancels it.
	                          stopThread();  
	                          e.printStackTrace();  
	                          }  
	                }  
	           };  
	            thread.start();  
	       }
	  
	    /**
	     * Nulls the shared fields under the same lock as startThread; it does not stop a thread
	     * that is already running.
	     */
	    private synchronized void stopThread(){  
        try {  
            if (thread !=null)  {  
                 thread=null;  
                 mHandler=null;  
                 }                       
            }  
        catch (Exception e) {  
             e.printStackTrace();  
             }  
        }
	    /**
	     * Posted only after a query that finished without escaping exceptions, so results already
	     * holds every loaded name when the adapter is built here.
	     */
	    private Runnable startDrawing = new Runnable() {  
	    	public void run(){  
	    		displayResultList();  
	            dismissDialog(0);  
	            stopThread();  
	           } 
	    };
	    /**
	     * Returns the same spinner for every id. Cancellable, so the user can close it with Back
	     * if loading hangs.
	     */
	    protected Dialog onCreateDialog(int id) {
	    	ProgressDialog  dataLoadProgress = new ProgressDialog(this); 
	              dataLoadProgress.setMessage("Loading...");  
	              dataLoadProgress.setIndeterminate(true);
	              dataLoadProgress.setCancelable(true);  
	              dataLoadProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER); 
	              return dataLoadProgress;  
     }
	    
	    public void displayResultList() {  
	             setListAdapter(new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,results)); 
	             // After typing, the listener in openAndQueryDatabase swaps in an adapter over
	             // array_sort, so positions then refer to the filtered list.
	             lv.setTextFilterEnabled(true);
	             lv.setOnItemClickListener(new AdapterView.OnItemClickListener() { 
	            	 
	            	 
                 // position is in the list currently shown, which may be the filtered one. The
                 // query below uses the same prefix and cname order, so its row at position
                 // should match the tapped name. An empty search box gives the pattern "%", which
                 // matches every row.
                 public void onItemClick(AdapterView<?> parent, View view, int position, long id) {  
                 	// prefix match on the typed search text, passed as a bound argument
                 	String search_text = et.getText().toString() + "%";
                    
                 	// Opens a fresh readable database on each tap, on the UI thread; the cursor
                 	// and the database are closed at the end of a tap that completes.
                 	DBHelper help = new DBHelper(MBA_self.this);  
                     newDB = help.getReadableDatabase();
 	            	// With no projection every column comes back, which the detail lookups below
 	            	// depend on. SQLite's LIKE ignores ASCII case, matching the in-memory filter.
 	            	// Example: with search text "m" the pattern is "m%", so position 2 is the
 	            	// third name starting with m or M in cname order.
 	            	Cursor cursor = newDB.query(DBHelper.tableName2,null, "ctype=0 AND cname like ?", new String[] { search_text }, null, null,"cname");
 	            	Dialog d = new Dialog(MBA_self.this);
 	    		    d.setTitle("::Details::");
 	    		   inflator=LayoutInflater.from(MBA_self.this);
 	    		    View v= inflator.inflate(R.layout.engineering_self,null);   
 	    		   
 	    		    t2= (TextView) v.findViewById(R.id.textView2);
 	    		    t4= (TextView) v.findViewById(R.id.textView4);
 	    		    t6 = (TextView) v.findViewById(R.id.textView6);
 	    		    t8 = (TextView) v.findViewById(R.id.textView8);
 	    		    t10 = (TextView) v.findViewById(R.id.textView10);
 	    		    t12 = (TextView) v.findViewById(R.id.textView12);
 	    		  
 	    		    d.setContentView(v);
 	    		    d.show();
 	    		    // position must be less than the cursor's row count. Otherwise moveToPosition
 	    		    // fails and the getString calls throw.
 	    		    cursor.moveToPosition(position);
 	    			String _name = cursor.getString(cursor.getColumnIndex("cname"));
                  	String _address = cursor.getString(cursor.getColumnIndex("caddress"));
                  	String _city = cursor.getString(cursor.getColumnIndex("ccity"));
                  	String _dist = cursor.getString(cursor.getColumnIndex("cdist"));
                  	String _phone = cursor.getString(cursor.getColumnIndex("cphone"));
                  	String _fax = cursor.getString(cursor.getColumnIndex("cfax"));
                  	// Loaded from assets again on each tap: the bold face styles the name and the
                  	// regular face styles the rest.
                  	Typeface type2 = Typeface.createFromAsset(getAssets(), "font/tahomabd.ttf");
 	               	Typeface type3 = Typeface.createFromAsset(getAssets(), "font/tahoma.ttf");
 	    		    t2.setText(_name);						
 	    		    t2 .setTypeface(type2);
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
	     * Runs on the worker thread. It loads cname for ctype=0 rows in name order into results,
	     * copies them to listview_array, logs them and attaches the prefix filter to et. Failures
	     * inside are logged and not rethrown. The finally block always deletes every row of
	     * tableName and then closes the database, even after a successful read.
	     */
	    public void openAndQueryDatabase() throws IOException{ 
           try{ 
           	   
                          DBHelper help = new DBHelper(getApplicationContext());  
                          newDB = help.getWritableDatabase(); 
                          Cursor c = newDB.rawQuery("SELECT cname FROM "+ tableName + " where ctype=0 order by cname",null);                          
                       if (c != null ) {  
                                // With no matching rows the loop is skipped and listview_array
                                // ends up empty, so the filter can never match anything.
                                if (c.moveToFirst()) {  
                                 do{  
                                  String _cname = c.getString(c.getColumnIndex("cname"));                                	 
                                  results.add(_cname);
                                  
                                 }while (c.moveToNext());  
                                }  
                                c.close();  
                }
                         listview_array = results.toArray(new String[results.size()]); 
                         // Writes one debug line per loaded name under the tag Array, so the
                         // snapshot used by the filter can be checked in the log.
                         Log.d("Array", "Start");
                         for(int i=0;i<listview_array.length;i++)
                         {
                        	 Log.d("Array", "The Data is " + listview_array[i]); 
                         }
                         et.addTextChangedListener(new TextWatcher() {

                         	
         					public void afterTextChanged(Editable s) {
         						
         					}

         					public void beforeTextChanged(CharSequence s, int start,
         							int count, int after) {
         						
         					}

         					// Keeps the names whose first textlength characters equal the typed
         					// text ignoring case. For the text "mb", "MBA College" is kept because
         					// "MB" matches, and a name shorter than two characters is skipped
         					// before subSequence could exceed its length.
         					public void onTextChanged(CharSequence s, int start, int before,
         							int count) {
         						textlength = et.getText().length();
         						array_sort.clear();
                                for (int i = 0; i < listview_array.length; i++)
                                {

                                    if (textlength <= listview_array[i].length())
                                    {
                                    	 if(et.getText().toString().equalsIgnoreCase(
                                                 (String)listview_array[i].subSequence(0, textlength)))
                                         {
                                             array_sort.add(listview_array[i]);
                                         }
                                    }
                                    
                                    
                                }
                                // A new adapter is set on every change, replacing whatever list
                                // was shown before.
                                lv.setAdapter(new ArrayAdapter<String>(MBA_self.this, android.R.layout.simple_list_item_1,array_sort   )); 
         					}
                         	
                         });
                             }catch(Exception e){  
                                  Log.e(getClass().getSimpleName(),  
                                    "could not open or create table in database"); 
                             }finally{  
                                  if(newDB != null){
                                     newDB.execSQL("DELETE FROM "+ tableName);  
                                     newDB.close(); 
                                  }
                             }  
              }
	    

	  //This Method Is Used To Go To Previous One Step Back
	  public boolean onKeyDown(int keyCode, KeyEvent event) { 
		    // Handles only the first Back press: it starts MBA, finishes this screen and returns
		    // true; held-key repeats go to the default handler.
		    if(keyCode==KeyEvent.KEYCODE_BACK && event.getRepeatCount()==0){  
		      startActivity(new Intent(MBA_self.this,MBA.class));  
		     finish();  
		    return true;  
		     }  
		   else  
		    return super.onKeyDown(keyCode,event);  
		 }  
}
