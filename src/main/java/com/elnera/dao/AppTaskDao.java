/*
 * Reads and writes AppTask rows in the apptask table of the DBHelper database through one shared
 * instance. Every method takes the helper's lock, reopens the kept handle if an earlier call
 * closed it, does its work and closes the handle again, so calls from several threads run one at a
 * time. updateAll and updatenotcursec both go through write, which updates by id and inserts when
 * no row matched.
 */
package com.elnera.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elnera.model.AppTask;

import java.util.ArrayList;

public class AppTaskDao {

	private static AppTaskDao mDao = null;
	private DBHelper dbHelper;
	/**
	 * Closed at the end of every method, so each method checks isOpen and fetches a writable
	 * handle before use.
	 */
	private SQLiteDatabase db;
	private static final String TABLE_NAME = "apptask";

	private AppTaskDao(Context context) {
		dbHelper = DBHelper.getInstance(context);
		db = dbHelper.getWritableDatabase();
	}

	public static synchronized AppTaskDao getInstance(Context context) {
		if (mDao == null) {
			mDao = new AppTaskDao(context);
		}
		return mDao;
	}

	/**
	 * With withCursec false the cursec column is left out, so an update keeps the value already
	 * stored.
	 */
	private ContentValues toValues(AppTask task, boolean withCursec) {
		ContentValues values = new ContentValues();
		values.put("id", task.getId());
		values.put("packagename", task.getPackagename());
		values.put("taskstep", task.getTaskstep());
		values.put("totalsec", task.getTotalsec());
		if (withCursec)
			values.put("cursec", task.getCursec());
		return values;
	}

	public void insert(AppTask task) {
		synchronized (dbHelper) {
			if (!db.isOpen())
				db = dbHelper.getWritableDatabase();
			try {
				db.insert(TABLE_NAME, null, toValues(task, true));
			} finally {
				db.close();
			}
		}
	}

	/**
	 * Writes every column of the task's row, the counted seconds included.
	 */
	public void updateAll(AppTask task) {
		write(task, true);
	}

	/**
	 * Writes the task's package, step and time limit and keeps the seconds already counted; a task
	 * with no row yet is inserted with its own count.
	 */
	public void updatenotcursec(AppTask task) {
		write(task, false);
	}

	private void write(AppTask task, boolean withCursec) {
		synchronized (dbHelper) {
			if (!db.isOpen())
				db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			try {
				// update returns how many rows matched the id. For task 5 with no row it returns
				// 0, and the insert below runs with the full values, cursec included.
				int rows = db.update(TABLE_NAME, toValues(task, withCursec), "id = ?",
						new String[] { String.valueOf(task.getId()) });
				if (rows == 0)
					db.insert(TABLE_NAME, null, toValues(task, true));
				// Without this mark, endTransaction rolls the update and insert back.
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
				db.close();
			}
		}
	}

	public void deleteById(int id) {
		synchronized (dbHelper) {
			if (!db.isOpen())
				db = dbHelper.getWritableDatabase();
			try {
				db.delete(TABLE_NAME, "id = ?", new String[] { String.valueOf(id) });
			} finally {
				db.close();
			}
		}
	}

	public void deleteAll() {
		synchronized (dbHelper) {
			if (!db.isOpen())
				db = dbHelper.getWritableDatabase();
			try {
				db.delete(TABLE_NAME, null, null);
			} finally {
				db.close();
			}
		}
	}

	public ArrayList<AppTask> getAppTaskAll() {
		return query(null, null);
	}

	/**
	 * The task's row, or null if it has none.
	 */
	public AppTask getAppTaskByTid(int tid) {
		ArrayList<AppTask> tasks = query("id = ?", new String[] { String.valueOf(tid) });
		return tasks.isEmpty() ? null : tasks.get(0);
	}

	public int getcount() {
		// Counts by loading every row into AppTask objects first.
		return getAppTaskAll().size();
	}

	private ArrayList<AppTask> query(String where, String[] args) {
		ArrayList<AppTask> tasks = new ArrayList<AppTask>();
		synchronized (dbHelper) {
			if (!db.isOpen())
				db = dbHelper.getWritableDatabase();
			Cursor cursor = db.query(TABLE_NAME, null, where, args, null, null, null);
			try {
				while (cursor.moveToNext()) {
					tasks.add(new AppTask(cursor.getInt(cursor.getColumnIndex("id")),
							cursor.getString(cursor.getColumnIndex("packagename")),
							cursor.getString(cursor.getColumnIndex("taskstep")),
							cursor.getInt(cursor.getColumnIndex("cursec")),
							cursor.getInt(cursor.getColumnIndex("totalsec"))));
				}
			} finally {
				cursor.close();
				// The list was filled from the cursor before this point, so closing the handle
				// here does not change the result.
				db.close();
			}
		}
		return tasks;
	}
}
