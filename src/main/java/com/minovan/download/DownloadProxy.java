/*
 * Decides whether one named plugin must be fetched, downloads and unpacks its zip, and keeps a
 * local version file covering all plugins. The constructor reads the local version file and then
 * the remote version JSON, so both versions are known before any other call. A caller runs prepare
 * first, which either reports success at once or announces a download start. It then runs
 * prepareDownload, which downloads, unzips and records the new version, with progress and success
 * reported through the listener passed in.
 */
package com.minovan.download;

import android.content.Context;
import android.util.Log;

import com.minovan.util.FileUtils;
import com.minovan.util.JsConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EncodingUtils;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.json.JSONTokener;

public class DownloadProxy {
	private String packUrl;
	private String latestVersion;
	private String pluginName;
	private Context m_context = null;
	private int pluginSize;
	/**
	 * Stays empty until the version file names this plugin; empty means no local copy is known.
	 */
	private String localVersion = "";
	/**
	 * Versions of every plugin listed in the version file, kept so that rewriting the file
	 * preserves the other plugins' entries.
	 */
	Map<String, String> m_plugin_versions = new HashMap<String, String>();
	private boolean m_isDebug = true;
	
	public DownloadProxy(Context _context, String strName) {
		m_context = _context;
		pluginName = strName;
		getVersionInfo();
		getPluginVersion();
	}

	/**
	 * Fetches the remote version JSON and fills pluginSize, packUrl and latestVersion; any failure
	 * is printed and leaves those fields unset, so pluginSize stays 0.
	 */
	private void getPluginVersion() {
		HttpClient httpClient = new DefaultHttpClient();
		HttpGet httpget = new HttpGet(
				JsConfig.getInstance().getJsInfo(pluginName).versionUrl);

		try {
			HttpResponse response = httpClient.execute(httpget);
			int statusNum = response.getStatusLine().getStatusCode();
			if (statusNum == 200) {
				System.out.println("get information 200");
				HttpEntity entity = response.getEntity();
				String retSrc = EntityUtils.toString(entity);

				JSONTokener jsonParser = new JSONTokener(retSrc);
				JSONObject version = (JSONObject) jsonParser.nextValue();
				String _pluginName = version.getString("id");
				pluginSize = version.getInt("size");
				packUrl = version.getString("zipurl");
				// Size and zip URL are already stored here, but a mismatched id leaves
				// latestVersion null.
				if (!_pluginName.equalsIgnoreCase(pluginName)) {
					return;
				}
				latestVersion = version.getString("version");
			} else {
				String s = "statusNum: " + statusNum;
			}

		} catch (Exception e) {
			System.out.println(e);
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}
	
	private void removeExistPlugin() {
		String[] fileList = JsConfig.getInstance().getJsInfo(pluginName).fileList;
		String strPluginDir = getPluginPath();
		for (int i = 0; i < fileList.length; i++) {
			File file = new File(strPluginDir + fileList[i]);
			if(file.exists()){
				file.delete();
			}
		}
	}
	
	/**
	 * Returns true when every listed file exists, which includes an empty list.
	 */
	private boolean alreadyPluginExist() {
		String[] fileList = JsConfig.getInstance().getJsInfo(pluginName).fileList;
		String strPluginDir = getPluginPath();
		boolean bExist = true;
		for (int i = 0; i < fileList.length; i++) {
			File file = new File(strPluginDir + fileList[i]);
			if(!file.exists()){
				bExist = false;
				break;
			}
		}
		return bExist;
	}
	
	private File createDir() {
		return FileUtils.createDir(FileUtils.getFilesDir(m_context), "plugins");
	}

	/**
	 * Example: local "1.0" and latest "1.1" differ, so installed files are deleted and true is
	 * returned. If the remote fetch failed, latestVersion is null, equalsIgnoreCase(null) is
	 * false, and an update is requested as well.
	 */
	public boolean checkUpdate() {
		boolean needupdate;
		if ((localVersion == "")
				|| (!localVersion.equalsIgnoreCase(latestVersion))) {
			removeExistPlugin();
			needupdate = true;
		} else {
			// The version matches but a listed file is missing, so the partial install is cleared
			// and downloaded again.
			if(!alreadyPluginExist()) {
				removeExistPlugin();
				needupdate = true;
			}else {
				needupdate = false;
			}
		}
		return needupdate;
	}

	public String getPluginPath() {
		return FileUtils.getPluginDir(m_context, pluginName);
	}

	public int getPluginSize() {
		return pluginSize;
	}

	/**
	 * Streams packUrl into a zip under the plugin path, extracts it and deletes the zip. Any
	 * exception is printed and yields false without a success callback.
	 */
	public boolean downloadPlugin(IDownloadSessionListener iDownLoadLis) {

		boolean finish = false;
		try {
			Log.i(getClass().getSimpleName(), packUrl + "");
			URL url = new URL(packUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			String pathName = getPluginPath() + pluginName + ".zip";
			InputStream input = conn.getInputStream();
			File file = new File(pathName);

			if (file.isFile() && file.exists()) {
				file.delete();
				file = new File(pathName);
			}
			// create the plugin folder if it is missing
			String folder = getPluginPath() + pluginName+ File.separator;
			File fileFolder = new File(folder);
			if (!fileFolder.exists()) {
				fileFolder.mkdirs();
			}
			file.createNewFile();
			byte[] buffer = new byte[4 * 1024];
			OutputStream output = new FileOutputStream(file);
			int len = 0;
			while ((len = input.read(buffer)) != -1) {
				// Reports each chunk's byte count before writing it, so the listener sums bytes
				// rather than percentages.
				iDownLoadLis.onDownloadProgress(len);
				output.write(buffer, 0, len);

			}
			output.flush();
			output.close();
			// unzip
			ZipFile zf = new ZipFile(pathName);
			// Directory entries are skipped, and each file goes straight into the plugin path
			// under only its last name part. So "lib/a.so" lands as "a.so", and same-named files
			// from different folders overwrite each other.
			Enumeration<?> entries = zf.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = ((ZipEntry) entries.nextElement());
				if (entry.isDirectory()) {
					continue;
				}
				InputStream in = zf.getInputStream(entry);
				String strEntry = entry.getName();
				String strEntryFilename = strEntry.substring(strEntry
						.lastIndexOf("/") + 1);
				File desFile = new File(getPluginPath()
						+ strEntryFilename);

				OutputStream out = new FileOutputStream(desFile);
				byte[] buffer2 = new byte[1024 * 1024];
				int realLength = in.read(buffer2);
				while (realLength != -1) {
					out.write(buffer2, 0, realLength);
					realLength = in.read(buffer2);
				}
				out.close();
				in.close();
			}
			// delete the package
			(new File(pathName)).delete();
			finish = true;
			iDownLoadLis.onDownloadSuccessed();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return finish;

	}
	
	/**
	 * With no update needed the listener gets success at once. Otherwise free space in the plugins
	 * directory must exceed pluginSize before onDownloadStart is sent; if it does not, the method
	 * returns with no callback.
	 */
	public void prepare(IDownloadSessionListener iDownLoadLis) {

		if (checkUpdate() == false) {
			iDownLoadLis.onDownloadSuccessed();
		} else {
			// 检查磁盘信息
			long diskSpace = FileUtils.getSdcardFreeSpace(createDir().getAbsolutePath());
			if (diskSpace <= pluginSize) {
				Log.d("DownloadProxy", "磁盘空间不足！");
				return;
			} else {
				iDownLoadLis.onDownloadStart();
			}
		}
	}
	
	/**
	 * The map entry is updated before flushVersionInfo writes it, and localVersion is set last so
	 * a later checkUpdate sees the new version.
	 */
	public void prepareDownload(IDownloadSessionListener iDownLoadLis) {
		downloadPlugin(iDownLoadLis);
		setPluginVersion();
		flushVersionInfo();
		localVersion = latestVersion;
	}
	
	/**
	 * Parses name:version entries separated by semicolons. Example: "game:1.2;tool:3;" gives
	 * {game=1.2, tool=3}, and localVersion becomes 1.2 when pluginName is "game".
	 */
	private void getVersionInfo() {
		File file = new File(getPluginPath() + "version.txt");
		if (file.exists()) {
			try {
				// read from file
				FileInputStream fis = new FileInputStream(file);
				int length = fis.available();
				byte[] buffer = new byte[length];
				fis.read(buffer);
				String versionInfo = EncodingUtils.getString(buffer, "UTF-8");

				fis.close();
				if (versionInfo == null || versionInfo == "") {
					return;
				}
				String[] versions = versionInfo.split(";");
				for (int i = 0; i < versions.length; i++) {
					String[] pair  = versions[i].split(":");
					// Pieces without exactly one colon, such as the empty tail after the final
					// semicolon, are ignored.
					if (pair.length != 2) {
						continue;
					} else {
						m_plugin_versions.put(pair[0], pair[1]);
						if (pair[0].equalsIgnoreCase(pluginName)) {
							localVersion = pair[1];
						}
					}					
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Rewrites the whole file from the map in the name:version; form that getVersionInfo parses;
	 * entry order follows HashMap iteration.
	 */
	private void flushVersionInfo() {
		File versionFile = new File(getPluginPath() + "version.txt");
		String key;
		String version;
		StringBuilder verInfo =  new StringBuilder();
		for (Iterator<String> itPluginVersion = m_plugin_versions.keySet().iterator(); itPluginVersion.hasNext();) {
			key = itPluginVersion.next();
			version = m_plugin_versions.get(key);
			verInfo.append(key);
			verInfo.append(":");
			verInfo.append(version);
			verInfo.append(";");
		}
		
		try {
			FileOutputStream fos = new FileOutputStream(versionFile);
			byte[] bytes = verInfo.toString().getBytes();
			fos.write(bytes);
			fos.close();
			} catch (Exception e) {
				e.printStackTrace();
		}
	}
	
	/**
	 * Only changes the in-memory map; flushVersionInfo must run afterwards to persist it.
	 */
	public void setPluginVersion() {
		m_plugin_versions.remove(pluginName);
		m_plugin_versions.put(pluginName, latestVersion);
	}

}
