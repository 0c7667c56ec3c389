package cn.dralavo.uis.crop;

import java.io.Closeable;

final class StreamUtil {
	static void closeQuietly(Closeable closeable) {
		if (closeable == null) {
			return;
		}
		try {
			closeable.close();
		} catch (Exception e) {
		}
	}
}
