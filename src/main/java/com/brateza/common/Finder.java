package com.brateza.common;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brateza.R;
import com.brateza.login.HomePage;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Browses the app's folder on external storage, where Syllabus and Papers save their downloads.
 * A tapped folder is listed in place of the current one, "../" goes up one folder below the root,
 * and a tapped file is opened with ACTION_VIEW and the type its name gives.
 */
public class Finder extends BaseActivity {

	private ListView list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.finder);
		myPath = (TextView) findViewById(R.id.TextView01);
		list = (ListView) findViewById(R.id.listview);
		root = Environment.getExternalStorageDirectory().getPath() + "/GTUApp";
		new File(root).mkdirs();
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				File file = new File(path.get(position));
				if (file.isDirectory()) {
					getDir(file.getPath());
				} else {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(file), URLConnection.guessContentTypeFromName(file.getName()));
					try {
						startActivity(intent);
					} catch (Exception e) {
					}
				}
			}
		});
		getDir(root);
	}

	private void getDir(String dirPath) {
		myPath.setText("Location: " + dirPath);
		item = new ArrayList<String>();
		path = new ArrayList<String>();
		File dir = new File(dirPath);
		if (!dirPath.equals(root)) {
			item.add("../");
			path.add(dir.getParent());
		}
		File[] files = dir.listFiles();
		Arrays.sort(files);
		for (File file : files) {
			item.add(file.isDirectory() ? file.getName() + "/" : file.getName());
			path.add(file.getPath());
		}
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, item));
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			startActivity(new Intent(this, HomePage.class));
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
