package cn.dralavo.base.file;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import cn.dralavo.base.AppContext;
import cn.dralavo.base.progress.ProgressInfo;
import cn.dralavo.base.task.Filter;
import cn.dralavo.base.task.ValueCreator;

public class FileIo {

	public static String readAsset(String assetUrl) throws IOException {
		InputStream in = AppContext.context.getAssets().open(FileUtils2.stripAssetPrefix(assetUrl));
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	/**
	 * Copies until the end of in. check is asked before each block and a non-TRUE answer stops
	 * the copy with false; filter is handed a ProgressInfo(totalLength, copied) after each block.
	 */
	public static boolean copyStream(InputStream in, FileOutputStream out, int totalLength, Filter filter, ValueCreator check) throws IOException {
		byte[] buffer = new byte[8192];
		int copied = 0;
		int n;
		while ((n = in.read(buffer)) != -1) {
			if (check != null && !Boolean.TRUE.equals(check.create())) {
				return false;
			}
			out.write(buffer, 0, n);
			copied += n;
			if (filter != null) {
				filter.test(new ProgressInfo(totalLength, copied));
			}
		}
		out.flush();
		return true;
	}

	public static boolean deleteFile(String path) {
		return path != null && new File(path).delete();
	}

	/**
	 * Replaces any file already at to.
	 */
	public static boolean renameFile(String from, String to) {
		File target = new File(to);
		target.delete();
		return new File(from).renameTo(target);
	}
}
