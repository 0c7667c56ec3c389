/*
 * Keeps an in-memory map from Integer ad id to AppTaskInfo and writes changes through AppTaskDao.
 * reload fills the map from OfferTaskManager's current app tasks. save replaces an entry and hands
 * the old one to delete, which calls updateCurSec. flush wipes the table and inserts every cached
 * task, so changes made through save reach the stored rows only when flush runs.
 */
package com.allevia.ad.publish.request;

import android.content.Context;

import com.allevia.ad.publish.model.AppTaskInfo;
import com.allevia.ad.publish.storage.AppTaskDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AdCache {
	private static AdCache instance;
	private Map cache;
	private Context context;

	private AdCache(Context context) {
		cache = new HashMap();
		this.context = context;
	}

	/**
	 * Only the first caller's context is kept; later calls return the existing instance and ignore
	 * their argument.
	 */
	public static AdCache getInstance(Context context) {
		if (instance == null)
			instance = new AdCache(context);
		return instance;
	}

	public void reload() {
		// Clearing first means the map mirrors the manager's list exactly, with a later duplicate
		// ad id overwriting an earlier one.
		cache.clear();
		ArrayList stored = OfferTaskManager.getInstance(context)
				.getAppTasks();
		for (int i = 0; i < stored.size(); i++) {
			cache.put(Integer
					.valueOf(((AppTaskInfo) stored.get(i)).getAdId()),
					(AppTaskInfo) stored.get(i));
		}

	}

	public void removeById(int adid, String pkgname) {
		if (cache.containsKey(Integer.valueOf(adid)))
			cache.remove(Integer.valueOf(adid));

		AppTaskDao dao = AppTaskDao
				.getInstance(context);
		dao.deleteById(adid);
	}

	public void save(AppTaskInfo task) {
		AppTaskInfo origin = (AppTaskInfo) cache.get(Integer.valueOf(task
				.getAdId()));
		if (origin == null) {
			cache.put(Integer.valueOf(task.getAdId()), task);
		} else {
			cache.remove(Integer.valueOf(task.getAdId()));
			cache.put(Integer.valueOf(task.getAdId()), task);
			// The replaced entry, not the new one, goes to delete and is written through
			// updateCurSec.
			delete(origin);
		}

	}

	/**
	 * Reads the manager's live list, not this map, so tasks added only through save do not appear
	 * here.
	 */
	public ArrayList getAll() {
		return OfferTaskManager.getInstance(context).getAppTasks();
	}

	public void delete(AppTaskInfo task) {
		AppTaskDao dao = AppTaskDao
				.getInstance(context);

		dao.updateCurSec(task);

	}

	// Replaces all stored app tasks with the cached ones.
	public void flush() {
		AppTaskDao dao = AppTaskDao
				.getInstance(context);
		// Deleting before inserting means tasks removed from the map since reload also disappear
		// from storage.
		dao.deleteAll();
		Iterator iter = cache.values().iterator();
		while (iter.hasNext()) {
			AppTaskInfo element = (AppTaskInfo) iter.next();
			dao.insert(element);
		}
	}

}
