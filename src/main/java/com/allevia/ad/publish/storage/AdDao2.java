/*
 * Single lookup helper over AdDao's table. findById returns the first row with the id, or null
 * when the id isn't stored.
 */
package com.allevia.ad.publish.storage;

import android.content.Context;

import com.allevia.ad.publish.model.AdDetail;

import java.util.ArrayList;

/**
 * Looks up one ad of AdDao's table.
 */
public class AdDao2 {

	private static AdDao2 instance;
	private final AdDao adDao;

	private AdDao2(Context context) {
		adDao = AdDao.getInstance(context);
	}

	public static synchronized AdDao2 getInstance(Context context) {
		if (instance == null)
			instance = new AdDao2(context);
		return instance;
	}

	public AdDetail findById(int id) {
		ArrayList list = adDao.query("id = ?", new String[] { String.valueOf(id) });
		// Rows come back ordered by sort, so if an id appears twice the row with the lower sort
		// wins.
		return list.isEmpty() ? null : (AdDetail) list.get(0);
	}
}
