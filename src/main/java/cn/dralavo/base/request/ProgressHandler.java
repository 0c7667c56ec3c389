package cn.dralavo.base.request;

import android.os.Handler;
import android.os.Message;

import cn.dralavo.base.callback.ProgressListener;

/**
 * Runs the listener on this handler's looper, with arg1 as progress and arg2 as max.
 */
final class ProgressHandler extends Handler {

	private final ProgressListener listener;

	ProgressHandler(ProgressListener listener) {
		super();
		this.listener = listener;
	}

	@Override
	public final void handleMessage(Message msg) {
		listener.onProgress(msg.arg1, msg.arg2);
	}

}
