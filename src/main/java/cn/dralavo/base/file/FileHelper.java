package cn.dralavo.base.file;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

public final class FileHelper {

	public static boolean exists(String path) {
		return path != null && new File(path).exists();
	}

	/**
	 * A file-name-safe name that is the same for the same url: its hex digest.
	 */
	public static String toCacheName(String url) {
		return DigestUtil.sign(String.valueOf(url));
	}

	public static boolean isMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static void prepareFile(String path) throws IOException {
		ensureFile(new File(path));
	}

	/**
	 * Creates the parent folders of file.
	 */
	public static void ensureFile(File file) throws IOException {
		File parent = file.getAbsoluteFile().getParentFile();
		if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
			throw new IOException("cannot create " + parent);
		}
	}
}
