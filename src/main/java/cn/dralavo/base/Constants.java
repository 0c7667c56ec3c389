package cn.dralavo.base;

/**
 * Mutable static settings; appName forms the external folder name in FileUtils2.getExternalAppDir.
 */
public final class Constants {

	/**
	 * Folder name of the app on external storage
	 */
	public static String appName = "jifenqiang";

	public static boolean isDebug = false;

	public static boolean isInitialized = false;
	
}
