package cn.dralavo.base.file;

public final class FileOps extends FileIo {

	public static boolean isCachedFile(String path) {
		return path != null && new java.io.File(path).length() > 0;
	}
}
