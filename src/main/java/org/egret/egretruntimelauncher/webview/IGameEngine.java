/*
 * Started by GameEngineJavaScriptDelegate.start once the page's engine name matches its init call.
 */
package org.egret.egretruntimelauncher.webview;

public interface IGameEngine {
	void start();
}
