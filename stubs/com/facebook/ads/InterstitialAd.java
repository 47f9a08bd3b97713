/*
 * Stand-in for the Facebook Audience Network SDK (ad service, not rebuilt): there is no ad
 * network here, so nothing ever loads.
 */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        NoNetwork.fail(this, listener);
    }

    public boolean isAdLoaded() {
        return false;
    }

    /** Returns false: no ad was loaded, so none is shown. */
    public boolean show() {
        return false;
    }
}
