/*
 * Caches named JSON strings in the SQLite table jsonstr, one name and one jsonstr value per row,
 * through a single shared instance on DBHelper's writable database. Each operation locks on the
 * helper, reopens the database if it is closed, runs in a transaction and closes the database
 * afterwards. isExist answers through queryByName. insertAll clears the table when getcount finds
 * rows, then inserts each entry and stops at the first failure.
 */
package com.elnera.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.elnera.model.JsonStr;

import java.util.ArrayList;

public class JsonStrDao {

	private static JsonStrDao mDao = null;
	private DBHelper dbHelper;
	private SQLiteDatabase db;
	private static final String TABLE_NAME = "jsonstr";

	public static final String ID = "id";
	public static final String MAIN_MIJI = "miji_title";
	public static final String MAIN_TITLE1 = "main_title1";
	public static final String MAIN_DETAIL1 = "main_detail1";
	public static final String MAIN_TITLE2 = "main_title2";
	public static final String MAIN_DETAIL2 = "main_detail2";
	public static final String MAIN_TITLE3 = "main_title3";
	public static final String MAIN_DETAIL3 = "main_detail3";
	public static final String MAIN_TITLE4 = "main_title4";
	public static final String MAIN_DETAIL4 = "main_detail4";
	public static final String MAIN_TITLE5 = "main_title5";
	public static final String MAIN_DETAIL5 = "main_detail5";
	public static final String MAIN_TITLE6 = "main_title6";
	
	public static final String MAIN_DETAIL6 = "main_detail6";
	public static final String MAIN_TITLE7 = "main_title7";
	public static final String MAIN_TITLE8 = "main_title8";
	public static final String MAIN_TITLE9 = "main_title9";
	public static final String QQ_DETAIL = "qq_detail";
	public static final String ZFB_DETAIL = "zfb_detail";
	public static final String DONATE_DETAIL = "donate_detail";
	public static final String CHECKTYPE ="checktype";
	public static final String CONTROLID ="controlId";
	
	private JsonStrDao(Context context) {
		dbHelper = DBHelper.getInstance(context);
		db = dbHelper.getWritableDatabase();
	}

	/**
	 * Synchronized on the class, so concurrent first calls build only one instance; contexts
	 * passed on later calls are ignored.
	 */
	public static synchronized  JsonStrDao getInstance(Context context) {
		if (mDao == null) {
			mDao = new JsonStrDao(context);
		}
		return mDao;
	}
	
	// 判断数据是否存在
	public boolean isExist(JsonStr json) {
		boolean isExist = false;
		// Existence is decided by name alone; the argument's jsonstr value is not compared.
		JsonStr mjson = queryByName(json.getName());
		// queryByName returns null both when nothing matches and when the read throws, so a failed
		// read also reports false.
		if ( mjson != null) {
			isExist = true;
		} else {
			isExist = false;
		}
		return isExist;
	}

	public int insert(JsonStr jsonStr) {
		int index = -1;
		synchronized (dbHelper) {
			if (!db.isOpen())
				db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			try {
				// Nothing here stops a second row with the same name from being added; queryByName
				// then returns only the first.
				ContentValues values = new ContentValues();
				values.put("name", jsonStr.getName());
				values.put("jsonstr", jsonStr.getJsonstr());

				// Holds the new row id, or -1 when the insert fails or an exception is caught
				// before this assignment.
				index = (int) db.insert(TABLE_NAME, null, values);
				db.setTransactionSuccessful();
			} catch (SQLException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
				db.close();
			}
		}
		return index;
	}

	public boolean insertAll(ArrayList<JsonStr> jsons) {
		boolean isSuccess = false;
		// The table is cleared first, so after a failed insert it keeps only the entries inserted
		// before the failure.
		if (getcount() > 0) {
			delete();
		}
		// Each insert opens and closes the database, so a list of n entries reopens it n times
		// after the clear.
		for (int i = 0; i < jsons.size(); i++) {
			int insert = insert(jsons.get(i));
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

	public ArrayList<JsonStr> queryAll() {
		ArrayList<JsonStr> lists = new ArrayList<JsonStr>();
		synchronized (dbHelper) {
			if (!db.isOpen())
				db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			Cursor cursor = db.query(TABLE_NAME, null, null, null,
					null, null, null);
			try {
				while (cursor.moveToNext()) {
					String name = cursor.getString(cursor.getColumnIndex("name"));
					String jsonstr = cursor.getString(cursor
							.getColumnIndex("jsonstr"));
					// Rows are returned in the order the query yields them, with no sorting.
					lists.add(new JsonStr(name, jsonstr));
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
				db.close();
				cursor.close();
			}
		}
		return lists;
	}
	public JsonStr queryByName(String name) {
		JsonStr mJsonStr =null; 
		synchronized (dbHelper) {
			if (!db.isOpen())
				db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			String sql = "name = ?";
			Cursor cursor = db.query(TABLE_NAME, null, sql,
					new String[] { name }, null, null, null);
			try {
				// Only the first matching row is read; when several rows share a name, the later
				// ones are ignored.
				if(cursor.getCount() > 0){
					cursor.moveToFirst();
					String json = cursor.getString(cursor
							.getColumnIndex("jsonstr"));
					// The returned object takes its name from the argument, not from the row.
					mJsonStr = new JsonStr(name, json);
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
				db.close();
				cursor.close();
			}
		}
		return mJsonStr;
	}

	public void update(String name) {
		synchronized (dbHelper) {
			if (!db.isOpen())
				db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			try {
				String where = "name=?";
				String[] whereValue = { name };
				// Selects rows whose name matches exactly.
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
		// Counting loads every row, so it costs a full queryAll, including that method's close of
		// the database.
		ArrayList<JsonStr> arrayList = queryAll();
		return arrayList.size();
	}

}
