/*
 * Creates the offer-wall SQLite database and hands out one helper for the whole process. The first
 * time the file is opened, five tables are built; ad, apptask and down key their rows on id.
 */
package com.allevia.ad.publish.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

	private static DatabaseHelper instance;

	private DatabaseHelper(Context context) {
		// Version 1 of the file allevia_offerwall.db. SQLiteOpenHelper calls onCreate only when
		// that file does not exist yet.
		super(context, "allevia_offerwall.db", null, 1);
	}

	public static synchronized DatabaseHelper getInstance(Context context) {
		if (instance == null)
			instance = new DatabaseHelper(context.getApplicationContext());
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table stepinfo (id integer, step integer, name text, title text, pkname text,"
				+ " icon text, out integer, day integer, minute integer, state integer)");
		db.execSQL("create table taskfinish (id integer, add_time text, step integer)");
		db.execSQL("create table ad (id integer primary key, icon text, title text, subtitle text, demand text,"
				+ " app_size integer, down_url text, sort integer, pkg_name text, add_time text, state integer)");
		db.execSQL("create table apptask (id integer primary key, pkg_name text, title text, cur_sec integer,"
				+ " total_sec integer)");
		db.execSQL("create table down (id integer primary key, add_time text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
