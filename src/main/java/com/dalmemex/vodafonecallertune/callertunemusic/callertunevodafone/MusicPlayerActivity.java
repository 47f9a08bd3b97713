/*
 * Takes a serialized RingModel list, a start index and an offline flag from the Intent, then plays
 * the list with one MediaPlayer at a time. playTune releases the old player and builds a new one
 * for the current position. It prepares the tune asynchronously and starts it once ready, also
 * storing its formatted duration. onClick either pauses or resumes, moves the position and calls
 * playTune again, or stores the current tune with its last computed duration in the favourites
 * database. That database is opened in onCreate and closed in onDestroy.
 */
package com.dalmemex.vodafonecallertune.callertunemusic.callertunevodafone;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.jalronex.MyApplication;
import com.dalmemex.vodafonecallertune.callertunemusic.callertunevodafone.Database.FavouriteDBManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Plays the tunes of the list it is given, from the tapped one on. Next and previous wrap around
 * at the ends. Online tunes can be added to the favourites; local ones (Glob.KEY_BL_OFFLINE) not.
 */
public class MusicPlayerActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * ringModels and position always go together: playTune calls ringModels.get(position), so
     * position must index into the list.
     */
    ArrayList<RingModel> ringModels;
    int position;
    boolean blOffline;
    MediaPlayer mediaPlayer;
    /**
     * Empty until onPrepared fills it, so a favourite added before the tune is prepared is stored
     * with an empty duration.
     */
    String duration = "";
    TextView tvTuneName;
    Button btnPrevious, btnPlayPause, btnNext, btnFavourite;
    FavouriteDBManager favouriteDBManager;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_player);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        MyApplication.FbBanner(MusicPlayerActivity.this, findViewById(R.id.btm10), findViewById(R.id.ads2));

        // The extra is read back as Serializable and cast without a check, hence the
        // @SuppressWarnings on onCreate.
        ringModels = (ArrayList<RingModel>) getIntent().getSerializableExtra(Glob.KEY_BUNDLE);
        position = getIntent().getIntExtra(Glob.KEY_POSITION, 0);
        blOffline = getIntent().getBooleanExtra(Glob.KEY_BL_OFFLINE, false);
        // Kept open for the whole life of the activity and closed in onDestroy.
        favouriteDBManager = new FavouriteDBManager(this).open();

        tvTuneName = findViewById(R.id.tvTuneName);
        btnPrevious = findViewById(R.id.btnPrevious);
        btnPlayPause = findViewById(R.id.btnPlayPause);
        btnNext = findViewById(R.id.btnNext);
        btnFavourite = findViewById(R.id.btnFavourite);
        btnPrevious.setOnClickListener(this);
        btnPlayPause.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        btnFavourite.setOnClickListener(this);
        if (blOffline) {
            btnFavourite.setVisibility(View.GONE);
        }
        playTune();
    }

    private void playTune() {
        // Releasing first keeps at most one player alive when next or previous is tapped quickly.
        releasePlayer();
        RingModel ringModel = ringModels.get(position);
        tvTuneName.setText(ringModel.getRingName());
        btnPlayPause.setText("Pause");
        // Cleared so a favourite of the new tune cannot carry the previous tune's duration.
        duration = "";
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Example: 65,000 ms gives 65 s, formatted as "01:05".
                int seconds = mp.getDuration() / 1000;
                duration = String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
                mp.start();
            }
        });
        try {
            mediaPlayer.setDataSource(ringModel.getRingPath());
            // prepareAsync returns at once; playback only starts in onPrepared above.
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            Log.e("MusicPlayer", "cannot play " + ringModel.getRingPath(), e);
            Toast.makeText(this, "Tune can not be played.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnPlayPause:
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    btnPlayPause.setText("Play");
                } else {
                    mediaPlayer.start();
                    btnPlayPause.setText("Pause");
                }
                break;
            case R.id.btnNext:
                // Wraps forward: with 5 tunes, position 4 becomes 0.
                position = (position + 1) % ringModels.size();
                playTune();
                break;
            case R.id.btnPrevious:
                // Adding the size keeps the left side non-negative before the modulo: position 0
                // with 5 tunes gives (0 - 1 + 5) % 5 = 4.
                position = (position - 1 + ringModels.size()) % ringModels.size();
                playTune();
                break;
            case R.id.btnFavourite:
                RingModel ringModel = ringModels.get(position);
                // Stores the duration text computed in onPrepared for the current tune.
                favouriteDBManager.insert(ringModel.getRingName(), ringModel.getRingPath(), duration);
                Toast.makeText(this, "Added to Favourite.", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Can be called repeatedly, because after the first release mediaPlayer is null and the call
     * does nothing.
     */
    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    protected void onDestroy() {
        // The player is released before the database is closed and before super.onDestroy.
        releasePlayer();
        favouriteDBManager.close();
        super.onDestroy();
    }
}
