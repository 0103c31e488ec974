/*
 * Keeps how far each thread of a download has got in a SQLite table, keyed by URL and thread id,
 * so that an interrupted download can resume. save inserts the first rows for a URL, update
 * rewrites the lengths of rows that already exist, getData reads them back as a map of thread id
 * to length, and delete drops every row of a URL. Because update changes only existing rows, save
 * has to run first for a URL.
 */
package com.google.zxing.android;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * How far each thread of a download has come, by the download's URL, so that it can resume.
 */
public class ThreadStore extends SQLiteOpenHelper {

	public ThreadStore(Context context) {
		// The database file is download.db at schema version 1, and onCreate runs only when that
		// file does not exist yet.
		super(context, "download.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS threadprogress (url TEXT, threadid INTEGER, length INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** Thread id to the bytes it has written. */
	public Map getData(String url) {
		Map data = new HashMap();
		// The URL is bound as a parameter, so every character in it is matched literally.
		Cursor cursor = getReadableDatabase().rawQuery("SELECT threadid, length FROM threadprogress WHERE url = ?", new String[] { url });
		while (cursor.moveToNext()) {
			// Keys and values are boxed as Integers, and a URL with no rows gives an empty map
			// rather than null.
			data.put(cursor.getInt(0), cursor.getInt(1));
		}
		cursor.close();
		return data;
	}

	public void save(String url, Map data) {
		SQLiteDatabase db = getWritableDatabase();
		// Each call is one transaction. If an insert throws, setTransactionSuccessful is never
		// reached and endTransaction rolls back every row of the call.
		db.beginTransaction();
		try {
			for (Iterator it = data.entrySet().iterator(); it.hasNext();) {
				Map.Entry entry = (Map.Entry) it.next();
				db.execSQL("INSERT INTO threadprogress (url, threadid, length) VALUES (?, ?, ?)", new Object[] { url, entry.getKey(), entry.getValue() });
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public void update(String url, Map data) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			for (Iterator it = data.entrySet().iterator(); it.hasNext();) {
				Map.Entry entry = (Map.Entry) it.next();
				// An entry whose thread id has no row for this URL matches nothing and changes
				// nothing.
				db.execSQL("UPDATE threadprogress SET length = ? WHERE url = ? AND threadid = ?", new Object[] { entry.getValue(), url, entry.getKey() });
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public void delete(String url) {
		getWritableDatabase().execSQL("DELETE FROM threadprogress WHERE url = ?", new Object[] { url });
	}
}
