/*
 * Delivers results posted to OfferTaskManager's handler to the listener stored on the manager for
 * each message kind, on the looper the handler was built with. msg.obj carries the code or text
 * string, and for kinds 7 and 8 the Bundle adds long total and balance.
 */
package com.allevia.ad.publish.request;

import android.os.Handler;
import android.os.Message;

class TaskHandler extends Handler {
	final OfferTaskManager manager;

	TaskHandler(OfferTaskManager offertaskmanager) {
		manager = offertaskmanager;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// Kinds without a case, including 0 and 2, are dropped.
		default:
			break;

		case 1:
			// With no listener set, the result is dropped.
			if (manager.taskListener != null) {
				manager.taskListener.onItems((String) msg.obj,
						manager.taskList);
			}
			break;
		case 3:
			if (manager.costListener != null) {
				manager.costListener.onCode((String) msg.obj);
			}
			break;
		case 4:
			if (manager.recommendListener != null) {
				manager.recommendListener.onStatus((String) msg.obj);
			}
			break;
		case 5:
			if (manager.pointListener != null) {
				manager.pointListener.onUrl((String) msg.obj);
			}
			break;
		case 6:
			if (manager.balanceListener != null) {
				manager.balanceListener.onText((String) msg.obj);
			}
			break;
		case 7:
			if (manager.pointCheckListener != null) {
				String ecode = (String) msg.obj;
				// Bundle.getLong returns 0 when the key is absent.
				long total = msg.getData().getLong("total");
				long balance = msg.getData().getLong("balance");
				manager.pointCheckListener.onResult(ecode, total, balance);
			}
			break;
		case 8:
			if (manager.pointCostListener != null) {
				String ecode = (String) msg.obj;
				long total = msg.getData().getLong("total");
				long balance = msg.getData().getLong("balance");
				manager.pointCostListener.onResult(ecode, total, balance);
			}
			break;
		}

	}
}
