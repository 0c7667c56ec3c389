/*
 * Hands any client that binds to the service the TaskService instance itself, so callers can use
 * it directly.
 */
package com.allevia.ad.publish;

import android.os.Binder;

class TaskBinder extends Binder {
	private final TaskService service;

	TaskBinder(TaskService service) {
		this.service = service;
	}

	TaskService getService() {
		return service;
	}
}
