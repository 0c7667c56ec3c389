package com.minovan.iexternalinterface;

/** Implemented by a View: LayaShowModule shows it while the plugin downloads. */
public interface ILoadingView {
	void LoadingStart();

	void LoadingFinish();

	void LoadingProgress(int value);
}
