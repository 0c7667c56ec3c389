/*
 * Resolves folders in app-internal storage, creating any that are missing, and reports free space
 * for a path. getPluginDir yields files/plugins/<name>/ with a trailing separator, which callers
 * append to directly.
 */
package com.minovan.util;

import android.content.Context;

import java.io.File;

public class FileUtils {

	public static File getFilesDir(Context context) {
		return context.getFilesDir();
	}

	public static File createDir(File parent, String name) {
		File dir = new File(parent, name);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// The File is returned whether or not mkdirs succeeded.
		return dir;
	}

	/** The plugin's folder under files/plugins, ending with a separator. */
	public static String getPluginDir(Context context, String pluginName) {
		File plugins = createDir(getFilesDir(context), "plugins");
		return createDir(plugins, pluginName).getAbsolutePath() + File.separator;
	}

	public static long getSdcardFreeSpace(String path) {
		// Gives 0 when the path does not name an existing partition.
		return new File(path).getUsableSpace();
	}
}
