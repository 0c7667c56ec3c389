/*
 * Stores TaskFinish records in the taskfinish table and looks them up by id and step, following
 * the same pattern as StepInfoStore. There is one instance, and each call locks on the
 * DatabaseHelper and reopens a closed database. Each call runs in its own transaction and closes
 * the database in finally.
 */
package com.allevia.ad.publish.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.allevia.ad.publish.model.TaskFinish;

import java.util.ArrayList;

public class TaskFinishStore {

	private static TaskFinishStore instance = null;
	private SQLiteDatabase database = null;
	private DatabaseHelper dbHelper;

	private TaskFinishStore(Context context) {
		dbHelper = DatabaseHelper.getInstance(context);
		database = dbHelper.getWritableDatabase();
	}

	public synchronized static TaskFinishStore getInstance(Context context) {
		if (instance == null) {
			instance = new TaskFinishStore(context);
		}
		return instance;
	}

	
	/**
	 * Returns the new row id as an int, or -1 if the insert failed or threw.
	 */
	public int insert(TaskFinish item) {

		int rel = -1;
		synchronized (dbHelper) {
			if (!database.isOpen()) {
				database = dbHelper.getWritableDatabase();
			}
			database.beginTransaction();

			try {
				ContentValues values = new ContentValues();
				values.put("id", item.getId());
				values.put("add_time", item.getAddTime());
				values.put("step", item.getStep());
				
				rel = (int) database.insert("taskfinish", null,
						values);
				database.setTransactionSuccessful();

			} catch (SQLException ex) {
				ex.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				database.endTransaction();
				database.close();
			}
		}

		return rel;
	}
	
	/**
	 * Returns a TaskFinish for the first row matching both id and step, or null when none matches
	 * or reading fails; only add_time comes from the row, while id and step come from the
	 * arguments.
	 */
	public TaskFinish find(int id, int step) {
		synchronized (dbHelper) {
			if (!database.isOpen()) {
				database = dbHelper.getWritableDatabase();
			}
			database.beginTransaction();
			Cursor cursor = database.query("taskfinish", null,
                    "id = ? and step = ?"
					, new String[] { String.valueOf(id), String.valueOf(step) }, null, null, null);

			TaskFinish object = null;

			try {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					String time = cursor.getString(cursor.getColumnIndex("add_time"));
					object = new TaskFinish(id,time,step);
				}
				database.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				database.endTransaction();
				database.close();
				cursor.close();
			}
			// Returned after finally has closed the database and the cursor, so the caller holds
			// no open resources.
			return object;
		}
	}


	/**
	 * Also locked on the store instance; reads each row's id, add_time and step into a new
	 * TaskFinish.
	 */
	public synchronized ArrayList getAll() {
		ArrayList list = new ArrayList();
		synchronized (dbHelper) {
			if (!database.isOpen()) {
				database = dbHelper.getWritableDatabase();
			}
			database.beginTransaction();
			Cursor cursor = database.query("taskfinish", null,
					null, null, null, null, null);

			try {
				if (cursor.getCount() > 0) {
					while (cursor.moveToNext()) {
						int id = cursor.getInt(cursor.getColumnIndex("id"));
						String time = cursor.getString(cursor.getColumnIndex("add_time"));
						int step = cursor.getInt(cursor.getColumnIndex("step"));
						
						list.add(new TaskFinish(id, time, step));
					}
				}
				database.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				database.endTransaction();
				database.close();
				cursor.close();
			}
		}
		return list;
	}
	
	/**
	 * Clears, then inserts in order, stopping with false at the first failed insert while earlier
	 * rows stay; an empty list just empties the table and returns true.
	 */
	public boolean replaceAll(ArrayList list) {
		boolean rel = true;
		if (count() > 0) {
			clear();
		}
		for (int i = 0; i < list.size(); i++) {
			if (insert((TaskFinish) list.get(i)) >= 0) {
				rel = true;
			} else {
				rel = false;
				break;
			}
		}
		return rel;
	}

	public void clear() {
		synchronized (dbHelper) {
			if (!database.isOpen()) {
				database = dbHelper.getWritableDatabase();
			}
			database.beginTransaction();
			try {
				database.delete("taskfinish", null, null);
				database.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				database.endTransaction();
				database.close();
			}
		}
	}

	/**
	 * Reads every row through getAll to count them.
	 */
	public int count() {
		return getAll().size();
	}
}
