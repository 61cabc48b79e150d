package com.brateza.colleges;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * The college directory. The database lives in memory and is filled from assets/colleges.tsv
 * each time it is opened, so a new DBHelper sees the shipped data even after a list has emptied
 * its table. Each line of the file is a table name, then cname, caddress, ccity, cdist, cphone,
 * cfax and ctype, separated by tabs.
 */
public class DBHelper extends SQLiteOpenHelper {

	public static final String tableName1 = "colleges";
	public static final String tableName2 = "mba_colleges";
	public static final String tableName3 = "mca_colleges";
	private static final String[] columns = { "cname", "caddress", "ccity", "cdist", "cphone", "cfax", "ctype" };
	private Context context;

	public DBHelper(Context context) {
		super(context, null, null, 1);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (String table : new String[] { tableName1, tableName2, tableName3 }) {
			db.execSQL("CREATE TABLE " + table + " (cname TEXT, caddress TEXT, ccity TEXT, cdist TEXT, "
					+ "cphone TEXT, cfax TEXT, ctype INTEGER)");
		}
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("colleges.tsv")));
			String line;
			while ((line = reader.readLine()) != null) {
				String[] fields = line.split("\t");
				ContentValues values = new ContentValues();
				for (int i = 0; i < columns.length; i++) {
					values.put(columns[i], fields[i + 1]);
				}
				db.insert(fields[0], null, values);
			}
			reader.close();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
