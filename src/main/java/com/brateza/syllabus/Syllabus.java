/*
 * Lets the user choose degree, branch and semester, asks the server for a download link for that
 * choice, and saves the file as a zip in external storage with a progress bar. The download button
 * checks connectivity, shows the progress dialog and calls startThread. The worker thread runs
 * makeRequest, which builds the query from the three spinner texts and keeps the server's "reply"
 * in sflag. It then posts startDrawing to the main thread, which passes sflag as the URL to
 * DownloadFileAsync or shows an alert that restarts the screen. The degree listener swaps the
 * branch and semester spinner contents, so the choices in spinners 2 and 3 depend on the degree
 * picked.
 */
package com.brateza.syllabus;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import com.brateza.R;
import com.brateza.common.BaseActivity;
import com.brateza.common.Common;
import com.brateza.login.HomePage;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class Syllabus extends BaseActivity {
	/**
	 * These adapters are replaced on every degree selection.
	 */
	ArrayAdapter<CharSequence> adapter2;
	ArrayAdapter<CharSequence> adapter3;
	Spinner spinner1, spinner2, spinner3;
	private Button startBtn;
	private Handler mHandler;
	private Thread thread;
	private ProgressDialog mProgressDialog;
	/**
	 * URL returned by the server: set on the worker thread and read in startDrawing.
	 */
	private String sflag;
	HttpResponse response;
	JSONObject json = new JSONObject();
	private String reply = null;
	HttpClient httpclient = new DefaultHttpClient();
	HttpGet httpget;

	/**
	 * onCreateDialog ignores the id, so both constants would produce the same horizontal progress
	 * dialog; only DIALOG_DOWNLOAD_PROGRESS is used.
	 */
	public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
	public static final int DIALOG_DOWNLOAD_LOADING = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.syllabus);
		spinner1 = (Spinner) findViewById(R.id.degree);
		// A Spinner also reports its initial selection, so branch and semester get adapters before
		// the user touches anything.
		spinner1.setOnItemSelectedListener(new MyOnItemSelectedListener());
		startBtn = (Button) findViewById(R.id.download);
		startBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// This uses Common's connectivity check, not this class's override of
				// checkNetworkRechability.
				if (Common.checkNetworkRechability(Syllabus.this)) {
					showDialog(DIALOG_DOWNLOAD_PROGRESS);
					startThread();
				} else {
					doNetworkAlert();
				}
			}
		});

	}

	/**
	 * Spinner display texts go into the query as they are; for example, stream "BE", branch
	 * "Computer" and sem "3" end the URL with "stream=BE&branch=Computer&sem=3". It returns the
	 * "reply" string, or null when the response does not parse.
	 */
	private String makeRequest() {
		reply = null;
		try {
			String url = "http://www.app-backend.example/data/wc/syllabus/detail.php?d=a&action=req&";
			spinner1 = (Spinner) findViewById(R.id.degree);
			spinner2 = (Spinner) findViewById(R.id.branch);
			spinner3 = (Spinner) findViewById(R.id.semester);
			String stream = spinner1.getSelectedItem().toString();
			String branch = spinner2.getSelectedItem().toString();
			String sem = spinner3.getSelectedItem().toString();
			url = url + "stream=" + stream + "&branch=" + branch + "&sem=" + sem;
			reply = new JSONObject(Common.getJsonResponse(url)).getString("reply");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return reply;
	}

	private Runnable startDrawing = new Runnable() {

		public void run() {
			// A null or empty reply means no link was given, so the alert is shown and the screen
			// restarts.
			if (sflag != null && !sflag.equalsIgnoreCase("")) {
				showDialog(DIALOG_DOWNLOAD_PROGRESS);
				new DownloadFileAsync().execute(sflag);
			} else {
				doAlert("Something goes wrong ! Try again..");
			}
			stopThread();
		}
	};

	// starting the thread here
	private synchronized void startThread() {
		if (thread != null)
			stopThread();
		// The Handler belongs to the main thread because startThread is called from the button's
		// click handler.
		mHandler = new Handler();
		thread = new Thread() {
			public void run() {
				try {

					sflag = makeRequest();
					mHandler.post(startDrawing);

				} catch (Exception e) {
					stopThread();
					e.printStackTrace();
				}
			}
		};
		thread.start();
	}

	// stopping the thread here
	private synchronized void stopThread() {
		try {
			if (thread != null) {
				thread = null;
				mHandler = null;
			}
		} catch (Exception e) {
			Toast.makeText(this, "Connection Interrupted ! Try Again.", Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}

	private void doAlert(String messege) {
		AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
		alertbox.setTitle("Warning");
		alertbox.setMessage(messege);
		alertbox.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Ok starts a fresh copy of this screen and finishes the current one, which resets
				// all three spinners.
				startActivity(new Intent(Syllabus.this, Syllabus.class));
				Syllabus.this.finish();
			}
		});
		alertbox.show();
	}

	public class MyOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

		/**
		 * pos 0 loads branch_be and bsem; any other position loads branch_other, and the semester
		 * list then depends on pos: 2 gives dsem, 3 and 4 give msem, 5 gives mcasem. For example,
		 * pos 1 changes the branch list but leaves whatever semester adapter was set before.
		 */
		public void onItemSelected(AdapterView<?> parent, View v, int pos, long id) {
			spinner1 = (Spinner) findViewById(R.id.degree);
			spinner2 = (Spinner) findViewById(R.id.branch);
			spinner3 = (Spinner) findViewById(R.id.semester);
			if (pos == 0) {
				adapter2 = ArrayAdapter.createFromResource(Syllabus.this, R.array.branch_be,
						android.R.layout.simple_spinner_item);
				adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinner2.setAdapter(adapter2);
				adapter2.notifyDataSetChanged();

				adapter3 = ArrayAdapter.createFromResource(Syllabus.this, R.array.bsem,
						android.R.layout.simple_spinner_item);
				adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinner3.setAdapter(adapter3);
				adapter3.notifyDataSetChanged();
			} else {
				adapter2 = ArrayAdapter.createFromResource(Syllabus.this, R.array.branch_other,
						android.R.layout.simple_spinner_item);
				adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinner2.setAdapter(adapter2);
				adapter2.notifyDataSetChanged();
			}

			if (pos == 2) {

				adapter3 = ArrayAdapter.createFromResource(Syllabus.this, R.array.dsem,
						android.R.layout.simple_spinner_item);
				adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinner3.setAdapter(adapter3);
				adapter3.notifyDataSetChanged();
			} else if (pos == 3) {

				adapter3 = ArrayAdapter.createFromResource(Syllabus.this, R.array.msem,
						android.R.layout.simple_spinner_item);
				adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinner3.setAdapter(adapter3);
				adapter3.notifyDataSetChanged();

			} else if (pos == 4) {
				adapter3 = ArrayAdapter.createFromResource(Syllabus.this, R.array.msem,
						android.R.layout.simple_spinner_item);
				adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinner3.setAdapter(adapter3);
				adapter3.notifyDataSetChanged();
			} else if (pos == 5) {
				adapter3 = ArrayAdapter.createFromResource(Syllabus.this, R.array.mcasem,
						android.R.layout.simple_spinner_item);
				adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinner3.setAdapter(adapter3);
			}
		}

		public void onNothingSelected(AdapterView<?> parent) {

		}

	}

	@Override
	protected Dialog onCreateDialog(int id) {

		// The dialog is kept in mProgressDialog so onProgressUpdate can reach it; the Activity
		// keeps a created dialog per id and reuses it on later showDialog calls.
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage("Initializing & Downloading file. Please wait.");
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setCancelable(true);
		mProgressDialog.show();
		return mProgressDialog;
	}

	class DownloadFileAsync extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... aurl) {
			int count;
			try {
				// aurl[0] is the sflag URL passed in by startDrawing.
				URL url = new URL(aurl[0]);

				// This first connection only supplies the content length; the bytes are read
				// through a second request made by openStream.
				URLConnection conexion = url.openConnection();
				conexion.connect();
				// this will be useful so that you can show a typical 0-100%
				// progress bar
				int lenghtOfFile = conexion.getContentLength();
				Log.d("ANDRO_ASYNC", "Lenght of file: " + lenghtOfFile);

				InputStream input = new BufferedInputStream(url.openStream());
				BufferedInputStream bis = new BufferedInputStream(input, 8 * 1024);
				String base = Environment.getExternalStorageDirectory().toString() + "/GTUApp/Syllabus";
				File f = new File(base);
				if (!f.exists()) {
					f.mkdirs();
				}
				// Spaces become underscores, then every "NA" is removed; for example, "BE Computer
				// NA" becomes "BE_Computer_" and the file is saved as "BE_Computer_.zip".
				String fileName = spinner1.getSelectedItem().toString() + " "
						+ spinner2.getSelectedItem().toString() + " " + spinner3.getSelectedItem().toString();
				fileName = fileName.replace(" ", "_");
				fileName = fileName.replace("NA", "");

				OutputStream output = new FileOutputStream(base + "/" + fileName + ".zip");
				BufferedOutputStream bos = new BufferedOutputStream(output, 8 * 1024);
				byte data[] = new byte[1024];

				long total = 0;
				// total is a long, so total*100 does not overflow an int; for example, 524288
				// bytes read of 2097152 publishes "25".
				while ((count = bis.read(data)) != -1) {
					total += count;
					// To show in progress dialog:
					publishProgress("" + (int) ((total * 100) / lenghtOfFile));
					bos.write(data, 0, count);
				}
				bos.flush();
				bos.close();
				bis.close();
			} catch (SocketException e) {
				return "Connection Breaked ! Try Again.";
			} catch (Exception e) {
				return "Something goes wrong ! Try again..";
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(String... progress) {
			// The percentage string published by doInBackground is turned back into an int for the
			// horizontal bar.
			mProgressDialog.setProgress(Integer.parseInt(progress[0]));
		}

		@Override
		protected void onPostExecute(String error) {
			dismissDialog(DIALOG_DOWNLOAD_PROGRESS);
			// A null result counts as success and shows the "File Downloaded" message.
			Toast.makeText(Syllabus.this, error != null ? error : "File Downloaded.. Check out Finder!", Toast.LENGTH_LONG).show();
		}

	}

	@Override
	public boolean checkNetworkRechability() {
		Boolean bNetwork = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();
		for (NetworkInfo netInfo : networkInfo) {
			int nType = netInfo.getType();
			int nSubType = netInfo.getSubtype();
			if (nType == ConnectivityManager.TYPE_WIFI) {
				bNetwork = netInfo.isConnected(); // network WIFI
				if (bNetwork)
					break;
			} else if (nType == ConnectivityManager.TYPE_MOBILE && nSubType != TelephonyManager.NETWORK_TYPE_UNKNOWN) {
				bNetwork = netInfo.isConnected(); // network 2G or 3G
				if (bNetwork)
					break;
			} else {
				bNetwork = false;
			}
		}
		return bNetwork;
	}

	@Override
	public void doNetworkAlert() {
		AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
		alertbox.setTitle("Warning");
		alertbox.setMessage("Network not available! Click Ok to enable it.");
		alertbox.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.WirelessSettings"));
				startActivity(intent);
				Syllabus.this.finish();
			}
		});
		alertbox.show();
	}

	public void doServerAlert() {
		AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
		alertbox.setTitle("Oops !");
		alertbox.setMessage("Something goes wrong ! We are fixing it soon !");
		alertbox.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Like doAlert, this restarts the screen rather than only closing the dialog.
				Intent it = new Intent(Syllabus.this, Syllabus.class);
				startActivity(it);
				Syllabus.this.finish();
			}
		});
		alertbox.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press goes to HomePage explicitly instead of to the previous screen.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			startActivity(new Intent(this, HomePage.class));
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
