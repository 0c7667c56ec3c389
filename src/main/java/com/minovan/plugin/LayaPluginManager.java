/*
 * Process-wide entry point that loads the download configuration, builds the show module and
 * plugin proxy, and then forwards lifecycle and setting calls to that proxy.
 */
package com.minovan.plugin;

import android.app.Activity;
import android.content.res.Configuration;

import com.minovan.iexternalinterface.ILoadingView;
import com.minovan.iexternalinterface.IPluginListener;
import com.minovan.util.JsConfig;

public class LayaPluginManager {
    private static LayaPluginManager _instance;  
    
    PluginProxy m_pluginProxy = null;
    LayaShowModule m_webchromeClient;
      
    /**
     * Creates the single instance lazily on the first call.
     */
    public static LayaPluginManager  getInstance(){  
        if(_instance == null)  
            _instance = new LayaPluginManager();  
        return _instance;  
    }
    
    //init for start
    public boolean initialize(Activity _activity, ILoadingView _view, IPluginListener lis) {
    	// Configuration is loaded first since PluginInfo and DownloadProxy look plugins up in
    	// JsConfig. The show module is built before the proxy, which receives it. Always returns
    	// true.
    	JsConfig.getInstance().LoadConfigJs(_activity.getApplicationContext(), "js/DownloadConfig.js");
    	m_webchromeClient = new LayaShowModule(_activity, _view, lis);
    	m_pluginProxy = new PluginProxy(_activity, m_webchromeClient);
    	
        return true;
    }
    
    public void setFullScreen(boolean isFull) {
    	// Each forwarding method here does nothing until initialize has created the proxy.
    	if (m_pluginProxy != null) {
    		m_pluginProxy.setFullScreen(isFull);
    	}
    }
    
    public void setScreenOrientation(String _orientation) {
    	if (m_pluginProxy != null) {
    		m_pluginProxy.setScreenOrientation(_orientation);
    	}
    }
    
    public void setOption(String key, String value) {
		if (m_pluginProxy != null) {
			m_pluginProxy.setOption(key, value);
		}
	}
    
    public void start(String pluginName) {
    	if (m_pluginProxy != null) {
    		m_pluginProxy.start(pluginName);
    	}
    }
    
    public void onPause() {
        if (m_pluginProxy != null) {
        	m_pluginProxy.onPause();
        }
	}

    public void onResume() {
	  	if (m_pluginProxy != null) {
	  		m_pluginProxy.onResume();
	  	}
	}

    public void onDestroy() {
		if (m_pluginProxy != null) {
			m_pluginProxy.exit();
		}
    }
    
    public void onConfigurationChanged(Configuration newConfig) {
        if (m_pluginProxy != null) {
        	m_pluginProxy.onConfigurationChanged(newConfig);
        }
    }
}
