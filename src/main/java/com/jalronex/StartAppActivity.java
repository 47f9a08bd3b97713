/*
 * Start screen with two buttons: one opens the soundfile MainActivity and the other opens
 * HomeAppActivity. Each click first checks whether the interstitial held in MyApplication has
 * loaded. If it has, the click calls MyApplication.FBADSDialog and sets a listener that reloads
 * the interstitial and opens the target once the ad is dismissed. If it has not, the click opens
 * the target at once and shows a StartApp ad.
 */
package com.jalronex;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.jalronex.soundfile.MainActivity;
import com.dalmemex.vodafonecallertune.callertunemusic.callertunevodafone.HomeAppActivity;
import com.dalmemex.vodafonecallertune.callertunemusic.callertunevodafone.R;
import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.startapp.sdk.adsbase.StartAppAd;

public class StartAppActivity extends AppCompatActivity {

    Button CallerTune,MP3Cutter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_app);
        // Fills the native and banner ad slots of this layout, so both calls must come after
        // setContentView.
        MyApplication.FbNative(StartAppActivity.this, findViewById(R.id.nativeAds), findViewById(R.id.sNativeAds));
        MyApplication.FbBanner(StartAppActivity.this, findViewById(R.id.btm10), findViewById(R.id.ads2));

        MP3Cutter = findViewById(R.id.mp3);
        CallerTune = findViewById(R.id.caller);

        MP3Cutter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyApplication.interstitialAd.isAdLoaded()) {
                    MyApplication.FBADSDialog(StartAppActivity.this);
                    // setAdListener replaces any listener an earlier click set, so the activity
                    // that opens is the target of the last button pressed before the ad closes.
                    MyApplication.interstitialAd.setAdListener(new AbstractAdListener() {
                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            super.onInterstitialDismissed(ad);
                            // Reloads first, so a later click can find a fresh ad once this one is
                            // used up.
                            MyApplication.interstitialAd.loadAd();
                            startActivity(new Intent(StartAppActivity.this, MainActivity.class));
                        }
                    });
                } else {
                    startActivity(new Intent(StartAppActivity.this, MainActivity.class));
                    StartAppAd.showAd(StartAppActivity.this);
                }
            }
        });
        CallerTune.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the MP3Cutter button, with HomeAppActivity as the target.
                if (MyApplication.interstitialAd.isAdLoaded()) {
                    MyApplication.FBADSDialog(StartAppActivity.this);
                    MyApplication.interstitialAd.setAdListener(new AbstractAdListener() {
                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            super.onInterstitialDismissed(ad);
                            MyApplication.interstitialAd.loadAd();
                            startActivity(new Intent(StartAppActivity.this, HomeAppActivity.class));
                        }
                    });
                } else {
                    startActivity(new Intent(StartAppActivity.this, HomeAppActivity.class));
                    StartAppAd.showAd(StartAppActivity.this);
                }
            }
        });
    }
}
