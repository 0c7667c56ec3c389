/*
 * Runnable that runs a JsonRequest's saveToDb on a background thread while holding the
 * JsonRequest.zero lock, so these background saves run one at a time.
 */
package cn.dralavo.sdk.api.request;

import android.os.Bundle;

final class DbStoreTask implements Runnable {
    private final String apiName;
    private final Bundle params;
    final JsonRequest owner;

    DbStoreTask(JsonRequest apiResponse, String apiName, Bundle request) {
        this.owner = apiResponse;
        this.apiName = apiName;
        this.params = request;
    }

    @Override
    public final void run() {
        synchronized (JsonRequest.zero)  {
            owner.saveToDb(apiName, params);
        }
    }
}
