/*
 * Lets the user choose a previous exam paper with five spinners and download it. Picking a degree
 * refills the branch and semester spinners, and picking a season refills the year spinner.
 * Download checks the network and shows progress dialog 0. A worker thread then asks the server
 * for the paper's address and posts startDrawing back to the main thread through mHandler.
 * startDrawing hands that address to DownloadFileAsync, or shows a warning when the server gave
 * none. The five current selections name both the request and the saved file, so they are read off
 * the main thread during both steps.
 */
package com.brateza.papers;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.brateza.R;
import com.brateza.common.BaseActivity;
import com.brateza.common.Common;
import com.brateza.login.HomePage;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Previous exam papers, the twin of Syllabus: Download asks the server for the paper of the
 * chosen degree, season, year, branch and semester and saves it into the app's Papers folder.
 * Branch and semester follow the degree as in Syllabus, the years follow the season.
 */
public class Papers extends BaseActivity {

	// Semester list for each position of pdegree, which lists Syllabus's degrees in its order.
	private static final int[] semesters = { R.array.bsem, R.array.bsem, R.array.dsem, R.array.msem, R.array.msem,
			R.array.mcasem };
	/**
	 * The current items of these five spinners are put into the request and into the saved file's
	 * name.
	 */
	Spinner degree, season, year, branch, sem;
	private Handler mHandler;
	private ProgressDialog mProgressDialog;
	/**
	 * Written by the worker thread and read by startDrawing. The post through mHandler orders the
	 * write before the read.
	 */
	private String reply;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.papers);
		degree = (Spinner) findViewById(R.id.p_degree);
		season = (Spinner) findViewById(R.id.p_season);
		year = (Spinner) findViewById(R.id.p_year);
		branch = (Spinner) findViewById(R.id.p_branch);
		sem = (Spinner) findViewById(R.id.p_sem);
		// One listener serves both spinners. The season spinner refills the years, and any other
		// spinner, which here can only be the degree spinner, refills branch and semester.
		// Example: degree position 3 gives branch_other and semesters[3], which is msem. Degree
		// positions run only from 0 to 5, because semesters has six entries.
		AdapterView.OnItemSelectedListener listener = new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View v, int pos, long id) {
				if (parent == season) {
					fill(year, pos == 0 ? R.array.p_summer : R.array.p_winter);
				} else {
					fill(branch, pos == 0 ? R.array.branch_be : R.array.branch_other);
					fill(sem, semesters[pos]);
				}
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		};
		degree.setOnItemSelectedListener(listener);
		season.setOnItemSelectedListener(listener);
		findViewById(R.id.p_download).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (Common.checkNetworkRechability(Papers.this)) {
					showDialog(0);
					// The Handler is created here on the main thread, so the Runnable posted from
					// the worker runs on the main thread and can touch the views.
					mHandler = new Handler();
					new Thread() {
						public void run() {
							// makeRequest does network I/O, so it runs on this thread and not on
							// the UI thread.
							reply = makeRequest();
							mHandler.post(startDrawing);
						}
					}.start();
				} else {
					doNetworkAlert();
				}
			}
		});
	}

	/**
	 * Replaces the spinner's whole adapter, which also resets its selection to the first item of
	 * the new array.
	 */
	private void fill(Spinner spinner, int array) {
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, array,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
	}

	/** The address of the paper the server holds for the choice, or "" when it holds none. */
	private String makeRequest() {
		String url = "http://www.app-backend.example/data/wc/papers/detail.php?d=a&action=req&stream="
				+ degree.getSelectedItem() + "&season=" + season.getSelectedItem() + "&year=" + year.getSelectedItem()
				+ "&branch=" + branch.getSelectedItem() + "&sem=" + sem.getSelectedItem();
		try {
			// The server answers with JSON, and its "reply" string is the paper's address. A JSON
			// parse failure or a missing key becomes "", which startDrawing treats as no paper.
			return new JSONObject(Common.getJsonResponse(url)).getString("reply");
		} catch (JSONException e) {
			return "";
		}
	}

	private Runnable startDrawing = new Runnable() {
		public void run() {
			// A non-empty reply is used directly as the download address. An empty one leads to
			// the warning, whose Ok button starts a fresh Papers and closes this one, so the
			// spinners start over.
			if (!reply.equals("")) {
				new DownloadFileAsync().execute(reply);
			} else {
				AlertDialog.Builder alertbox = new AlertDialog.Builder(Papers.this);
				alertbox.setTitle("Warning");
				alertbox.setMessage("Something goes wrong ! Try again..");
				alertbox.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						startActivity(new Intent(Papers.this, Papers.class));
						finish();
					}
				});
				alertbox.show();
			}
		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		// The id is not checked. Only dialog 0 is ever requested, and the same ProgressDialog is
		// what DownloadFileAsync updates and dismisses.
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage("Initializing & Downloading file. Please wait.");
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setCancelable(true);
		return mProgressDialog;
	}

	/** Saves the file into the Papers folder; returns null, or the message for a broken download. */
	class DownloadFileAsync extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... aurl) {
			try {
				// The content length comes from the response header, and the percentage on each
				// chunk is derived from it.
				URLConnection connection = new URL(aurl[0]).openConnection();
				int length = connection.getContentLength();
				File dir = new File(Environment.getExternalStorageDirectory() + "/GTUApp/Papers");
				dir.mkdirs();
				String fileName = degree.getSelectedItem() + "_" + season.getSelectedItem() + "_" + year.getSelectedItem()
						+ "_" + branch.getSelectedItem() + "_" + sem.getSelectedItem();
				// Removes every "NA" substring from the joined name. For example, X_NA_Y becomes
				// X__Y.
				fileName = fileName.replace("NA", "");
				InputStream input = new BufferedInputStream(connection.getInputStream());
				OutputStream output = new FileOutputStream(new File(dir, fileName + ".zip"));
				byte data[] = new byte[1024];
				long total = 0;
				int count;
				while ((count = input.read(data)) != -1) {
					total += count;
					// total is a long, so total * 100 does not overflow for large files. Example:
					// 512 bytes read of a 2048-byte file gives 51200 / 2048 = 25 percent.
					publishProgress((int) (total * 100 / length));
					output.write(data, 0, count);
				}
				output.close();
				input.close();
				return null;
			} catch (IOException e) {
				// Any I/O failure, whether in connecting, creating the file or reading the stream,
				// ends in this message instead of null.
				return "Connection Breaked ! Try Again.";
			}
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			mProgressDialog.setProgress(progress[0]);
		}

		@Override
		protected void onPostExecute(String error) {
			// Runs on the main thread after doInBackground. A null result means success and picks
			// the Finder toast, and a non-null result is shown as it is.
			dismissDialog(0);
			Toast.makeText(Papers.this, error != null ? error : "File Downloaded.. Check out Finder!",
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back leads to HomePage and closes this screen instead of going to the previous screen.
		// Only the first press counts, so a held key is not repeated.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			startActivity(new Intent(this, HomePage.class));
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
