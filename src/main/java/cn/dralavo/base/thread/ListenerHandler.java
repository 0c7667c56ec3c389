package cn.dralavo.base.thread;

import android.os.Handler;
import android.os.Message;

final class ListenerHandler extends Handler {
	final ListenerEntry entry;

	ListenerHandler(ListenerEntry entry) {
		this.entry = entry;
	}

	public final void handleMessage(Message msg) {
		if (msg.what == 0 && entry.listener != null) {
			entry.listener.test(entry.argument);
		}
	}
}
