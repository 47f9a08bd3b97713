/*
 * Shows the tunes in the app's download folder as a list, each row with its name, path and play
 * length. onCreate takes the paths from Glob.getDownloadTune. A background task then opens each
 * file with a MediaPlayer through getDuration and builds one RingModel per path. Only after every
 * model is built does the UI-thread step hand the finished list to the adapter, so nothing shows
 * until the slowest file has been measured.
 */
package com.dalmemex.vodafonecallertune.callertunemusic.callertunevodafone;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalronex.MyApplication;
import com.dalmemex.vodafonecallertune.callertunemusic.callertunevodafone.Adapter.AdapterDownloaded;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

public class CreationActivity extends AppCompatActivity {
    RecyclerView rv_DownloadedList;
    ArrayList<RingModel> ringModels;
    AdapterDownloaded adapterDownloaded;
    ArrayList<String> ArrDownloadList;
    private LinearLayout adView;
    String TAG = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creation);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        MyApplication.FbBanner(CreationActivity.this, findViewById(R.id.btm10), findViewById(R.id.ads2));
        rv_DownloadedList = findViewById(R.id.rv_DownloadedList);
        ringModels = new ArrayList<>();

        // Newest first where Glob can sort by modification time; the order of this list is the
        // order of the rows.
        ArrDownloadList = Glob.getDownloadTune();

        @SuppressLint("StaticFieldLeak") AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                for (int i = 0; i < ArrDownloadList.size(); i++) {
                    RingModel ringModel = new RingModel();
                    // The name is the text after the last slash, so "/x/SetCallerTune/a.mp3" gives
                    // "a.mp3"; a path with no slash gives -1 + 1 = 0 and keeps the whole string.
                    ringModel.setRingName(ArrDownloadList.get(i).substring(ArrDownloadList.get(i).lastIndexOf('/') + 1));
                    ringModel.setRingPath(ArrDownloadList.get(i));
                    ringModel.setRingDuration(getDuration(ArrDownloadList.get(i)));
                    // ringModels is filled here off the UI thread and is read only in
                    // onPostExecute, after this loop has finished.
                    ringModels.add(ringModel);
                }

                return null;
            }

            @SuppressLint("WrongConstant")
            @Override
            protected void onPostExecute(Void aVoid) {
                // Runs on the UI thread after doInBackground has returned, so the adapter gets the
                // complete list and views are touched only here.
                adapterDownloaded = new AdapterDownloaded(CreationActivity.this, ringModels);
                LinearLayoutManager layoutManager = new LinearLayoutManager(CreationActivity.this);
                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                rv_DownloadedList.setLayoutManager(layoutManager);
                rv_DownloadedList.setAdapter(adapterDownloaded);
                super.onPostExecute(aVoid);
            }
        };
        asyncTask.execute();


    }

    /**
     * Prepares the file synchronously to read its length in milliseconds, then formats it as
     * two-digit minutes and seconds: 125000 ms is 125 s, giving "02:05". Minutes are not carried
     * into hours, so 3600000 ms gives "60:00".
     */
    public String getDuration(String path) {
        MediaPlayer mp = new MediaPlayer();
        // A file that cannot be opened or prepared reads as 00:00.
        int millis = 0;
        try {
            mp.setDataSource(path);
            mp.prepare();
            millis = mp.getDuration();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Released whether or not prepare succeeded, so each call frees the player it made.
        mp.release();
        int minutes = (millis / 1000) / 60;
        int seconds = (millis / 1000) % 60;
        return String.format(Locale.getDefault(), "%02d", minutes) + ":" + String.format(Locale.getDefault(), "%02d", seconds);
    }

    public void onBack(View view) {
        onBackPressed();
    }
}
