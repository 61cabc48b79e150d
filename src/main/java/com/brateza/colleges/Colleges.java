/*
 * Shows the top-level college-category menu and, behind a spinner dialog, loads every cname value
 * from DBHelper.tableName1 into results. onCreate starts a worker thread whose only job is to post
 * startDrawing to a Handler built on the UI thread. The query itself therefore runs on the UI
 * thread after onCreate returns, and the dialog is then dismissed and the thread references
 * cleared. Each image button opens another screen and finishes this one, and Back returns to
 * HomePage.
 */
package com.brateza.colleges;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

import com.brateza.R;
import com.brateza.common.BaseActivity;
import com.brateza.common.SendEmail;
import com.brateza.login.HomePage;

import java.io.IOException;
import java.util.ArrayList;

public class Colleges extends BaseActivity implements View.OnClickListener{
	
	
	private ImageButton engineering;
	private ImageButton  mba;
	private ImageButton  mca;
	private ImageButton  pharmacy;
	private ImageButton getHelp;
	/**
	 * Created in startThread on the UI thread, so runnables posted to it run there; stopThread
	 * sets it back to null.
	 */
	private Handler mHandler;
	/**
	 * Non-null only between startThread and stopThread; startThread checks it so that a previous
	 * run is cleared first.
	 */
	private Thread thread;
	public SQLiteDatabase newDB;
	/**
	 * Gets one entry per table row, in query order; it is appended to on each openAndQueryDatabase
	 * call and never cleared here.
	 */
	public ArrayList<String> results = new ArrayList<String>();
	public String tableName = DBHelper.tableName1;
	
	  @Override
      protected void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
          setContentView(R.layout.colleges);
          // It is fine to call this before the buttons are looked up, because the posted query can
          // only run after onCreate returns.
          startThread();
          engineering=(ImageButton) this.findViewById(R.id.engineering);
          engineering.setOnClickListener(this);
          pharmacy=(ImageButton) this.findViewById(R.id.pharmacy);
          pharmacy.setOnClickListener(this);
          mba=(ImageButton) this.findViewById(R.id.mba);
          mba.setOnClickListener(this);
          mca=(ImageButton) this.findViewById(R.id.mca);
          mca.setOnClickListener(this);
          getHelp = (ImageButton) this.findViewById(R.id.gethelp);
          getHelp.setOnClickListener(this);
          
      }
      
      /**
       * Shares its lock with stopThread, since both read and write thread and mHandler.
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
                       mHandler.post(startDrawing);  
                       }  
                  catch (Exception e) {  
                            // Reached only if posting throws, for example if mHandler was already
                            // null; startDrawing then never runs, so dialog 0 is not dismissed by
                            // it.
                            stopThread();  
                            e.printStackTrace();  
                            }  
                  }  
             };  
             thread.start();  
        }
      
      /**
       * Only drops the references; a thread that is already running is neither interrupted nor
       * joined.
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
       * Query errors are logged and swallowed, so the dismissal and cleanup below still run after
       * a failed read.
       */
      private Runnable startDrawing = new Runnable() {  
          public void run(){  
               try {  
                    openAndQueryDatabase();  
                   }  
               catch(Exception e) {  
                   Log.d("Runnable","Error");  
               }  
               dismissDialog(0);  
               stopThread();  
          }  
        };
        
          /**
           * Reads cname from every row of tableName and appends each value to results. Failures
           * while opening or reading are logged rather than thrown, and the finally block closes
           * the database whether or not the read succeeded.
           */
          public void openAndQueryDatabase() throws IOException{ 
              try{ 
                             DBHelper help = new DBHelper(getApplicationContext());  
                             newDB = help.getWritableDatabase(); 
                             Cursor c = newDB.rawQuery("SELECT cname FROM "+ tableName,null);                          
                          if (c != null ) {  
                                   // On an empty table moveToFirst returns false, so nothing is
                                   // added and the cursor is just closed.
                                   if (c.moveToFirst()) {  
                                    do{  
                                     String _cname = c.getString(c.getColumnIndex("cname"));
                                     if(c.getCount()>0)  
                                      results.add(_cname);  
                                    }while (c.moveToNext());  
                                   }  
                                   c.close();  
                   } 
                          
                              }catch(Exception e){  
                                  Log.e(getClass().getSimpleName(),  
                                    "could not open or create table in database"); 
                              }finally{  
                                   if(newDB != null)  
                                      newDB.close();
                              }  
               }
          
          /**
           * Builds the same dialog for any id. Because it is not cancellable, Back cannot close it
           * and only dismissDialog(0) in startDrawing removes it.
           */
          protected Dialog onCreateDialog(int id) {
      		ProgressDialog  dataLoadProgress = new ProgressDialog(this); 
	           dataLoadProgress.setMessage("Loading...");  
	           dataLoadProgress.setIndeterminate(true);
	           dataLoadProgress.setCancelable(false);  
	           dataLoadProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER); 
	           return dataLoadProgress;
      	}

		/**
		 * Matches the clicked view by reference against the stored buttons. The mba, mca and
		 * pharmacy buttons all open Badrequest, engineering opens the engineering activity and
		 * getHelp opens SendEmail. Each branch finishes this activity.
		 */
		public void onClick(View v) {
			 if(v == engineering) {  
	               Intent it = new Intent(Colleges.this, engineering.class);  
	               startActivity(it);  
	                finish();  
	         }
			 else if(v == mba) {  
	               Intent it = new Intent(Colleges.this, Badrequest.class);  
	               startActivity(it);  
	               finish();  
	         }
			 else if(v == mca) {  
	               Intent it = new Intent(Colleges.this, Badrequest.class);  
	               startActivity(it);  
	                finish();  
	         }
			 
			 else if(v == pharmacy) {  
	               Intent it = new Intent(Colleges.this, Badrequest.class);  
	               startActivity(it); 
	                finish();  
	             }
			 
			 else if(v == getHelp) {    
	                    Intent it = new Intent(this,SendEmail.class);
	                    startActivity(it);
	                    finish();  
	          }
			
			 
		}
		
		//This Method Is Used To Go To Previous One Step Back
		public boolean onKeyDown(int keyCode, KeyEvent event) {
		      // Only the first Back event goes to HomePage; repeats from a held key fall through
		      // to the default handling.
		      if(keyCode==KeyEvent.KEYCODE_BACK && event.getRepeatCount()==0) {
		    	  
		    	startActivity(new Intent(Colleges.this,HomePage.class));
		        finish();
		    	return true;
		       }
		     else
		    	 return super.onKeyDown(keyCode,event);
		   }
    
}
