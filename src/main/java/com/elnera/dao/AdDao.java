/*
 * Stores the ad list in the SQLite table adlist through one shared instance built on DBHelper's
 * writable database. Each call locks on the helper and reopens the database if an earlier call
 * closed it. Most calls also wrap their work in a transaction and close the database when done, so
 * the next call usually has to reopen it. insertAll replaces the whole table: it counts rows
 * through queryAll, deletes them, then inserts the items one by one, and each insert opens and
 * closes the database again.
 */
package com.elnera.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.elnera.model.ActiveItem;

import java.util.ArrayList;

public class AdDao {

	private static AdDao mDao = null;
	private DBHelper dbHelper;
	private SQLiteDatabase db;
	private static final String TABLE_NAME = "adlist";

	private AdDao(Context context) {
		dbHelper = DBHelper.getInstance(context);
		db = dbHelper.getWritableDatabase();
	}

	/**
	 * The first caller's context builds the instance; contexts passed on later calls are ignored.
	 */
	public static AdDao getInstance(Context context) {
		if (mDao == null) {
			mDao = new AdDao(context);
		}
		return mDao;
	}

	// 判断数据是否存在
	public boolean isExist(ActiveItem activeItem) {
		boolean isExist = false;
		// Unlike the other methods, this lookup runs outside a transaction and leaves the database
		// open.
		synchronized (dbHelper) {
			if (!db.isOpen())
				db = dbHelper.getWritableDatabase();
			String sql = "id = ?";
			Cursor cursor = db.query(TABLE_NAME, null, sql,
					new String[] { activeItem.getId() + "" }, null, null, null);
			// Any row with this id counts as a match; only the row count is read.
			if (cursor.getCount() > 0) {
				isExist = true;
				cursor.close();
			} else {
				isExist = false;
				cursor.close();
			}
		}
		return isExist;
	}

	public int insert(ActiveItem activeItem) {
		int index = -1;
		synchronized (dbHelper) {
			if (!db.isOpen())
				db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			try {
				ContentValues values = new ContentValues();
				values.put("id", activeItem.getId());
				values.put("title", activeItem.getTitle());
				values.put("time", activeItem.getTime());
				values.put("imgurl", activeItem.getImgurl());
				values.put("pageLink", activeItem.getPageLink());
				values.put("url", activeItem.getUrl());
				values.put("status", activeItem.getStatus());
				values.put("adtab", activeItem.getAdTab());


				// SQLiteDatabase.insert returns -1 on failure, and a caught exception also leaves
				// index at -1, so callers test for a negative result.
				index = (int) db.insert(TABLE_NAME, null, values);
				db.setTransactionSuccessful();
			} catch (SQLException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
				// Closing here makes the next call reopen the database through its isOpen check.
				db.close();
			}
		}
		return index;
	}

	public boolean insertAll(ArrayList<ActiveItem> items) {
		boolean isSuccess = false;
		// The delete is skipped for an empty table, so either way no old rows remain before
		// inserting.
		if (getcount() > 0) {
			delete();
		}
		// Stops at the first failed insert and returns false; the old rows are already gone and
		// the rows inserted so far stay. An empty list just clears the table and returns true.
		for (int i = 0; i < items.size(); i++) {
			int insert = insert(items.get(i));
			if (insert < 0) {
				isSuccess = false;
				return isSuccess;
			}
		}
		isSuccess = true;
		return isSuccess;
	}


	public void delete() {
		synchronized (dbHelper) {
			if (!db.isOpen())
				db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			try {
				String sql = null;
				// A null where clause removes every row.
				db.delete(TABLE_NAME, sql, null);
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
				db.close();
			}
		}
	}

	public ArrayList<ActiveItem> queryAll() {
		ArrayList<ActiveItem> lists = new ArrayList<ActiveItem>();
		synchronized (dbHelper) {
			if (!db.isOpen())
				db = dbHelper.getWritableDatabase();
			// The read runs inside a transaction that is marked successful only if every row was
			// converted.
			db.beginTransaction();
			Cursor cursor = db.query(TABLE_NAME, null, null,
					null, null, null, null);
			try {
				while (cursor.moveToNext()) {
					int id = cursor.getInt(cursor.getColumnIndex("id"));
					String title = cursor.getString(cursor
							.getColumnIndex("title"));
					String time = cursor.getString(cursor
							.getColumnIndex("time"));
					String imgurl = cursor.getString(cursor
							.getColumnIndex("imgurl"));
					String pageLink = cursor.getString(cursor
							.getColumnIndex("pageLink"));
					String url = cursor.getString(cursor
							.getColumnIndex("url"));
					String status = cursor.getString(cursor
							.getColumnIndex("status"));
					String adtab = cursor.getString(cursor
							.getColumnIndex("adtab"));

					// id is read as an int and the other seven columns as strings, in the
					// constructor's order.
					lists.add(new ActiveItem(id, title, time, imgurl, pageLink,
							url,status,adtab));
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
				db.close();
				// The cursor is closed in the finally block after the database, so it is released
				// even when reading a row fails.
				cursor.close();
			}
		}
		return lists;
	}

	public void update(int id) {
		synchronized (dbHelper) {
			if (!db.isOpen())
				db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			try {
				String where = "id=?";
				// The id is converted to text for the id=? selection.
				String[] whereValue = { id + "" };
				db.update(TABLE_NAME, null, where, whereValue);
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
				db.close();
			}
		}
	}

	public int getcount() {
		// Counting loads and builds every row, so it costs a full queryAll, including that
		// method's close of the database.
		ArrayList<ActiveItem> arrayList = queryAll();
		return arrayList.size();
	}

}
