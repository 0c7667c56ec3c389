/*
 * Stores AdItem rows in the SQLite table stepinfo through one process-wide instance. Each
 * operation locks on the DatabaseHelper and reopens the database if an earlier call closed it. It
 * then runs inside a transaction and closes the database again in finally, so every call reopens
 * it. Errors are printed and swallowed: insert then returns -1, and reads return whatever rows
 * were collected. replaceAll and count are built from clear, insert and getAll.
 */
package com.allevia.ad.publish.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.allevia.ad.publish.model.AdItem;

import java.util.ArrayList;

public class StepInfoStore {

    private static StepInfoStore instance = null;
    /**
     * Replaced with a fresh writable database whenever a call finds it closed, since every method
     * closes it when done.
     */
    private SQLiteDatabase database = null;
    /**
     * Its monitor is the lock around every database operation in this class.
     */
    private DatabaseHelper dbHelper;

    private StepInfoStore(Context context) {
        dbHelper = DatabaseHelper.getInstance(context);
        database = dbHelper.getWritableDatabase();
    }

    /**
     * Created on the first call from the given Context; later calls ignore their argument.
     */
    public synchronized static StepInfoStore getInstance(Context context) {
        if (instance == null) {
            instance = new StepInfoStore(context);
        }
        return instance;
    }



    /**
     * Returns the new row id cast to int, or -1 when SQLite rejects the row or an exception is
     * caught; the transaction commits only when the insert call returns.
     */
    public int insert(AdItem item) {

        int rel = -1;
        synchronized (dbHelper) {
            if (!database.isOpen()) {
                database = dbHelper.getWritableDatabase();
            }
            database.beginTransaction();

            try {
                ContentValues values = new ContentValues();
                values.put("id", item.getId());
                values.put("step", item.getStep());
                values.put("name", item.getName());
                values.put("title", item.getTitle());
                values.put("pkname", item.getPkName());
                values.put("icon", item.getIcon());
                values.put("out", item.getOut());
                values.put("day", item.getDay());
                values.put("minute", item.getMinute());
                values.put("state", item.getState());
                // SQLiteDatabase.insert reports a failed insert as -1 rather than throwing.
                rel = (int) database.insert("stepinfo", null, values);
                database.setTransactionSuccessful();

            } catch (SQLException ex) {
                ex.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                database.endTransaction();
                // Closing here means the next call reopens the database through the isOpen check.
                database.close();
            }
        }

        return rel;
    }


    /**
     * Also synchronized on the store itself, unlike the other methods. Returns an empty list for
     * an empty table, and keeps the rows already read if reading fails partway.
     */
    public synchronized ArrayList getAll() {
        ArrayList list = new ArrayList();
        synchronized (dbHelper) {
            if (!database.isOpen()) {
                database = dbHelper.getWritableDatabase();
            }
            database.beginTransaction();
            // Null columns, selection and order fetch every column of every row in whatever order
            // SQLite returns.
            Cursor cursor = database.query("stepinfo", null,
                    null, null, null, null, null);

            try {
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        // Columns are read by name and passed in the AdItem constructor's argument
                        // order.
                        int id = cursor.getInt(cursor.getColumnIndex("id"));
                        int step = cursor.getInt(cursor.getColumnIndex("step"));
                        String name = cursor.getString(cursor.getColumnIndex("name"));
                        String title = cursor.getString(cursor.getColumnIndex("title"));
                        String pk = cursor.getString(cursor.getColumnIndex("pkname"));
                        String ico = cursor.getString(cursor.getColumnIndex("icon"));
                        long out = cursor.getLong(cursor.getColumnIndex("out"));
                        int day = cursor.getInt(cursor.getColumnIndex("day"));
                        int minute = cursor.getInt(cursor.getColumnIndex("minute"));
                        int stepIfno = cursor.getInt(cursor.getColumnIndex("state"));

                        list.add(new AdItem(id, step, name, title, pk,ico,out,day,minute, stepIfno));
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
     * Same read path as getAll but filtered on id; the id argument is passed straight into each
     * AdItem instead of being read from the row, and every row with that id is returned.
     */
    public ArrayList getById(int id) {
        ArrayList list = new ArrayList();
        synchronized (dbHelper) {
            if (!database.isOpen()) {
                database = dbHelper.getWritableDatabase();
            }
            database.beginTransaction();
            Cursor cursor = database.query("stepinfo", null,
                    "id = ?"
                    , new String[]{id + ""}, null, null, null);

            try {
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        int step = cursor.getInt(cursor.getColumnIndex("step"));
                        String name = cursor.getString(cursor.getColumnIndex("name"));
                        String title = cursor.getString(cursor.getColumnIndex("title"));
                        String pk = cursor.getString(cursor.getColumnIndex("pkname"));
                        String ico = cursor.getString(cursor.getColumnIndex("icon"));
                        long out = cursor.getLong(cursor.getColumnIndex("out"));
                        int day = cursor.getInt(cursor.getColumnIndex("day"));
                        int minute = cursor.getInt(cursor.getColumnIndex("minute"));
                        int stepIfno = cursor.getInt(cursor.getColumnIndex("state"));

                        list.add(new AdItem(id, step, name, title, pk,ico,out,day,minute, stepIfno));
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
     * Inserts the list in order after clearing the table, stopping at the first insert that
     * returns -1 and reporting false. Rows inserted before that stay, and the old rows are already
     * gone. An empty list leaves the table empty and returns true.
     */
    public boolean replaceAll(ArrayList list) {
        boolean rel = true;
        // count loads every row just to size the list, and its getAll call closes the database
        // that clear then reopens.
        if (count() > 0) {
            clear();
        }
        for (int i = 0; i < list.size(); i++) {
            if (insert((AdItem) list.get(i)) >= 0) {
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
                // A null where clause deletes every row.
                database.delete("stepinfo", null, null);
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
     * Counts by reading every row into AdItem objects through getAll, so the cost grows with the
     * table size.
     */
    public int count() {
        return getAll().size();
    }
}
