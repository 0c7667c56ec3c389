/*
 * Single DAO over the shared DatabaseHelper for the ad table. insertAll replaces the whole table
 * in one transaction, so readers see either the old list or the new one. query rebuilds AdDetail
 * objects ordered by sort. Every access locks the DatabaseHelper instance, the same lock
 * AppTaskDao uses, so access through these DAOs is serialized.
 */
package com.allevia.ad.publish.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.allevia.ad.publish.model.AdDetail;

import java.util.ArrayList;

/**
 * The "ad" table: the last task list the server sent.
 */
public class AdDao {

	private static AdDao instance;
	private final DatabaseHelper dbHelper;

	private AdDao(Context context) {
		dbHelper = DatabaseHelper.getInstance(context);
	}

	public static synchronized AdDao getInstance(Context context) {
		if (instance == null)
			instance = new AdDao(context);
		return instance;
	}

	public void insertAll(ArrayList<AdDetail> list) {
		// Locking the shared helper keeps other DAO calls out while the table is emptied and
		// refilled.
		synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			try {
				// The delete and the inserts share one transaction. If any step throws,
				// endTransaction runs without setTransactionSuccessful and rolls back, so the old
				// rows stay.
				db.delete("ad", null, null);
				for (AdDetail ad : list) {
					ContentValues values = new ContentValues();
					values.put("id", ad.getAdId());
					values.put("icon", ad.getIcon());
					values.put("title", ad.getName());
					values.put("subtitle", ad.getSubtitle());
					values.put("demand", ad.getDescription());
					values.put("app_size", ad.getAppSize());
					values.put("down_url", ad.getDownloadUrl());
					values.put("sort", ad.getSort());
					values.put("pkg_name", ad.getPackageName());
					values.put("add_time", ad.getAddTime());
					values.put("state", ad.getState());
					// insert returns -1 on a failed row instead of throwing, so that row is just
					// missing and the others are kept.
					db.insert("ad", null, values);
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
	}

	public ArrayList queryAll() {
		return query(null, null);
	}

	/**
	 * Package-private so AdDao2 can filter. Null selection and args return every row, always
	 * ordered by sort.
	 */
	ArrayList query(String selection, String[] args) {
		ArrayList list = new ArrayList();
		synchronized (dbHelper) {
			Cursor c = dbHelper.getWritableDatabase().query("ad", null, selection, args, null, null, "sort");
			try {
				while (c.moveToNext()) {
					list.add(new AdDetail(c.getInt(c.getColumnIndex("id")), c.getString(c.getColumnIndex("icon")),
							c.getString(c.getColumnIndex("title")), c.getString(c.getColumnIndex("subtitle")),
							c.getString(c.getColumnIndex("demand")), c.getInt(c.getColumnIndex("app_size")),
							c.getString(c.getColumnIndex("down_url")), c.getInt(c.getColumnIndex("sort")),
							c.getString(c.getColumnIndex("pkg_name")), c.getString(c.getColumnIndex("add_time")),
							c.getInt(c.getColumnIndex("state"))));
				}
			} finally {
				// Closed in finally so an exception while building an AdDetail does not leak the
				// cursor.
				c.close();
			}
		}
		return list;
	}
}
