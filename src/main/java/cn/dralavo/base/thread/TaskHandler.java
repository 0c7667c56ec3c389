package cn.dralavo.base.thread;

import android.os.Handler;
import android.os.Message;

final class TaskHandler extends Handler {
	final BackgroundTask task;
	
	TaskHandler(BackgroundTask task) {
		this.task = task;
	}		

	/**
	 * Results are dropped once the task reports finished; only message 0 is handled, and a null
	 * result is passed on as null. After onPostExecute the task is finished.
	 */
	public final void handleMessage(Message msg) {
    	if (task.isFinished()) {
    		return;
    	}
    	
    	Object result = msg.obj;
    	switch (msg.what) {
    	case 0:
    		if (result == null) task.onPostExecute(null);
    		else task.onPostExecute(result);
    		task.thread = null;
    		break;
    	}            	
    }
}
