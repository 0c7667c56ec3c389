/*
 * Stores DataTask records in the tasklist table of the shared DBHelper database, with one constant
 * per column name. Every method locks on dbHelper, reopens the database when an earlier call
 * closed it, runs inside a transaction and closes the database in finally. insertAll appends rows
 * one at a time without clearing the table. deleteAll removes every row, and queryAll reads every
 * row back into DataTask objects.
 */
package com.elnera.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.elnera.model.DataTask;

import java.util.ArrayList;

public class TaskDao {

    private static TaskDao mDao = null;
    private DBHelper dbHelper;
    private SQLiteDatabase db;
    private static final String TABLE_NAME = "tasklist";

    /**
     * These names must match the columns created for tasklist in DBHelper; renaming one on only
     * one side breaks writes and reads, and a schema change needs a higher VERSION so the table is
     * recreated.
     */
    private static final String ID = "id";
    private static final String TITLE = "title";
    private static final String SUMMARY = "summary";
    private static final String PACKAGENAME = "packageName";
    private static final String DETAILSURL = "detailsUrl";
    private static final String ICONIMG = "icoImg";
    private static final String TASKTYPE = "taskType";
    private static final String DLURL = "dlurl";
    private static final String ADDTIME = "addTime";
    private static final String SCORE = "score";
    private static final String STATE = "state";
    private static final String STEPTYPE = "stepType";
    private static final String SORT = "sort";
    private static final String FIRSTTIP = "firstTip";
    private static final String APPBYTE = "appByte";

    private TaskDao(Context context) {
        dbHelper = DBHelper.getInstance(context);
        // The first handle comes from getReadableDatabase; after the first method closes it, the
        // isOpen check reopens it with getWritableDatabase.
        db = dbHelper.getReadableDatabase();
    }

    /**
     * Synchronized, so concurrent first calls still create a single instance.
     */
    public static synchronized TaskDao getInstance(Context context) {
        if (mDao == null) {
            mDao = new TaskDao(context);
        }
        return mDao;
    }

    public void insert(DataTask task) {
        synchronized (dbHelper) {
            if (!db.isOpen())
                db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            try {
                ContentValues values = new ContentValues();
                values.put(ID, task.getId());
                values.put(TITLE, task.getTitle());
                values.put(SUMMARY, task.getSummary());
                values.put(PACKAGENAME, task.getPackageName());
                values.put(DETAILSURL, task.getDetailsUrl());
                values.put(ICONIMG, task.getIcoImg());
                values.put(TASKTYPE, task.getTaskType());
                values.put(DLURL, task.getDlurl());
                // addTime is stored as a long and read back with getLong in queryAll.
                values.put(ADDTIME, task.getAddTime());
                values.put(SCORE, task.getScore());
                values.put(STATE, task.getState());
                values.put(STEPTYPE, task.getStepType());
                values.put(SORT, task.getSort());
                values.put(FIRSTTIP, task.getFirstTip());
                values.put(APPBYTE, task.getAppByte());
                // The row id returned by insert is not used, so a failed row shows only as a
                // printed stack trace and the caller gets no result.
                db.insert(TABLE_NAME, null, values);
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
    }

    /**
     * Rows are added to what is already stored and there is no unique key, so calling this twice
     * with the same three tasks leaves six rows; each task runs in its own transaction and opens
     * and closes the database.
     */
    public void insertAll(ArrayList<DataTask> tasks) {
        for (int i = 0; i < tasks.size(); i++) {
            insert(tasks.get(i));
        }
    }

    public void deleteAll() {
        synchronized (dbHelper) {
            if (!db.isOpen())
                db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            try {
                String sql = null;
                // A null where clause deletes every row.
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

    public ArrayList<DataTask> queryAll() {
        ArrayList<DataTask> lists = new ArrayList<DataTask>();
        synchronized (dbHelper) {
            if (!db.isOpen())
                db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            // No ordering is given, so rows come back in the order SQLite returns them.
            Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, null);
            try {
                while (cursor.moveToNext()) {
                    int id = cursor.getInt(cursor.getColumnIndex(ID));
                    String title = cursor.getString(cursor.getColumnIndex(TITLE));
                    String summary = cursor.getString(cursor.getColumnIndex(SUMMARY));
                    String packagename = cursor.getString(cursor.getColumnIndex(PACKAGENAME));
                    String detailsurl = cursor.getString(cursor.getColumnIndex(DETAILSURL));
                    String iconimg = cursor.getString(cursor.getColumnIndex(ICONIMG));
                    int taskType = cursor.getInt(cursor.getColumnIndex(TASKTYPE));
                    String dlurl = cursor.getString(cursor.getColumnIndex(DLURL));
                    long addtime = cursor.getLong(cursor.getColumnIndex(ADDTIME));
                    int score = cursor.getInt(cursor.getColumnIndex(SCORE));
                    int state = cursor.getInt(cursor.getColumnIndex(STATE));
                    int steptype = cursor.getInt(cursor.getColumnIndex(STEPTYPE));
                    int sort = cursor.getInt(cursor.getColumnIndex(SORT));
                    String firstTip = cursor.getString(cursor.getColumnIndex(FIRSTTIP));
                    int appbyte = cursor.getInt(cursor.getColumnIndex(APPBYTE));

                    // The fifteen values are passed in the DataTask constructor's parameter order;
                    // columns are looked up by name, so their order in the table does not matter.
                    lists.add(new DataTask(id, title, summary, packagename, detailsurl, iconimg, taskType, dlurl, addtime, score, state, steptype, sort, firstTip, appbyte));
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
                db.close();
                // Both the database and the cursor are closed even when reading a row throws, and
                // the rows read before the error are still returned.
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
                String[] whereValue = {id + ""};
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
        // Counting loads every row and builds a DataTask for each, then takes the list size.
        ArrayList<DataTask> arrayList = queryAll();
        return arrayList.size();
    }

}
