/*
 * Host callbacks for showing or hiding the plugin view and for driving a loading view.
 */
package com.minovan.util;

import android.view.View;

public interface ILayaShowModule {
	void onShowPluginView(View _view, int screenOrientation, boolean isFullScreen);

	void onHidePluginView();

	void onShowLoadingView();

	void onHideLoadingView();

	void onLoadingProgress(int value);
}
