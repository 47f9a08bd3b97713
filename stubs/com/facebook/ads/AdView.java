/*
 * Stand-in for the Facebook Audience Network SDK (ad service, not rebuilt): there is no ad
 * network here, so nothing ever loads.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/** An empty view: its load always reports an error. */
public class AdView extends View implements Ad {
    private AdListener listener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        NoNetwork.fail(this, listener);
    }
}
