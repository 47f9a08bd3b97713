/*
 * Stand-in for the Facebook Audience Network SDK (ad service, not rebuilt): there is no ad
 * network here, so nothing ever loads.
 */
package com.facebook.ads;

public abstract class AbstractAdListener implements InterstitialAdListener {
    @Override
    public void onError(Ad ad, AdError adError) {
    }

    @Override
    public void onAdLoaded(Ad ad) {
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
    }
}
