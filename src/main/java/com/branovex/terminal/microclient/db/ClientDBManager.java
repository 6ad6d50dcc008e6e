/*
 * Keeps a one-row SQLite table in the "egame" database that links an image file path to the begin
 * time it belongs to. Callers build the manager, call openDB before any query or insert, and call
 * closeDB afterwards. The db field stays null until openDB runs. insertImage clears the table
 * before it adds a row, so getImage and checkImage only ever see the latest record.
 */
package com.branovex.terminal.microclient.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 攫取内存数据库操作类
 */
public class ClientDBManager {

	public static final String KEY_ID = "_id";
	private static final String BEGIN_TIME = "begintime";
	private static final String END_TIME = "endtime";
	private static final String IMAGE_DATA = "imagedata";
	private static final String IMAGE_TABLE = "logo_image";
	private static final String DATABASE_NAME = "egame";
	private static final int DATABASE_VERSION = 1;
	private DatabaseHelper DBHelper;
	private SQLiteDatabase db;

	/**
	 * insertImage writes only BEGIN_TIME and IMAGE_DATA, so END_TIME stays null in the rows it
	 * adds.
	 */
	private static final String CREATE_IMAGE = "create table if not exists "
			+ IMAGE_TABLE
			+ "(_id integer primary key autoincrement, "
			+ IMAGE_DATA
			+ " text, "
			+ BEGIN_TIME
			+ " bigint, "
			+ END_TIME
			+ " bigint " + ");";

	public ClientDBManager(Context context) {
		DBHelper = new DatabaseHelper(context);
	}

	public SQLiteDatabase openDB() {
		db = DBHelper.getWritableDatabase();
		return db;
	}

	public void closeDB() {
		DBHelper.close();
	}

	/**
	 * Returns the path from the first row, or the empty string when the table has no rows or the
	 * query gives no cursor.
	 */
	public String getImage() {
		String imageDataPath = "";
		Cursor result = db.query(true, IMAGE_TABLE,
				new String[] { IMAGE_DATA }, null, null, null, null, null,
				null);
		if (result != null) {
			if (result.getCount() > 0) {
				if (result.moveToFirst()) {
					imageDataPath = result.getString(result
							.getColumnIndex(IMAGE_DATA));
				}
			}
			result.close();
		}
		return imageDataPath;
	}

	/**
	 * True when a stored row's begin time equals beginTime exactly; the long goes straight into
	 * the selection text, e.g. "begintime = 1700000000000".
	 */
	public boolean checkImage(long beginTime) {
		boolean flag = false;
		Cursor result = db.query(true, IMAGE_TABLE, new String[] { KEY_ID },
				BEGIN_TIME + " = " + beginTime, null, null, null, null, null);
		if (result != null) {
			if (result.getCount() > 0) {
				flag = true;
			}
			result.close();
		}
		return flag;
	}

	/**
	 * Deletes every row first, so the table never holds more than one record; returns the new row
	 * id, or -1 if the insert fails.
	 */
	public long insertImage(long beginTime, String imageDataPath) {
		db.delete(IMAGE_TABLE, null, null);
		ContentValues initialValues = new ContentValues();
		initialValues.put(BEGIN_TIME, beginTime);
		initialValues.put(IMAGE_DATA, imageDataPath);
		return db.insert(IMAGE_TABLE, null, initialValues);
	}

	class DatabaseHelper extends SQLiteOpenHelper {

		public DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(CREATE_IMAGE);
		}

		/**
		 * Runs only when DATABASE_VERSION is raised above the stored version, and leaves the
		 * existing table unchanged.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
