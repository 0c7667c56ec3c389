/*
 * Stores push messages in the pushmsg table of the DBHelper database. insert adds a row with its
 * id, queryById reads the last row stored for an id, and update rewrites the other columns of
 * every row with that id. Each call locks on the helper, reopens the kept handle if needed and
 * closes it afterwards; exceptions are printed and not passed on.
 */
package com.elnera.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elnera.model.PushMsg;

public class PushMsgDao {

	private static PushMsgDao mDao = null;
	private DBHelper dbHelper;
	private SQLiteDatabase db;
	private static final String TABLE_NAME = "pushmsg";

	private PushMsgDao(Context context) {
		dbHelper = DBHelper.getInstance(context);
		db = dbHelper.getWritableDatabase();
	}

	public static PushMsgDao getInstance(Context context) {
		if (mDao == null) {
			mDao = new PushMsgDao(context);
		}
		return mDao;
	}

	/** Every column but id, which update keeps as its key. */
	private static ContentValues toValues(PushMsg msg) {
		ContentValues values = new ContentValues();
		values.put("title", msg.getTitle());
		values.put("content", msg.getContent());
		values.put("url", msg.getUrl());
		values.put("type", msg.getType());
		values.put("ispush", msg.getIspush());
		return values;
	}

	public int insert(PushMsg msg) {
		// Stays -1 when the insert throws. SQLiteDatabase.insert itself also returns -1 on
		// failure, and otherwise returns the new row id, cast here to int.
		int index = -1;
		synchronized (dbHelper) {
			if (!db.isOpen())
				db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			try {
				ContentValues values = toValues(msg);
				values.put("id", msg.getId());
				index = (int) db.insert(TABLE_NAME, null, values);
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
				db.close();
			}
		}
		return index;
	}

	/**
	 * The newest message stored under this notification id, or null if there is none.
	 */
	public PushMsg queryById(String id) {
		PushMsg msg = null;
		synchronized (dbHelper) {
			if (!db.isOpen())
				db = dbHelper.getWritableDatabase();
			// Ordering by rowid descending with a limit of 1 picks the last inserted row when
			// several share this id.
			Cursor cursor = db.query(TABLE_NAME, null, "id = ?", new String[] { id },
					null, null, "rowid desc", "1");
			try {
				// moveToFirst is false on an empty result, which leaves msg null.
				if (cursor.moveToFirst()) {
					msg = new PushMsg(cursor.getString(cursor.getColumnIndex("id")),
							cursor.getString(cursor.getColumnIndex("title")),
							cursor.getString(cursor.getColumnIndex("content")),
							cursor.getString(cursor.getColumnIndex("url")),
							cursor.getString(cursor.getColumnIndex("type")),
							cursor.getString(cursor.getColumnIndex("ispush")));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cursor.close();
				db.close();
			}
		}
		return msg;
	}

	public void update(PushMsg msg) {
		synchronized (dbHelper) {
			if (!db.isOpen())
				db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			try {
				// If no row has this id nothing is written, and the number of rows changed is not
				// returned.
				db.update(TABLE_NAME, toValues(msg), "id = ?", new String[] { msg.getId() });
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
				db.close();
			}
		}
	}

}
