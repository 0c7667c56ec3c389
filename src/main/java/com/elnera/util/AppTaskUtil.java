/*
 * Process-wide cache of AppTask records keyed by id, kept beside the AppTaskDao table. setData
 * fills the map from the table. updateData and deleteById change the map; deletes and updates of
 * ids already cached are also written to the table. saveDataAll rewrites the whole table from the
 * map, while getDataList reads the table directly rather than the cache.
 */
package com.elnera.util;

import android.content.Context;

import com.elnera.dao.AppTaskDao;
import com.elnera.model.AppTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AppTaskUtil {
	private static AppTaskUtil instance;
	private Map<Integer, AppTask> taskMap = new HashMap<Integer, AppTask>();
	private Context context;

	private AppTaskUtil(Context context) {
		this.context = context;
	}

	public void deleteById(int id,long finishtime) {
		if (taskMap.containsKey(id)) {
			taskMap.remove(id);
		}
		AppTaskDao.getInstance(context).deleteById(id);
	}

	public ArrayList<AppTask> getDataList() {
		return AppTaskDao.getInstance(context).getAppTaskAll();
	}

	/**
	 * Scans only the cache and returns the first match or null, so setData must have filled the
	 * map for table rows to be found.
	 */
	public AppTask getTaskbyPkgName(String pkg) {
		AppTask temp = null;
		for (AppTask task : taskMap.values()) {
			if (task.getPackagename().equals(pkg)) {
				temp = task;
				break;
			}
		}
		return temp;
	}

	public void saveData(AppTask mTask) {
		AppTaskDao dao = AppTaskDao.getInstance(context);
		dao.updateAll(mTask);
	}

	public void saveDataAll() {
		AppTaskDao dao = AppTaskDao.getInstance(context);
		dao.deleteAll();
		for (AppTask task : taskMap.values()) {
			dao.insert(task);
		}
	}

	public void setData() {
		taskMap.clear();
		ArrayList<AppTask> mApp = AppTaskDao.getInstance(context)
				.getAppTaskAll();
		for (int i = 0; i < mApp.size(); i++) {
			taskMap.put(mApp.get(i).getId(), mApp.get(i));
		}
	}

	public void updateData(AppTask mtsk) {
		AppTask task = taskMap.get(mtsk.getId());
		// A new id is only cached; it reaches the table on the next saveDataAll.
		if (task == null) {
			taskMap.put(mtsk.getId(), mtsk);
		} else {
			taskMap.remove(mtsk.getId());
			taskMap.put(mtsk.getId(), mtsk);
			saveData(mtsk);
		}

	}

	public static AppTaskUtil getInstance(Context context) {
		if (instance == null) {
			// The first context passed is kept for all later DAO calls; contexts passed afterwards
			// are ignored.
			instance = new AppTaskUtil(context);
		}
		return instance;
	}

}
