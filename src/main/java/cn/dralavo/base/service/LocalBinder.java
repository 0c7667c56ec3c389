/*
 * Binder that carries a reference to the service that created it, for clients binding inside the
 * same process.
 */
package cn.dralavo.base.service;

import android.os.Binder;

public final class LocalBinder extends Binder {
    final ServiceBase service;

    public LocalBinder(ServiceBase service) {
        this.service = service;
    }
}
