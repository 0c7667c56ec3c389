/*
 * Stores download bookkeeping in SQLite using two tables. is_download holds one row per (ad_id,
 * thread_id) pair for a download in progress. finish_download holds one record per completed
 * download, looked up by ad_id or package name. Callers insert segment rows, update their
 * progress, read them back either grouped or for one ad, and delete them. The finished record is
 * then written and queried separately. Every data method is synchronized on the helper, opens the
 * database itself and closes it before returning, so no connection stays open between calls.
 */
package com.solsatia.download;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solsatia.util.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadDbHelper extends SQLiteOpenHelper {
	/**
	 * Created lazily by getInstance and shared after that; the public constructor can still create
	 * separate helpers that do not share this lock.
	 */
	private static DownloadDbHelper instance;

	public DownloadDbHelper(Context context) {
		// Schema version 1. The tables are built in onCreate only when the database file does not
		// yet exist.
		super(context, "jwall_download.db", null, 1);
	}

	/**
	 * Static synchronization means concurrent first calls still create only one helper. The
	 * Context from the first call is the one kept, and later arguments are ignored.
	 */
	public synchronized static DownloadDbHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadDbHelper(context);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Each download has several rows here, one per thread_id, which updateThreadProgress
		// addresses by ad_id and thread_id together.
		db.execSQL("CREATE TABLE IF NOT EXISTS is_download (id integer primary key autoincrement,file_id varchar(50),file_name varchar(50), url varchar(300),thread_id INTEGER,block_size INTEGER,package_name varchar(300),down_length INTEGER,start_pos INTEGER,end_pos INTEGER,file_size INTEGER,is_complete INTEGER,md5 varchar(32),create_date datetime,ad_id INTEGER,is_free INTEGER)");
		// Has no thread or position columns, so a finished download is a single flat record; its
		// version column is filled from and read back into the task's signature.
		db.execSQL("CREATE TABLE IF NOT EXISTS finish_download (id integer primary key autoincrement,file_id varchar(50),file_name varchar(50), url varchar(300),package_name varchar(300),file_size INTEGER,md5 varchar(32),create_date datetime,ad_id INTEGER,is_free INTEGER,version varchar(50) )");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only logs. Existing tables are left as they are, so a schema change would not reach
		// devices that already have the database file.
		Logger2.logDebug("FileDBHelper", "Upgrading database from version "
				+ oldVersion + " to " + newVersion);
	}

	public synchronized void updateThreadProgress(int adId, int dThread,
			int completeSize, int isDown) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {

			// Bind order must match the placeholders: completeSize goes to down_length and isDown
			// to is_complete. If no row matches the pair, nothing changes and no error is raised.
			db.execSQL(
					"update is_download set down_length=?,is_complete=? where ad_id=? and thread_id=?",
					new Object[] { completeSize, isDown , adId, dThread });
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		// Closing here means the next call reopens the database through getWritableDatabase.
		db.close();

	}

	public synchronized void insertDownload(DownloadTask downTask) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			// The 15 values map by position: getFileName→file_id, getName→file_name,
			// getTag→package_name, getPriority→start_pos, getProgress→end_pos,
			// isSuccess→is_complete, getExtra→md5, getExpectedSize→block_size, getTaskId→ad_id,
			// getInstallState→is_free. Reordering either the column list or the array breaks that
			// pairing.
			db.execSQL(
					"insert into is_download(file_id,file_name, url,thread_id,package_name,down_length,start_pos,end_pos,file_size,is_complete,md5,create_date,block_size,ad_id,is_free) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
					new Object[] { downTask.getFileName(), downTask.getName(),
							downTask.getUrl(), downTask.getThreadId(),
							downTask.getTag(), downTask.getDownloadedSize(),
							downTask.getPriority(), downTask.getProgress(),
							downTask.getFileSize(), downTask.isSuccess(),
							downTask.getExtra(), downTask.getCreateTime(),
							downTask.getExpectedSize() , downTask.getTaskId() , downTask.getInstallState()});
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		db.close();
	}

	/**
	 * Returns a raw Map from ad_id to that ad's segment rows, in cursor order. An empty table
	 * yields an empty map, not null.
	 */
	public synchronized Map getDownloadsGroupedByAdId() {
		SQLiteDatabase db = getReadableDatabase();
		Cursor cr = db.rawQuery("select * from is_download", null);

		Map<Integer ,  List<DownloadTask>> adDownloads = new HashMap<Integer ,  List<DownloadTask>>();

		while (cr.moveToNext()) {
			DownloadTask task = new DownloadTask();

			String fileId = cr.getString(cr.getColumnIndex("file_id"));
			String fileName = cr.getString(cr.getColumnIndex("file_name"));
			String url = cr.getString(cr.getColumnIndex("url"));
			int threadId = cr.getInt(cr.getColumnIndex("thread_id"));
			String packageName = cr.getString(cr.getColumnIndex("package_name"));
			int fileSize = cr.getInt(cr.getColumnIndex("file_size"));
			int startPos = cr.getInt(cr.getColumnIndex("start_pos"));
			int endPos = cr.getInt(cr.getColumnIndex("end_pos"));
			int downLength = cr.getInt(cr.getColumnIndex("down_length"));
			String md5 = cr.getString(cr.getColumnIndex("md5"));
			int isComplete = cr.getInt(cr.getColumnIndex("is_complete"));
			int blockSize = cr.getInt(cr.getColumnIndex("block_size"));
			// ad_id is read into taskId, which serves as both the task id and the grouping key.
			int taskId = cr.getInt(cr.getColumnIndex("ad_id"));
			int isFree = cr.getInt(cr.getColumnIndex("is_free"));
			
			task.setFileName(fileId);
			task.setName(fileName);
			task.setUrl(url);
			task.setThreadId(threadId);
			task.setTag(packageName);
			task.setFileName(fileId);
			// The read mapping is start_pos→progress, end_pos→endPos, is_complete→resultCode,
			// block_size→retryCount and is_free→installState; fields without a column keep
			// DownloadTask's defaults.
			task.setProgress(startPos);
			task.setEndPos(endPos);
			task.setDownloadedSize(downLength);
			task.setExtra(md5);
			task.setResultCode(isComplete);
			task.setFileSize(fileSize);
			task.setRetryCount(blockSize);
			task.setTaskId(taskId);
			task.setInstallState(isFree);
			// Example: rows (ad 7, thread 0), (ad 7, thread 1) and (ad 9, thread 0) produce {7:
			// [thread 0, thread 1], 9: [thread 0]}.
			if(adDownloads.containsKey(taskId)){
				  adDownloads.get(taskId).add(task);
			}else{
				  List<DownloadTask> downloads = new ArrayList<DownloadTask>();
				  downloads.add(task);
				  adDownloads.put(taskId, downloads);
			}
		}

		cr.close();
		db.close();

		return adDownloads;
	}

	/**
	 * Returns every segment row for one ad, or an empty list when there are none. The id is bound
	 * as a string, and SQLite compares it against the integer column.
	 */
	public synchronized List getDownloadsByAdId(int taskId) {
		SQLiteDatabase db = getReadableDatabase();
		Cursor cr = db.rawQuery("select * from is_download where ad_id=?",
				new String[] { taskId + "" });

		List<DownloadTask> downloads = new ArrayList<DownloadTask>();
		while (cr.moveToNext()) {
			DownloadTask task = new DownloadTask();

			String fileId = cr.getString(cr.getColumnIndex("file_id"));
			String fileName = cr.getString(cr.getColumnIndex("file_name"));
			String url = cr.getString(cr.getColumnIndex("url"));
			int threadId = cr.getInt(cr.getColumnIndex("thread_id"));
			String packageName = cr.getString(cr.getColumnIndex("package_name"));
			int fileSize = cr.getInt(cr.getColumnIndex("file_size"));
			int startPos = cr.getInt(cr.getColumnIndex("start_pos"));
			int endPos = cr.getInt(cr.getColumnIndex("end_pos"));
			int downLength = cr.getInt(cr.getColumnIndex("down_length"));
			String md5 = cr.getString(cr.getColumnIndex("md5"));
			int isComplete = cr.getInt(cr.getColumnIndex("is_complete"));
			int blockSize = cr.getInt(cr.getColumnIndex("block_size"));
			int adId = cr.getInt(cr.getColumnIndex("ad_id"));
			int isFree = cr.getInt(cr.getColumnIndex("is_free"));

			task.setFileName(fileId);
			task.setName(fileName);
			task.setUrl(url);
			task.setThreadId(threadId);
			task.setTag(packageName);
			task.setFileName(fileId);
			task.setProgress(startPos);
			task.setEndPos(endPos);
			task.setDownloadedSize(downLength);
			task.setExtra(md5);
			task.setResultCode(isComplete);
			task.setFileSize(fileSize);
			task.setRetryCount(blockSize);
			task.setTaskId(adId);
			task.setInstallState(isFree);
			downloads.add(task);
		}

		cr.close();
		db.close();

		return downloads;
	}

	/**
	 * Removes all segment rows of the ad in one statement without an explicit transaction; it does
	 * nothing if none exist.
	 */
	public synchronized void deleteDownloadsByAdId(int taskId) {
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL("delete from is_download where ad_id=?", new Object[] { taskId });
		db.close();
	}

	/**
	 * Writes only the descriptive fields; thread, position and progress values are not kept once a
	 * download is recorded as finished.
	 */
	public synchronized void insertFinishedDownload(DownloadTask downTask) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			db.execSQL(
					"insert into finish_download(file_id,file_name, url,package_name,file_size,md5,create_date,ad_id,is_free,version) values(?,?,?,?,?,?,?,?,?,?)",
					new Object[] { downTask.getFileName(), downTask.getName(),
							downTask.getUrl(), downTask.getTag(),
							downTask.getFileSize(), downTask.getExtra(),
							downTask.getCreateTime() , downTask.getTaskId() , downTask.getInstallState() , downTask.getSignature()});
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		db.close();
	}

	/**
	 * Removes every finished record with this ad_id. Afterwards getFinishedByAdId returns null for
	 * it.
	 */
	public synchronized void deleteFinishedByAdId(int taskId) {
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL("delete from finish_download where ad_id=?", new Object[] { taskId });
		db.close();
	}

	/**
	 * Returns null when no row matches. If several rows share the ad_id, only the first one the
	 * cursor yields is used.
	 */
	public synchronized DownloadTask getFinishedByAdId(int taskId) {
		SQLiteDatabase db = getReadableDatabase();
		Cursor cr = db.rawQuery("select * from finish_download where ad_id=?",
				new String[] { taskId + "" });

		DownloadTask task = null;
		if (cr.moveToNext()) {
			task = new DownloadTask();

			String fileId = cr.getString(cr.getColumnIndex("file_id"));
			String fileName = cr.getString(cr.getColumnIndex("file_name"));
			String url = cr.getString(cr.getColumnIndex("url"));
			String packageName = cr.getString(cr.getColumnIndex("package_name"));
			int fileSize = cr.getInt(cr.getColumnIndex("file_size"));
			String md5 = cr.getString(cr.getColumnIndex("md5"));
			int adId = cr.getInt(cr.getColumnIndex("ad_id"));
			int isFree = cr.getInt(cr.getColumnIndex("is_free"));
			// The version column is loaded into signature, mirroring how insertFinishedDownload
			// writes getSignature.
			String signature = cr.getString(cr.getColumnIndex("version"));

			task.setFileName(fileId);
			task.setName(fileName);
			task.setUrl(url);
			task.setTag(packageName);
			task.setFileName(fileId);
			task.setExtra(md5);
			task.setFileSize(fileSize);
			task.setTaskId(adId);
			task.setInstallState(isFree);
			task.setSignature(signature);
		}
		cr.close();
		db.close();

		return task;
	}
	
	/**
	 * Same lookup as getFinishedByAdId but matched on package_name. It returns null when nothing
	 * matches and uses only the first row when several match.
	 */
	public synchronized DownloadTask getFinishedByPackage(String packageName) {
		SQLiteDatabase db = getReadableDatabase();
		Cursor cr = db.rawQuery("select * from finish_download where package_name=?",
				new String[] { packageName });

		DownloadTask task = null;
		if (cr.moveToNext()) {
			task = new DownloadTask();

			String fileId = cr.getString(cr.getColumnIndex("file_id"));
			String fileName = cr.getString(cr.getColumnIndex("file_name"));
			String url = cr.getString(cr.getColumnIndex("url"));
			String pn = cr.getString(cr.getColumnIndex("package_name"));
			int fileSize = cr.getInt(cr.getColumnIndex("file_size"));
			String md5 = cr.getString(cr.getColumnIndex("md5"));
			int adId = cr.getInt(cr.getColumnIndex("ad_id"));
			int isFree = cr.getInt(cr.getColumnIndex("is_free"));
			String signature = cr.getString(cr.getColumnIndex("version"));

			task.setFileName(fileId);
			task.setName(fileName);
			task.setUrl(url);
			task.setTag(pn);
			task.setFileName(fileId);
			task.setExtra(md5);
			task.setFileSize(fileSize);
			task.setTaskId(adId);
			task.setInstallState(isFree);
			task.setSignature(signature);
		}
		cr.close();
		db.close();

		return task;
	}

}
