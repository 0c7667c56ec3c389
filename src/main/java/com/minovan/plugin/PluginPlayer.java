package com.minovan.plugin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.minovan.download.DownloadProxy;
import com.minovan.download.IDownloadSessionListener;
import com.minovan.ilayaplugin.IPlugin;
import com.minovan.util.FileUtils;
import com.minovan.util.ILayaShowModule;
import com.minovan.util.JsConfig;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("NewApi")
public class PluginPlayer implements IDownloadSessionListener {
	private static Map<String, DexClassLoader> mClassLoaderCache = new HashMap<String, DexClassLoader>();
	private Context m_context = null;
	private String m_JarPath;
	private String m_SoPath;
	private PluginProxy m_proxy = null;
	private PluginInfo m_pluginInfo = null;
	private boolean isLoadingViewShow = false;
	private Handler mHandlerOnUi = null;
	private boolean isDownloadingGamePluginFailed = false;
	private int hasDownloadSize = 0;
	private boolean m_isDownloading = false;
	private PluginProgressDialog m_loadingDialog = null;
	private DownloadProxy m_downloadProxy = null;
    private ILayaShowModule m_webChromeClient;
	
    public PluginPlayer(Context _context, PluginProxy pluginProxy, ILayaShowModule _chromeClient)
    {
        this.m_context = _context;
        this.m_proxy = pluginProxy;
        this.m_webChromeClient = _chromeClient;
    }
    
    private DexClassLoader getDexClassLoader (Context _context, String dexPath) {
    	DexClassLoader classLoader = mClassLoaderCache.get(dexPath);
        
        if (classLoader == null) {
        	Log.d("PluginManager", "getDexClassLoader---pluginName:" + dexPath);
        	new File(dexPath).setReadOnly();
        	classLoader = new DexClassLoader(dexPath,
					FileUtils.getPluginDir(m_context, m_pluginInfo.getName()), null,
					getClass().getClassLoader());
        	if(classLoader != null)
        		mClassLoaderCache.put(dexPath, classLoader);
        }
        
        return classLoader;
    }

    private void runOnUiThread(Runnable runnable)
    {
      if (this.mHandlerOnUi == null)
        this.mHandlerOnUi = new Handler(Looper.getMainLooper());
      this.mHandlerOnUi.post(runnable);
    }

    private void setGamePluginSize(PluginInfo _pluginInfo, int iSize)
    {
      Log.d("PluginManager", "PluginManager.setGamePluginSize total size：" + iSize);
      _pluginInfo.setSize(iSize);
    }
    
    private void showLoadingView() {
        this.isLoadingViewShow = true;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showLoadingViewImpl();
        } else {
            runOnUiThread(new Runnable() {

                public void run() {
                    showLoadingViewImpl();
                }
            });
        }
    }

    public void showLoadingViewImpl() {
        this.m_webChromeClient.onShowLoadingView();
        Runnable runnable = new Runnable() {
			@Override
            public void run() {
        		try {  
        			// give the loading view time to show before downloading
        			Thread.sleep(500);
        		} catch (InterruptedException e) {  
        			e.printStackTrace();  
        		} 
             	prepareDownload(); 
        	}            
        };
        Thread thread = new Thread(runnable);  
        thread.start(); 
    }

    public void prepareDownload(){
    	m_downloadProxy.prepareDownload(this);
    }
    
    public void hiddenLoadingView() {
        if (null != this.m_webChromeClient && this.isLoadingViewShow) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                hiddenLoadingViewImpl();
            } else {
                runOnUiThread(new Runnable() {

                    public void run() {
                        hiddenLoadingViewImpl();
                    }
                });
            }
        }
    }

    private void hiddenLoadingViewImpl() {
        this.isLoadingViewShow = false;
        this.m_webChromeClient.onHideLoadingView();
    }

    public IPlugin installGamePlugin(String _dexPath) {
        IPlugin plugin = null;
        try {
        	JsConfig.ConfigInfo _info = JsConfig.getInstance().getJsInfo(m_pluginInfo.getName());
            DexClassLoader dexLoader = getDexClassLoader(this.m_context, _dexPath);
            Log.d("PluginManager", "PluginManager.installPlugin plugin:" + _dexPath + " reflect class = " + _info.reflectClass);
            Class<?> pluginClass = dexLoader.loadClass(_info.reflectClass);
            Log.e("", "====aler " + m_context);
            Constructor<?> constructor = pluginClass
                    .getConstructor(new Class[] { Context.class });
            plugin  = (IPlugin) constructor
                    .newInstance(new Object[]{m_context});
        } catch (Exception e) {
        	Log.d("PluginManager", "Exception:" + e.getMessage());
            e.printStackTrace();
        }
        return plugin;
    }

    public void onDownloadStart() {
        if (!this.isLoadingViewShow)
            showLoadingView();
    }

    public void onDownloadProgress(int len) {
        hasDownloadSize += len;
        float value = hasDownloadSize * 100.0f / m_pluginInfo.getSize();
        if (value > 100)
            value = 100;

        if (null != m_webChromeClient)
            m_webChromeClient.onLoadingProgress((int) value);
    }

    public void onDownloadSuccessed() {
        onPrepareFinished(0, 0);
    }

    public void onPrepareFinished(int status, int errCode) {
        Log.d("PluginManager", "PluginManager.onPrepareFinished status=" + status + "errorCode=" + errCode);
        m_isDownloading = false;
        if (errCode != 0) {
            isDownloadingGamePluginFailed = true;
            hiddenLoadingView();
        } else { 
        	String pluginPath = FileUtils.getPluginDir(m_context, m_pluginInfo.getName());
        	setJarSoPath(pluginPath);
        	String jarPath = m_JarPath + m_pluginInfo.getinitJarName();
            IPlugin plugin = installGamePlugin(jarPath);
            if (plugin == null) {
                Log.d("PluginManager", "installPlugin failed");
                mClassLoaderCache.remove(jarPath);
                m_proxy.dispatchMessage(PluginProxy.MSG_PLUGIN_FAILED, null);
                hiddenLoadingView();
            } else {
                m_proxy.dispatchMessage(PluginProxy.MSG_PLUGIN_INSTALLED, plugin);
                hiddenLoadingView();
            }
        }
    }
    
    public void setJarSoPath(String _path) {
    	m_JarPath = _path;
    	m_SoPath = _path;
    }
    
    public String getSoPath() {
    	return m_SoPath;
    }
    
    public void LoadGamePlugin(String _pluginName) {
    	Log.d("PluginManager", "PluginManager.LoadPlugin engine name：" + _pluginName);
        if (m_isDownloading == false) {
            hasDownloadSize = 0;
            m_pluginInfo = new PluginInfo(_pluginName);
            m_downloadProxy = new DownloadProxy(m_context, _pluginName);
        	int size = m_downloadProxy.getPluginSize();
            setGamePluginSize(m_pluginInfo, size);
            m_isDownloading = true;
            m_downloadProxy.prepare(this);
        }
    }
}
