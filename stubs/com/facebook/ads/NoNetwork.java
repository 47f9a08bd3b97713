/*
 * Stand-in for the Facebook Audience Network SDK (ad service, not rebuilt): there is no ad
 * network here, so nothing ever loads.
 */
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

/** Reports, as the SDK does, a failed load to the listener on the main thread. */
final class NoNetwork {
    private NoNetwork() {
    }

    static void fail(final Ad ad, final AdListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(ad, new AdError());
            }
        });
    }
}
