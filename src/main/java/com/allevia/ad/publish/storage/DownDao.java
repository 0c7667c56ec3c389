/*
 * Writes and lists download records through the shared DatabaseHelper. Each database call holds
 * that helper's lock, so threads using this DAO take turns.
 */
package com.allevia.ad.publish.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.allevia.ad.publish.model.DownloadRecord;

import java.util.ArrayList;

/**
 * The "down" table: the ads whose app this device has downloaded.
 */
public class DownDao {

	private static DownDao instance;
	private final DatabaseHelper dbHelper;

	private DownDao(Context context) {
		dbHelper = DatabaseHelper.getInstance(context);
	}

	public static synchronized DownDao getInstance(Context context) {
		if (instance == null)
			instance = new DownDao(context);
		return instance;
	}

	public void insert(DownloadRecord down) {
		ContentValues values = new ContentValues();
		values.put("id", down.getId());
		values.put("add_time", down.getAddTime());
		synchronized (dbHelper) {
			// id is the table's primary key, so CONFLICT_IGNORE drops a repeat: inserting id 7
			// twice keeps the first add_time.
			dbHelper.getWritableDatabase().insertWithOnConflict("down", null, values,
					SQLiteDatabase.CONFLICT_IGNORE);
		}
	}

	public ArrayList<DownloadRecord> queryAll() {
		ArrayList<DownloadRecord> list = new ArrayList<DownloadRecord>();
		synchronized (dbHelper) {
			Cursor c = dbHelper.getWritableDatabase().query("down", null, null, null, null, null, null);
			try {
				while (c.moveToNext()) {
					// Columns are read by position, 0 for id and 1 for add_time, following the
					// order in the create table statement.
					list.add(new DownloadRecord(c.getInt(0), c.getString(1)));
				}
			} finally {
				c.close();
			}
		}
		return list;
	}
}
