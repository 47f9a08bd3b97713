/*
 * Runs once at process start: it initializes Firebase and starts loading one interstitial, kept in
 * a static field. FBADSDialog shows that interstitial later, after a one-second dialog. FbBanner
 * and FbNative differ only in placement and size, and both delegate to showAd. showAd puts a
 * Facebook AdView in the first container and, if that view reports an error, replaces it with a
 * StartApp Banner in the second container.
 */
package com.jalronex;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.google.firebase.FirebaseApp;
import com.startapp.sdk.ads.banner.Banner;

/**
 * Starts Firebase and the shared interstitial, and puts banner and native ads into the screens'
 * containers: a Facebook ad first, a StartApp banner when that one fails.
 */
public class MyApplication extends Application {

    /**
     * Static, so every activity shares the one instance created and loaded in onCreate.
     */
    public static InterstitialAd interstitialAd;

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseApp.initializeApp(this);
        interstitialAd = new InterstitialAd(this, "interstitial_placement");
        interstitialAd.loadAd();
    }

    /**
     * A 50 dp high banner for the bottom of a screen.
     */
    public static void FbBanner(Activity activity, RelativeLayout fbContainer, RelativeLayout startAppContainer) {
        showAd(activity, fbContainer, startAppContainer, "banner_placement", AdSize.BANNER_HEIGHT_50);
    }

    /**
     * Same fallback as FbBanner, with a 250 dp high rectangle.
     */
    public static void FbNative(Activity activity, RelativeLayout fbContainer, RelativeLayout startAppContainer) {
        showAd(activity, fbContainer, startAppContainer, "native_placement", AdSize.RECTANGLE_HEIGHT_250);
    }

    private static void showAd(final Activity activity, final RelativeLayout fbContainer,
                               final RelativeLayout startAppContainer, String placement, AdSize adSize) {
        final AdView adView = new AdView(activity, placement, adSize);
        // The view is placed before loading, so it occupies the container while the request runs.
        fbContainer.addView(adView);
        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // The failed view is removed, leaving fbContainer empty; the fallback goes into
                // the separate startAppContainer.
                fbContainer.removeView(adView);
                startAppContainer.addView(new Banner(activity));
            }

            // Nothing to do here, since the loaded ad is already inside its container.
            @Override
            public void onAdLoaded(Ad ad) {
            }
        });
        adView.loadAd();
    }

    /**
     * Shows a short "loading ad" dialog, then the interstitial. The caller sets the listener that
     * opens the next screen when the ad is dismissed.
     */
    public static void FBADSDialog(Activity activity) {
        final Dialog dialog = new Dialog(activity);
        TextView text = new TextView(activity);
        text.setText("Loading Ad...");
        text.setPadding(48, 48, 48, 48);
        dialog.setContentView(text);
        // Not cancelable, so the user cannot close it before the interstitial is shown.
        dialog.setCancelable(false);
        dialog.show();
        // Posted on the main looper so that dismissing the dialog and showing the ad both run on
        // the UI thread, after 1000 ms.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
                interstitialAd.show();
            }
        }, 1000);
    }
}
