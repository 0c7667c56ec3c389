/*
 * Notified when a plugin starts and when it finishes.
 */
package com.minovan.iexternalinterface;

public interface IPluginListener {
	void Plugin_Start();

	void Plugin_Finish();
}
