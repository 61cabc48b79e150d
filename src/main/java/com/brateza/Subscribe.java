/*
 * Runs a subscription form that sends a student's degree, name, enrolment number and email to a
 * web endpoint, then shows the server's verdict. A click validates the email and starts a worker
 * thread. The worker re-checks the email and posts startDrawing back through mHandler, which calls
 * subscribe on the UI thread. subscribe builds an encoded GET URL, fetches the body with
 * doSubscribe, and reads the last "reply" value from the JSON. Both outcome dialogs lead to
 * HomePage, while the back key leads to Login.
 */
package com.brateza;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.brateza.common.BaseActivity;
import com.brateza.login.HomePage;
import com.brateza.login.Login;
import com.brateza.syllabus.Syllabus;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class Subscribe extends BaseActivity implements View.OnFocusChangeListener{
	
	public final Pattern EMAIL_ADDRESS_PATTERN = Pattern
			.compile(
			"[a-zA-Z0-9+._%\\-+]{1,256}@[a-zA-Z0-9][a-zA-Z0-9-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9-]{0,25})+"
					);
	/**
	 * email is set by checkEmail; the other three are read from the form only inside subscribe.
	 */
	String stream,name,enroll,email;
	Spinner spinner1;
	EditText etName;
	EditText etEnroll;
	EditText etStream;
	EditText etMail;
	Button dosubscribe;
	private Handler mHandler;
	/**
	 * Carries the worker thread's email check to startDrawing; it is written before the post that
	 * runs startDrawing.
	 */
	private boolean flag;
	private Thread thread;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subscribe);
		
		etName =(EditText)findViewById(R.id.SubName);
		etName.requestFocus();
		
		etEnroll = (EditText)findViewById(R.id.SubEnroll);
		etMail= (EditText)findViewById(R.id.Subemail);
		
		dosubscribe = (Button)findViewById(R.id.Subscribe);
		dosubscribe.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This local flag shadows the field and only decides whether the worker is
				// started.
				boolean flag = checkEmail();
				if(flag)
				{
					startThread();
				}
				else
				{
					Toast.makeText(Subscribe.this, "Enter Valid Email !", 2).show();
				}
			}
		});	
	}
	/**
	 * Synchronized with stopThread; a previous worker is not interrupted, only its references are
	 * dropped before new ones are made.
	 */
	private synchronized void startThread() {

		if (thread != null)
			stopThread();
		// The Handler binds to the calling thread's looper, the UI thread when reached from the
		// click listener, so startDrawing and its dialogs run there.
		mHandler = new Handler();
		// Dialog id 0 comes from onCreateDialog and is dismissed by startDrawing.
		showDialog(0);
		thread = new Thread() {
			public void run() {
				try {
					flag = checkEmail();
					mHandler.post(startDrawing);
				} catch (Exception e) {
					// Clears thread and mHandler; no startDrawing is posted on this path.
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

	/**
	 * Dismisses dialog 0 and clears the thread reference whether or not subscribe ran, so the next
	 * click starts fresh.
	 */
	private Runnable startDrawing = new Runnable() {
		public void run() {
			if (flag) {
				subscribe();
			} else {
				Log.d("Runnable", "Error");
			}
			dismissDialog(0);
			stopThread();
		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		ProgressDialog dataLoadProgress = new ProgressDialog(this);
		dataLoadProgress.setMessage("Loading...");
		dataLoadProgress.setIndeterminate(true);
		dataLoadProgress.setCancelable(false);
		dataLoadProgress
				.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		return dataLoadProgress;
	}
	private boolean checkEmail()
	{
		// Re-reads the field on each call so the check uses the current text and refreshes the
		// email field.
		etMail= (EditText)findViewById(R.id.Subemail);
		email = etMail.getText().toString();
		return EMAIL_ADDRESS_PATTERN.matcher(email).matches();
	}
	private void subscribe()
	{
		System.gc();
		String d_link = null;
		String replaced_string,url;
		
		// Without network nothing is sent; doNetworkAlert is shown instead.
		if(checkNetworkRechability())
		{
			url ="http://www.studentportal.example/data/wc/subscribe/subscribe.php?";
			url+="d=a&action=sub&";
			spinner1 = (Spinner) findViewById(R.id.degree);
			etName =(EditText)findViewById(R.id.SubName);
			etEnroll = (EditText)findViewById(R.id.SubEnroll);
			etMail= (EditText)findViewById(R.id.Subemail);
			
			stream = spinner1.getSelectedItem().toString();
			name = etName.getText().toString();
			enroll = etEnroll.getText().toString(); // got All Information
			// Quotes, backslashes and hyphens are dropped from the name, and every value is
			// URL-encoded, so "O'Neil Shah-Ray" is sent as "ONeil%20ShahRay".
			name = name.replace("'", "");
			name = name.replace("\\","" );
			name = name.replace("-", "");
			name = Uri.encode(name);
			email = etMail.getText().toString();
			// Each user value is URL-encoded so spaces or "&" cannot split parameters, e.g. enroll
			// "12 A" is sent as "12%20A".
			url +="stream="+Uri.encode(stream)+"&"+"name="+name+"&";
			url +="enroll="+Uri.encode(enroll)+"&"+"email="+Uri.encode(email);
			
			Log.v("URL",""+url);
			String getURL = doSubscribe(url);
			Log.v("URL String ",""+getURL);
			// Backslashes are stripped before parsing, so an escaped "\/" in the reply becomes
			// "/".
			replaced_string = getURL.replace("\\","");
			// Wrapping the body in brackets lets one JSON object parse as a one-element array,
			// e.g. {"reply":"success"} becomes [{"reply":"success"}]. An empty body becomes [],
			// d_link stays null, and the failure dialog appears.
			replaced_string = "["+replaced_string+"]";
			Log.v("replaced ",""+replaced_string);
			try
			{
				Log.d("Go","Try");
				   
				JSONArray jArray = new JSONArray(replaced_string);
				
	            Log.i(Subscribe.class.getName(),"Number of entries " + jArray.length());
	            // With several objects d_link ends up as the last reply; an object without "reply"
	            // makes getString throw, jumping to the catch.
	            for (int i = 0; i < jArray.length(); i++)
	            {
	               JSONObject json_data = jArray.getJSONObject(i);
	               Log.i(Subscribe.class.getName(),
	                  json_data.getString("reply")
	               );
	               
	               d_link = json_data.getString("reply");
		
	            }  
	        Log.d("Data","is : "+d_link);
	        
	        // Putting the constant first keeps a null d_link on the "Sorry !" branch.
	        if("success".equals(d_link))
	        {
	        	AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
	    	    alertbox.setTitle("Thanks !");

	    	    alertbox.setMessage("Subscription Request Accepted. Verify your email to receive updates !");

	    	    alertbox.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
	    	        // go back to the home page when the button is clicked
	    	        public void onClick(DialogInterface dialog, int which) {
						Intent it = new Intent(Subscribe.this, HomePage.class);
						startActivity(it);
						finish();
	    	       }
	    	     });

	    	    alertbox.show();
				
	        }
	       
	        else
	        {
	        	AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
	    	    alertbox.setTitle("Sorry !");

	    	    alertbox.setMessage("Something goes wrong. Please try again.");

	    	    alertbox.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
	    	        // go back to the home page when the button is clicked
	    	        public void onClick(DialogInterface dialog, int which) {
						Intent it = new Intent(Subscribe.this, HomePage.class);
						startActivity(it);
						finish();
	    	       }
	    	     });

	    	    alertbox.show();
	        }
		}
			catch(Exception e)
			{
				// Parse failures are only logged here; neither dialog is shown.
				e.printStackTrace();
			}
		}
			
	else
	  {
		doNetworkAlert();  
	  }
		
	}	
	
	/**
	 * Performs a blocking GET and joins the body's lines with no separators. A non-200 status
	 * yields an empty string, and an exception yields whatever was read before it.
	 */
	public String doSubscribe(String subURL)
	{
		StringBuilder builder = new StringBuilder();
		HttpClient client = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(subURL);
		try {
			HttpResponse response = client.execute(httpGet);
			StatusLine statusLine = response.getStatusLine();
			int statusCode = statusLine.getStatusCode();
			if (statusCode == 200) {
				HttpEntity entity = response.getEntity();
				InputStream content = entity.getContent();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(content));
				String line;
				while ((line = reader.readLine()) != null) {
					builder.append(line);
				}
			} else {
				// The log tag is the Syllabus class name, not this class.
				Log.e(Syllabus.class.toString(), "Failed to download file");
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// A fresh client is built per call, so its connection manager is shut down before
		// returning.
		client.getConnectionManager().shutdown();
		return builder.toString();
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			startActivity(new Intent(this, Login.class));
			finish();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

}
