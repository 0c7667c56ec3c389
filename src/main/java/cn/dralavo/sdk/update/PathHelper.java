package cn.dralavo.sdk.update;

import cn.dralavo.base.AppContext;
import cn.dralavo.base.file.FileUtils2;

/**
 * 保存路径维护类
 */
public final class PathHelper {
    public static PathHelper instance = new PathHelper();

    /**
     * 根据URL，取得本地保存路径
     *
     * @param url 下载的URL
     * @return 本地保存的路径
     */
    public static String buildApkPath(String url) {
        return FileUtils2.getCacheFile(AppContext.context, url, 3).replace(".cache", "." + FileUtils2.getFileExtension(url));
    }
}
