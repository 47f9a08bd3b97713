/*
 * Home screen that sends the user to the tune list, favourites, downloads or guide screen, with an
 * ad on the way. onCreate first checks that external-storage write permission is granted. Without
 * it, onCreate asks for it and stops before wiring the four buttons, and
 * onRequestPermissionsResult recreates the activity once the permission is granted so the wiring
 * runs. onClick picks the target screen by view id, and the tune list and favourites also need a
 * network connection. When the shared interstitial is loaded, the screen opens only after that ad
 * is dismissed; otherwise it opens at once and a StartApp ad is shown.
 */
package com.dalmemex.vodafonecallertune.callertunemusic.callertunevodafone;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;

import com.jalronex.MyApplication;
import com.dalmemex.vodafonecallertune.callertunemusic.callertunevodafone.Database.FavouriteDatabaseHelper;
import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.startapp.sdk.adsbase.StartAppAd;

public class HomeAppActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView ivStartTune, ivFavourite, ivDownload, ivGuide;
    private LinearLayout frameLayout;
    private String TAG;
    private final static int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 100;

    /**
     * Marked for API 23 because checkSelfPermission and requestPermissions are Activity methods
     * from that level.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_main_app);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        MyApplication.FbBanner(HomeAppActivity.this, findViewById(R.id.btm10), findViewById(R.id.ads2));
        // Built and dropped straight away; only the helper's constructor runs here.
        new FavouriteDatabaseHelper(this);
        // Asks with request code 1; onRequestPermissionsResult does not check the code, only the
        // first result.
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            // Leaves the buttons without listeners, so taps do nothing until the permission is
            // granted and the activity is recreated.
            return;
        }
        ivStartTune = findViewById(R.id.ivStartTune);
        ivFavourite = findViewById(R.id.ivFavourite);
        ivDownload = findViewById(R.id.ivDownload);
        ivGuide = findViewById(R.id.ivGuide);

        ivStartTune.setOnClickListener(this);
        ivFavourite.setOnClickListener(this);
        ivDownload.setOnClickListener(this);
        ivGuide.setOnClickListener(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // onCreate returned before setting the click listeners; made again with storage granted,
        // it sets them.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            recreate();
        }
    }


    /**
     * getActiveNetworkInfo gives null when no network is active, which counts as offline; a
     * network that is still connecting counts as online.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    @Override
    public void onClick(View v) {
        // The tune list and favourites show a toast when offline; downloads and the guide open
        // without any network check.
        switch (v.getId()) {
            case R.id.ivStartTune:
                if (isOnline()) {
                    // With an ad ready, the target screen is started only from the dismissal
                    // callback, so it opens only when the ad closes.
                    if (MyApplication.interstitialAd.isAdLoaded()) {
                        MyApplication.FBADSDialog(HomeAppActivity.this);
                        // Replaces any listener set by an earlier tap, so when the ad closes only
                        // the latest tap's target opens.
                        MyApplication.interstitialAd.setAdListener(new AbstractAdListener() {
                            @Override
                            public void onInterstitialDismissed(Ad ad) {
                                super.onInterstitialDismissed(ad);
                                // Starts loading the next ad before moving on, so a later tap can
                                // find one ready.
                                MyApplication.interstitialAd.loadAd();
                                Intent intent = new Intent(HomeAppActivity.this, RingtoneListActivity.class);
                                startActivity(intent);
                            }
                        });
                    } else {
                        Intent intent = new Intent(HomeAppActivity.this, RingtoneListActivity.class);
                        startActivity(intent);
                        // The target screen is started before the StartApp ad is requested.
                        StartAppAd.showAd(this);
                    }
                } else {
                    Toast.makeText(this, "you are not connected to the internet.", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ivFavourite:
                if (isOnline()) {
                    if (MyApplication.interstitialAd.isAdLoaded()) {
                        MyApplication.FBADSDialog(HomeAppActivity.this);
                        MyApplication.interstitialAd.setAdListener(new AbstractAdListener() {
                            @Override
                            public void onInterstitialDismissed(Ad ad) {
                                super.onInterstitialDismissed(ad);
                                MyApplication.interstitialAd.loadAd();
                                Intent intent = new Intent(HomeAppActivity.this, FavoriteActivity.class);
                                startActivity(intent);
                            }
                        });
                    } else {
                        Intent intent = new Intent(HomeAppActivity.this, FavoriteActivity.class);
                        startActivity(intent);
                        StartAppAd.showAd(this);
                    }
                } else {
                    Toast.makeText(this, "you are not connected to the internet.", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ivDownload:
                // The same ad flow as above, with no network check, opening the downloaded-tunes
                // screen.
                if (MyApplication.interstitialAd.isAdLoaded()) {
                    MyApplication.FBADSDialog(HomeAppActivity.this);
                    MyApplication.interstitialAd.setAdListener(new AbstractAdListener() {
                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            super.onInterstitialDismissed(ad);
                            MyApplication.interstitialAd.loadAd();
                            Intent intent = new Intent(HomeAppActivity.this, CreationActivity.class);
                            startActivity(intent);
                        }
                    });
                } else {
                    Intent intent = new Intent(HomeAppActivity.this, CreationActivity.class);
                    startActivity(intent);
                    StartAppAd.showAd(this);
                }

                break;

            case R.id.ivGuide:
                // The same flow again, with no network check, for the guide screen.
                if (MyApplication.interstitialAd.isAdLoaded()) {
                    MyApplication.FBADSDialog(HomeAppActivity.this);
                    MyApplication.interstitialAd.setAdListener(new AbstractAdListener() {
                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            super.onInterstitialDismissed(ad);
                            MyApplication.interstitialAd.loadAd();
                            Intent intent = new Intent(HomeAppActivity.this, InfoActivity.class);
                            startActivity(intent);
                        }
                    });
                } else {
                    Intent intent = new Intent(HomeAppActivity.this, InfoActivity.class);
                    startActivity(intent);
                    StartAppAd.showAd(this);
                }
                break;

        }
    }
}
