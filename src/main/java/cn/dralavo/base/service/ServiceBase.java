/*
 * Base service that builds one LocalBinder wrapping itself at construction and returns that same
 * binder instance to every client that binds.
 */
package cn.dralavo.base.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class ServiceBase extends Service {
    private final IBinder binder;

    public ServiceBase() {
        this.binder = new LocalBinder(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return this.binder;
    }
}
