/*
 * Overrides nothing, so a click behaves exactly as in RetryClickListener.
 */
package com.solsatia;

class ReloadClickListener extends RetryClickListener {

    ReloadClickListener(YoA activity) {
        super(activity);
    }
}
