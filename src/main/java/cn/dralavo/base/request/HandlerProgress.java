package cn.dralavo.base.request;

import android.os.Handler;
import android.os.Message;

import cn.dralavo.base.callback.ProgressListener;

/**
 * Copies the wrapped listener's interval and current value, then posts each onProgress call to the
 * handler instead of calling directly.
 */
final class HandlerProgress extends ProgressListener {

	private final Handler handler;

	HandlerProgress(ProgressListener listener, Handler handler) {
		super(listener);
		this.handler = handler;
	}

	@Override
	public final void onProgress(int progress, int max) {
		Message msg = new Message();
		msg.arg1 = progress;
		msg.arg2 = max;
		handler.sendMessage(msg);
	}

}
