/*
 * Opens the cache.db SQLite file and defines its five tables; one shared instance is handed out by
 * the synchronized getInstance. Any change of VERSION runs onUpgrade, which drops all five tables
 * and recreates them empty, so cached rows are lost. close also closes the database captured in
 * onCreate before the default close.
 */
package com.elnera.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

	/**
	 * Set only in onCreate, which runs when the file is first created or from onUpgrade, so it
	 * stays null when an existing database is opened at the current version.
	 */
	private SQLiteDatabase db;

	private static DBHelper mInstance;
	private static final int VERSION = 12;
	private String DROP_TASKLIST = "drop table if exists tasklist ";
	private String DROP_APPTASK = "drop table if exists apptask ";
	private String DROP_JSONSTR = "drop table if exists jsonstr ";
	private String DROP_PUSHMSG = "drop table if exists pushmsg ";
	private String DROP_ADLIST = "drop table if exists adlist";


	private DBHelper(Context context) {
		super(context, "cache.db", null, VERSION);
	}

	@Override
	public synchronized void close() {
		if (db != null)
			db.close();
		super.close();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		this.db = db;
		// Column names in these statements must match the names the DAO classes put into
		// ContentValues and read back from cursors.
		String tasklist = "create table if not exists tasklist(id integer,title varchar(20),summary varchar(30),packageName varchar(30),detailsUrl varchar(50),icoImg varchar(50),taskType integer,dlurl varchar(50),addTime long,score integer,state integer,stepType integer,sort integer,firstTip varchar(50),appByte integer)";
		String apptask = "create table if not exists apptask(id integer,packagename varchar(30),taskstep varchar(5),cursec integer,totalsec integer)";
		String jsonstr = "create table if not exists jsonstr(name varchar(30),jsonstr varchar(200))";
		String pushmsg = "create table if not exists pushmsg(id varchar(15),title varchar(30),content varchar(300),url varchar(50),type varchar(5),ispush boolean)";
		String adlist = "create table if not exists adlist(id integer,title varchar(30),time varchar(30),imgurl varchar(30),pageLink varchar(30),url varchar(30),status varchar(30),adtab varchar(30))";

		db.execSQL(tasklist);//任务列表
		db.execSQL(apptask);//点击下载的app
		db.execSQL(jsonstr);//json字符串数据
		db.execSQL(pushmsg);//推送历史消息
		db.execSQL(adlist);//广告列表
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		db.execSQL(DROP_TASKLIST);
		db.execSQL(DROP_APPTASK);
		db.execSQL(DROP_JSONSTR);
		db.execSQL(DROP_PUSHMSG);
		db.execSQL(DROP_ADLIST);
		onCreate(db);
	}

	/**
	 * 获取数据库帮助类单例
	 */
	public static synchronized DBHelper getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new DBHelper(context);
		}
		return mInstance;
	}

}
