/*
 * Single DAO over the shared DatabaseHelper for per-ad play tracking, looked up by ad id. insert
 * replaces a conflicting row, update keeps the larger of the stored and new seconds before
 * replacing, and updateCurSec only changes the seconds of an existing row. Every call locks the
 * helper, the same lock AdDao uses.
 */
package com.allevia.ad.publish.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.allevia.ad.publish.model.AppTaskInfo;

import java.util.ArrayList;

/**
 * The "apptask" table: seconds played per ad for its current step.
 */
public class AppTaskDao {

	private static AppTaskDao instance;
	private final DatabaseHelper dbHelper;

	private AppTaskDao(Context context) {
		dbHelper = DatabaseHelper.getInstance(context);
	}

	public static synchronized AppTaskDao getInstance(Context context) {
		if (instance == null)
			instance = new AppTaskDao(context);
		return instance;
	}

	public void insert(AppTaskInfo task) {
		ContentValues values = new ContentValues();
		values.put("id", task.getAdId());
		values.put("pkg_name", task.getPackageName());
		values.put("title", task.getTitle());
		values.put("cur_sec", task.getProgress());
		values.put("total_sec", task.getTotal());
		synchronized (dbHelper) {
			// CONFLICT_REPLACE overwrites the conflicting row when a unique constraint is hit. A
			// plain insert therefore sets cur_sec to the task's value even if it is lower than
			// before.
			dbHelper.getWritableDatabase().insertWithOnConflict("apptask", null, values,
					SQLiteDatabase.CONFLICT_REPLACE);
		}
	}

	/**
	 * Stores a task rebuilt from the task list; the seconds already played for its ad carry over.
	 */
	public void update(AppTaskInfo task) {
		synchronized (dbHelper) {
			Cursor c = dbHelper.getWritableDatabase().query("apptask", new String[] { "cur_sec" }, "id = ?",
					new String[] { String.valueOf(task.getAdId()) }, null, null, null);
			try {
				// Progress only grows: stored 40 and new 10 give 40, while stored 5 and new 10
				// keep 10. The task object itself is changed, so the caller sees the carried
				// value.
				if (c.moveToFirst() && c.getInt(0) > task.getProgress()) {
					task.setProgress(c.getInt(0));
				}
			} finally {
				c.close();
			}
			// insert takes the same lock again. Java monitors are reentrant, so this does not
			// deadlock, and other callers see the read and the write as one step.
			insert(task);
		}
	}

	/**
	 * Changes no row when the ad isn't stored yet, because it never inserts.
	 */
	public void updateCurSec(AppTaskInfo task) {
		ContentValues values = new ContentValues();
		values.put("cur_sec", task.getProgress());
		synchronized (dbHelper) {
			dbHelper.getWritableDatabase().update("apptask", values, "id = ?",
					new String[] { String.valueOf(task.getAdId()) });
		}
	}

	public void deleteById(int adid) {
		synchronized (dbHelper) {
			dbHelper.getWritableDatabase().delete("apptask", "id = ?", new String[] { String.valueOf(adid) });
		}
	}

	public void deleteAll() {
		synchronized (dbHelper) {
			dbHelper.getWritableDatabase().delete("apptask", null, null);
		}
	}

	/**
	 * Returns AppTaskInfo objects in a raw ArrayList, in SQLite's row order, since no ORDER BY is
	 * given.
	 */
	public ArrayList queryAll() {
		ArrayList list = new ArrayList();
		synchronized (dbHelper) {
			Cursor c = dbHelper.getWritableDatabase().query("apptask", null, null, null, null, null, null);
			try {
				while (c.moveToNext()) {
					list.add(new AppTaskInfo(c.getInt(c.getColumnIndex("id")), c.getString(c.getColumnIndex("pkg_name")),
							c.getString(c.getColumnIndex("title")), c.getInt(c.getColumnIndex("cur_sec")),
							c.getInt(c.getColumnIndex("total_sec"))));
				}
			} finally {
				c.close();
			}
		}
		return list;
	}
}
