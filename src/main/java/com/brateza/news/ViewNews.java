/*
 * Downloads a JSON news feed on a background thread and shows each entry as a list row; tapping a
 * row opens that entry's file_path with ACTION_VIEW. onCreate checks connectivity, then
 * startThread shows progress dialog 0 and runs makeRequest on a worker thread. The worker stores
 * the outcome in flag and posts startDrawing to a Handler made on the main thread. startDrawing
 * either binds the adapter or returns to HomePage, and then stopThread closes the dialog.
 * listItems is filled by the worker and only read on the main thread after that post.
 */
package com.brateza.news;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brateza.R;
import com.brateza.common.BaseActivity;
import com.brateza.common.Common;
import com.brateza.login.HomePage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewNews extends BaseActivity{

	/**
	 * Written by the worker thread and read by startDrawing, which runs only after the worker
	 * posts it.
	 */
	private boolean flag;
	private Handler mHandler;
    private Thread thread;
    private ListView listview;
    private MyAdapter adapter;
    /**
     * Rows accumulate here; nothing in this class clears the list.
     */
    private ArrayList <HashMap<String,String>> listItems= new ArrayList<HashMap<String,String>>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viewnews);
		listview = (ListView)findViewById(R.id.listview);
		// Without a network the request never starts, and BaseActivity's alert is shown instead.
		if(checkNetworkRechability())
			startThread();
		else
			doNetworkAlert();
	}
/**
 * Adapter over the shared row list; row n shows the map at index n.
 */
private class MyAdapter extends BaseAdapter{
	 ArrayList<HashMap<String,String>> listItems;
	 public MyAdapter(ArrayList<HashMap<String,String>> listItems){
			this.listItems=listItems;
		}

	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a fresh row and fills its three text views from the map at position.
		View v = getLayoutInflater().inflate(R.layout.viewnews_item, null);
		TextView newsTxt = (TextView)v.findViewById(R.id.txtnews);
		TextView decr = (TextView) v.findViewById(R.id.decrnews);
		TextView date = (TextView) v.findViewById(R.id.date);
		
		newsTxt.setText(listItems.get(position).get("title"));
		decr.setText(listItems.get(position).get("desc"));
		date.setText("Date: "+listItems.get(position).get("date"));
		v.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// file_path is treated as a URI, so the system picks the viewer; if none can
				// handle it, the exception is caught and the tap does nothing.
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(listItems.get(position).get("file_path")));

		        try {
		            startActivity(browserIntent);
		        } catch (Exception e) {
		        }
				
			}
		});
		return v;
			}
	}
/**
 * Each top-level value in the response must be an object with title, stream, file_path, desc and
 * date; the keys themselves are discarded. Rows follow the order keys() returns. A missing field
 * throws JSONException and gives false, but rows added before it remain in listItems.
 */
private boolean makeRequest() {
    try {

    	String response = Common.getJsonResponse("http://app-backend.example/data/wc/news/news.php?action=news");
        JSONObject json_obj = new JSONObject(response);
        for (Iterator<String> iter = json_obj.keys(); iter.hasNext();) {
        	 	HashMap<String,String> map = new HashMap<String, String>();
            String key = iter.next();
             JSONObject oj;
            oj = json_obj.getJSONObject(key);            
            map.put("title", oj.getString("title"));
            Log.d("Title",oj.getString("title"));
            map.put("stream", oj.getString("stream"));
            Log.d("stream",oj.getString("stream"));
            map.put("file_path",oj.getString("file_path"));
            Log.d("file_path",oj.getString("file_path"));
            map.put("desc", oj.getString("desc"));
            Log.d("description",oj.getString("desc"));
            map.put("date",oj.getString("date"));
            Log.d("date",oj.getString("date"));
            listItems.add(map);
            
        }
        return true;
   } catch (JSONException e) {
		e.printStackTrace();
		return false;
	}
}
@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
	// Only the first back press (repeat count 0) is handled: it opens HomePage explicitly and ends
	// this screen.
	if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
	    startActivity(new Intent(this, HomePage.class));
	    finish();
	    return true;
	}

	return super.onKeyDown(keyCode, event);
}
	private Runnable startDrawing = new Runnable() {
        public void run() {
            // false means parsing failed, so the user is sent back to HomePage instead of seeing a
            // partial list.
            if(flag){
                adapter= new MyAdapter(listItems);
                listview.setAdapter(adapter);
            }else {
            	Toast.makeText(ViewNews.this, "Unable to parse", Toast.LENGTH_LONG).show();
            	
				startActivity(new Intent(ViewNews.this,HomePage.class));
				finish();
            }
            stopThread();
        }   
    };
/**
 * The Handler is created here, on the thread that calls startThread, so the worker's post runs
 * startDrawing on the UI thread.
 */
private synchronized void startThread() {
    if(thread != null)
    stopThread();
	showDialog(0);
    mHandler = new Handler();
    thread = new Thread() {
        public void run() {
            try {
                flag = makeRequest();                   
                mHandler.post(startDrawing);
            } catch(Exception e) {
                stopThread();
                e.printStackTrace();
            } 
        }
    };
    thread.start();
}
private synchronized void stopThread() {
    try {
        // The null check makes a second call a no-op; an exception from dismissDialog, such as
        // when the dialog was never shown, is caught.
        if(thread != null) {
            dismissDialog(0);
        	thread = null; 
            mHandler = null;
        } 
    } catch(Exception e) {
        e.printStackTrace();
    }
}
@Override
protected Dialog onCreateDialog(int id) {
	// Every dialog id gets the same spinner, and because it cannot be cancelled the user waits
	// until stopThread dismisses it.
	ProgressDialog dataLoadProgress = new ProgressDialog(this);
	dataLoadProgress.setMessage("Please wait...");
	dataLoadProgress.setIndeterminate(true);
	dataLoadProgress.setCancelable(false);
	dataLoadProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	return dataLoadProgress;
}
}
