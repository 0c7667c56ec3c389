package cn.dralavo.base.file;

import android.content.Context;
import android.os.Environment;

import cn.dralavo.base.Constants;

import java.io.File;

/**
 * 工具
 *  
 */
public final class FileUtils2 {
    /**
     * Base url to access file from network.
     */
    private static String baseUrl = "http://";
    /**
     * Overwritten on every checkExternalStorage call, so it only holds the last observed state.
     */
    private static boolean mounted = false;

    /**
     * Create info of file.
     * 
     * @param path
     *            (resource path on web or on device)
     * @return
     */
    public static FileInfo createFileInfo(Context context, String path,
            boolean checkExists) {
        // The cache path comes from the path as given, with no subdirectory level.
        String cacheFile = FileUtils2.getCacheFile(context, path, 0);

        FileInfo info = new FileInfo();
        info.setPath(cacheFile);
        // Without checkExists, exists is reported false even when the cached file is present.
        if (checkExists) {
            info.setExists(FileHelper.exists(cacheFile));
        } else {
            // do NOT need detect
            info.setExists(false);
        }

        // set web-url
        info.setWebUrl(path);
        return info;
    }

    /**
     * get the cache dir
     * 
     * @param context
     * @return
     */
    public static String getCacheDir(Context context) {
        String cacheDir;
        // sdcard is first, return the sdcard
        if (checkExternalStorage()) {
            String externalAppDir = getExternalAppDir();
            cacheDir = externalAppDir + "cache/";
        } else {
            String externalAppDir = context.getFilesDir() + "/";
            cacheDir = externalAppDir + "cache/";
        }

        return cacheDir;
    }

    /**
     * 为指定的URI，返回本地文件路径
     * 
     * @param fileName
     * @return
     */
    public static String getFilePath(Context context, String fileName) {
        String tempDir;
        String path = fileName;
        if (checkExternalStorage()) {
            // Unlike getCacheDir, this uses the storage root itself, not the app folder.
            tempDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
        } else {
            tempDir = context.getFilesDir() + "/";
        }
        // 资源文件Path补充目录名
        path = tempDir + path;
        // 创建文件所在目录：若不是目录，则取其父目录
        File file = new File(path);
        // A path that does not exist yet is not a directory, so only its parent directories are
        // created.
        if (!file.isDirectory()) {
            file = file.getParentFile();
        }
        file.mkdirs();

        // 返回本地文件全路径，包括目录结构
        return path;
    }

    /**
     * 返回指定Url对应的本地缓存文件路径
     * 
     * @param url
     * @param levelsInSubDir
     * @return
     */
    public static String getCacheFile(Context context, String url,
            int levelsInSubDir) {
        String cacheDir = getCacheDir(context);
        String path = FileHelper.toCacheName(url);
        String cacheFile;
        // Takes that many leading characters of the cache name as a subfolder, e.g. 2 with name
        // "ab12" gives cache/ab/ab12.cache; a level above the name's length throws.
        if (levelsInSubDir > 0) {
            // 取出子目录Path
            String subDir = path.substring(0, levelsInSubDir);
            cacheDir += subDir + "/";
            // 补充缓存目录名
            cacheFile = cacheDir + path + ".cache";
        } else {
            // 补充缓存目录名
            cacheFile = cacheDir + path + ".cache";
        }
        // 创建对应的目录，目录的规则是对文件名的前n个字符识别，因此可能重复
        File file = new File(cacheDir);
        // Runs on every call; mkdirs just returns false when the directory already exists.
        file.mkdirs();
        return cacheFile;
    }

    /**
     * @return the app dir on external storage
     */
    public static String getExternalAppDir() {
        // Always ends with a slash, which getCacheDir relies on when it appends "cache/".
        String cacheDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        cacheDir += "/" + Constants.appName + "/";
        return cacheDir;
    }

    /**
     * 判断resource是否是本地文件
     * 
     * @param src
     * @return
     */
    public static boolean isLocalFile(String src) {
        if (src == null || src.length() == 0) {
            return false;
        }
        char c = src.charAt(0);
        if (c == '/' || c == '\\') {
            return true;
        }
        if (src.indexOf("file://") == 0) {
            return true;
        }
        if (src.indexOf("content://") == 0) {
            return true;
        }

        return false;
    }

    /**
     * 判断是否为asset资源
     * 
     * @param src
     * @return
     */
    public static boolean isAssetPath(String src) {
        // Needs the exact lowercase prefix at the very start.
        if (src != null) {
            int index = src.indexOf("file:///android_asset/");
            return index == 0;
        }
        return false;
    }

    /**
     * 去掉资源area的前缀，从而变为一个local的文件名
     * 
     * @param path
     * @return
     */
    public static String stripAssetPrefix(String path) {
        if (path == null) {
            return null;
        }
        // replace removes every occurrence, not only a leading one.
        return path.replace("file:///android_asset/", "");
    }

    /**
     * 如果不是本地资源，增加Server的url前缀
     */
    public static String addBaseUrl(String uri) {
        // 首先为非本地资源
        if (uri != null && !isLocalFile(uri)) {
            boolean isOutUrl = (uri != null)
                    && (uri.indexOf("http://") >= 0 || uri.indexOf("https://") >= 0);
            // 非外部地址
            if (!isOutUrl && baseUrl != null) {
                return baseUrl + uri;
            }
        }
        return uri;
    }

    /**
     * 获得文件文件的文件后缀，如果识别不出，则返回空 含有多个"."和其他非法字符的后缀，不会被识别
     */
    public static String getFileExtension(String fileName) {
        // 空字符串不匹配
        if (fileName == null) {
            return null;
        }
        // 从.的场后算起
        int pointIndex = fileName.lastIndexOf(".");
        // 没有后缀名的情况
        if (pointIndex < 0) {
            return null;
        }
        // 最后一个字符，刚好是.（不合法文件名）
        if (pointIndex + 1 == fileName.length()) {
            return null;
        }

        String fileExtension = fileName.substring(pointIndex + 1, fileName.length());
        fileExtension = fileExtension.toLowerCase();	// 全部转化为小写

        // 如果是空字符串
        if (fileExtension.length() == 0) {
            return null;
        }
        // 如果含有/
        if (fileExtension.indexOf("/") >= 0) {
            return null;
        }
        // 增加忽略到@及其以后的字符
        int atPos = fileExtension.indexOf("@");
        // Text after the last dot holds no dot, so this is -1 and any '@' cuts the extension, e.g.
        // "png@2x" becomes "png" and "@2x" becomes empty.
        int firstPointIndex = fileExtension.indexOf(".");
        //如果@比.还靠后
        if (firstPointIndex < atPos) {
            fileExtension = fileExtension.substring(0, atPos);
        }

        // 符合条件的最外层.之后的后缀不进行格式验证
        return fileExtension;
    }

    /**
     * 检查存储器是否就绪
     * 
     * @return
     */
    private static boolean checkExternalStorage() {
        // Queried fresh each time; only MEDIA_MOUNTED counts, so a read-only mount falls back to
        // internal storage.
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            mounted = true;
        } else {
            mounted = false;
        }
        return mounted;
    }
}
