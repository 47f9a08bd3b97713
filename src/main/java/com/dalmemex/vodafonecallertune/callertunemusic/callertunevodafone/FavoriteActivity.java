/*
 * Lists the saved favourite tunes read from a database. The FavouriteDBManager is opened in
 * onCreate, its rows are read once through getAllData, and they are handed to FavoriteAdapter
 * together with the manager itself. The manager is closed only in onDestroy, so the adapter can
 * use the open connection for as long as the screen exists.
 */
package com.dalmemex.vodafonecallertune.callertunemusic.callertunevodafone;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalronex.MyApplication;
import com.dalmemex.vodafonecallertune.callertunemusic.callertunevodafone.Adapter.FavoriteAdapter;
import com.dalmemex.vodafonecallertune.callertunemusic.callertunevodafone.Database.FavouriteDBManager;

public class FavoriteActivity extends AppCompatActivity {
    RecyclerView rv_FavoriteTune;
    FavouriteDBManager favouriteDBManager;
    FavoriteAdapter favoriteAdapter;
    String TAG = "";
    private LinearLayout adView;
    private RelativeLayout ll_Ad_Progress;

    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        MyApplication.FbBanner(FavoriteActivity.this, findViewById(R.id.btm10), findViewById(R.id.ads2));

        favouriteDBManager = new FavouriteDBManager(this);
        // Must run before getAllData and before the adapter receives the manager; the matching
        // close is in onDestroy.
        favouriteDBManager.open();

        rv_FavoriteTune = findViewById(R.id.rv_FavoriteTune);
        favoriteAdapter = new FavoriteAdapter(FavoriteActivity.this, favouriteDBManager.getAllData(), favouriteDBManager);
        LinearLayoutManager layoutManager = new LinearLayoutManager(FavoriteActivity.this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_FavoriteTune.setLayoutManager(layoutManager);
        rv_FavoriteTune.setAdapter(favoriteAdapter);
    }


    /**
     * Called from a view and behaves like the system back key.
     */
    public void onBack(View view) {
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Closed before super.onDestroy, pairing with the open in onCreate; the adapter's
        // reference to the manager must not be used after this.
        favouriteDBManager.close();
        super.onDestroy();
    }


}
