/*
 * Holds a plugin's name, init jar and loading text, copied from its JsConfig entry at
 * construction, plus a size that stays 0 until setSize is called.
 */
package com.minovan.plugin;

import com.minovan.util.JsConfig;

public class PluginInfo {
    private String m_name;
    private String m_initJarName;
    private String m_downloadViewText;
    private int m_size;

    public PluginInfo(String pluginName) {
    	// The stored name comes from the config entry, not from the argument.
    	JsConfig.ConfigInfo _cfg = JsConfig.getInstance().getJsInfo(pluginName);
        init(_cfg.pluginName, _cfg.initJar, _cfg.loadingInfo);
    }
    
    private void init(String pluginName, String jarName, String loadingText) {
        m_name = pluginName;
        m_initJarName = jarName;
        m_downloadViewText = loadingText;
    }
 
    String getDownloadViewText() {
        return m_downloadViewText;
    }
 
    String getinitJarName() {
        return m_initJarName;
    }
 
    public String getName() {
        return m_name;
    }
 
    public int getSize() {
        return m_size;
    }
 
    void setSize(int len) {
        m_size = len;
    }
}
