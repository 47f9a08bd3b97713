/*
 * Main menu screen: it colours the status bar, fills ad containers through MyApplication helpers,
 * and on Android 6.0+ asks for runtime permissions and for the system-settings write grant. Five
 * tiles share onClick as their listener. The cutter and merger tiles either wait for a loaded
 * Facebook interstitial to be dismissed before navigating, or navigate at once and show a StartApp
 * ad. The other tiles launch the editor in record mode, open the Play Store page, or share a Play
 * Store link.
 */
package com.jalronex.soundfile;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;

import com.jalronex.MyApplication;
import com.jalronex.RingdroidSelectActivity;
import com.jalronex.SongMargeActivity;
import com.dalmemex.vodafonecallertune.callertunemusic.callertunevodafone.R;
import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.startapp.sdk.adsbase.StartAppAd;

import java.net.HttpURLConnection;

import static android.Manifest.permission.READ_CONTACTS;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_CONTACTS;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class MainActivity  extends Activity implements View.OnClickListener {
    public static final int RequestPermissionCode = 501;
    RelativeLayout NativeAdsStartApp;
    HttpURLConnection httpURLConnection;

    LinearLayout songcuter, songmerger, rateapp, shareapp, recordaudio ;
    LinearLayout admob ;

    RelativeLayout nativeAdContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // color status
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#ff0000"));
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // native ads
        MyApplication.FbNative(this,findViewById(R.id.nativeAds),findViewById(R.id.sNativeAds));

        MyApplication.FbBanner(this,findViewById(R.id.btm10),findViewById(R.id.ads2));

        // Runtime permissions and Settings.System.canWrite both start at API 23, so older devices
        // skip this block.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            CheckPermission();
            // When the app may not modify system settings, this opens that app's own grant page,
            // addressed by a "package:" URI, under request code 200.
            if (!Settings.System.canWrite(getApplicationContext())) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                        Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, 200);
            }
        }

        // All five tiles route to onClick, which tells them apart by view id.
        songcuter = findViewById(R.id.songcutter);
        songmerger = findViewById(R.id.songmerger);
        rateapp = findViewById(R.id.rateapp);
        shareapp = findViewById(R.id.shareapp);
        recordaudio = findViewById(R.id.recordaudio);

        songcuter.setOnClickListener(this);
        songmerger.setOnClickListener(this);
        rateapp.setOnClickListener(this);
        shareapp.setOnClickListener(this);
        recordaudio.setOnClickListener(this);


    }

    private void CheckPermission() {

        // The five permissions are requested in one dialog. The results array follows this order,
        // so index 0 is storage and index 4 is phone state.
        ActivityCompat.requestPermissions(this,
                new String[]{
                        WRITE_EXTERNAL_STORAGE,
                        READ_CONTACTS,
                        WRITE_CONTACTS,
                        RECORD_AUDIO,
                        READ_PHONE_STATE
                }, RequestPermissionCode);

    }

    @Override
    public void onRequestPermissionsResult(int requestcode, String[] permission, int[] results) {

        switch (requestcode) {
            case RequestPermissionCode:

                // The platform can deliver an empty results array when the request is interrupted,
                // which is why the length is checked before indexing.
                if (results.length > 0) {

                    boolean Storage_Permission = results[0] == PackageManager.PERMISSION_GRANTED;
                    boolean Read_Contacts = results[1] == PackageManager.PERMISSION_GRANTED;
                    boolean Write_Contacts = results[2] == PackageManager.PERMISSION_GRANTED;
                    boolean Record_Audio = results[3] == PackageManager.PERMISSION_GRANTED;
                    boolean READ_PHONE = results[4] == PackageManager.PERMISSION_GRANTED;
                }

                break;
        }

    }

    /**
     * Nothing in this class assigns this flag, so the editor always receives false for
     * "was_get_content_intent".
     */
    private boolean mWasGetContentIntent;

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.songcutter:

                // With an ad ready, control passes to FBADSDialog. The listener defers opening
                // RingdroidSelectActivity until the interstitial is dismissed, and it requests a
                // fresh ad for the next tap.
                if (MyApplication.interstitialAd.isAdLoaded()){

                   MyApplication.FBADSDialog(this);

                    MyApplication.interstitialAd.setAdListener(new AbstractAdListener() {
                        @Override
                        public void onInterstitialDismissed(Ad ad) {

                            super.onInterstitialDismissed(ad);

                            MyApplication.interstitialAd.loadAd();
                            startActivity(new Intent(MainActivity.this, RingdroidSelectActivity.class));

                        }

                    });

                }else {
                    // With no interstitial loaded, navigation happens at once and the StartApp ad
                    // is shown over the new screen.
                    startActivity(new Intent(this, RingdroidSelectActivity.class));

                    StartAppAd.showAd(this);
                }



                break;
            case R.id.recordaudio:
                try {
                    // The editor is addressed by explicit package and class name, with the literal
                    // "record" as its data URI. Any failure to start it is logged and swallowed,
                    // so the tap does nothing.
                    Intent intent = new Intent(Intent.ACTION_EDIT, Uri.parse("record"));
                    intent.putExtra("was_get_content_intent", mWasGetContentIntent);
                    intent.setClassName(
                            "com.dalmemex.vodafonecallertune.callertunemusic.callertunevodafone",
                            "com.jalronex.RingdroidEditActivity");
                    startActivityForResult(intent, REQUEST_CODE_EDIT);
                } catch (Exception e) {
                    Log.e("Ringdroid", "Couldn't start editor");
                }
                return;

            case R.id.rateapp:
                // The store link is built from the package name; for a package "a.b" it becomes
                // ...details?id=a.b.
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                break;
            case R.id.shareapp:
                // This sends the same store link as plain text through the system chooser flow for
                // ACTION_SEND.
                Intent i = new Intent();
                i.setAction(Intent.ACTION_SEND);
                i.putExtra(Intent.EXTRA_TEXT,
                        "Mp3 Cutter-joiner App : \n https://play.google.com/store/apps/details?id=" + getPackageName());
                i.setType("text/plain");
                startActivity(i);
                break;
            case R.id.songmerger:

                // This follows the same ad-gated pattern as the cutter tile, but its target is
                // SongMargeActivity.
                if (MyApplication.interstitialAd.isAdLoaded()){

                   MyApplication.FBADSDialog(this);

                    MyApplication.interstitialAd.setAdListener(new AbstractAdListener() {
                        @Override
                        public void onInterstitialDismissed(Ad ad) {

                            super.onInterstitialDismissed(ad);

                            MyApplication.interstitialAd.loadAd();
                            startActivity(new Intent(MainActivity.this,SongMargeActivity.class));

                        }

                    });

                }else {
                    startActivity(new Intent(this, SongMargeActivity.class));

                    StartAppAd.showAd(this);
                }

                break;
        }

    }

    /**
     * This request code tags the editor launch and is distinct from 200 (settings) and 501
     * (permissions).
     */
    private static final int REQUEST_CODE_EDIT = 1;

}
