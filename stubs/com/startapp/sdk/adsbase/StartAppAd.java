/*
 * Stand-in for the StartApp SDK (ad service, not rebuilt): there is no ad network here, so it
 * shows nothing.
 */
package com.startapp.sdk.adsbase;

import android.content.Context;

public class StartAppAd {
    /** No ad to show: returns false and shows nothing. */
    public static boolean showAd(Context context) {
        return false;
    }
}
