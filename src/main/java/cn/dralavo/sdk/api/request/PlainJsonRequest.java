/*
 * JsonRequest with no data parsing that always saves inline, ignoring the -opennewfordb flag.
 */
package cn.dralavo.sdk.api.request;

import android.os.Bundle;

public final class PlainJsonRequest extends JsonRequest {

    @Override
    public final void parseData() {

    }

    @Override
    protected final boolean shouldOpenNewDb(Bundle bundle) {
        return false;
    }
}
