/*
 * Queries external MediaStore for each audio row's id, path and display name, and binds them to a
 * list with a SimpleCursorAdapter. The click listener moves the same cursor to the tapped position
 * to read the path back. Paths that pass the extension check are sent with ACTION_EDIT as the
 * Intent data, and RingdroidEditActivity reads them back with getData().toString().
 */
package com.jalronex;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;

import com.dalmemex.vodafonecallertune.callertunemusic.callertunevodafone.R;

/**
 * Lists every audio row in external MediaStore with its name and path. A tap on an .mp3 or .wav
 * row opens that file in RingdroidEditActivity.
 */
public class RingdroidSelectActivity extends Activity {

    ListView songlist;
    /**
     * Shared by the adapter and the click listener, so both read the same rows.
     */
    private Cursor songcursor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.parseColor("#ff0000"));
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_song);

        MyApplication.FbBanner(RingdroidSelectActivity.this, findViewById(R.id.btm10), findViewById(R.id.ads2));

        // The _ID column is required by CursorAdapter; DATA is the file path and DISPLAY_NAME the
        // label.
        String[] proj = {MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DISPLAY_NAME};
        // A managed query ties the cursor to the activity's lifecycle; null arguments mean every
        // row in the provider's default order.
        songcursor = managedQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, proj, null, null, null);

        songlist = findViewById(R.id.pathlist);
        // DISPLAY_NAME goes to txtTitle and the DATA path to txtSize.
        songlist.setAdapter(new SimpleCursorAdapter(this, R.layout.listitem, songcursor,
                new String[]{MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DATA},
                new int[]{R.id.txtTitle, R.id.txtSize}, 0));
        songlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions match cursor rows one to one, because the adapter shows every
                // row.
                songcursor.moveToPosition(position);
                String filename = songcursor.getString(songcursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                // The check is case-sensitive, so a path ending in ".MP3" is refused.
                if (!(filename.endsWith(".mp3")) && !(filename.endsWith(".wav"))) {
                    Toast.makeText(RingdroidSelectActivity.this, "format not supported.", Toast.LENGTH_LONG).show();
                } else {
                    Intent intent = new Intent(Intent.ACTION_EDIT, Uri.parse(filename),
                            RingdroidSelectActivity.this, RingdroidEditActivity.class);
                    // False means the edit screen sets a default sound instead of returning a
                    // result.
                    intent.putExtra("was_get_content_intent", false);
                    startActivity(intent);
                }
            }
        });
    }
}
