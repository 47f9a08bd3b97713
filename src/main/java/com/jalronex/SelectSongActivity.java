/*
 * Lists the audio files the MediaStore reports on external storage and lets the user pick one to
 * send back to the caller. init_phone_song_list runs one query into songcursor, keeps its row
 * count in count and binds SongAdapter, whose getView moves that shared cursor to each row to show
 * its name and size. A tap moves the same cursor to the tapped row and reads its file path. If the
 * path ends in mp3 or m4a, it is returned under the extra "Path" with result code 201 and the
 * activity finishes.
 */
package com.jalronex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmemex.vodafonecallertune.callertunemusic.callertunevodafone.R;

public class SelectSongActivity extends Activity {



    ListView songlist;
    /**
     * Set once by init_phone_song_list. getView and onItemClick both move its position, so each
     * read here comes right after a moveToPosition.
     */
    private Cursor songcursor;
    /**
     * Scratch column index, reassigned right before each read in getView and onItemClick; its
     * value between calls carries nothing.
     */
    private int song_column_index;

    int count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and later the window must draw the system bar backgrounds for
            // setStatusBarColor to take effect.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.parseColor("#ff0000"));
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_song);

        MyApplication.FbBanner(SelectSongActivity.this, findViewById(R.id.btm10), findViewById(R.id.ads2));


        // Must follow setContentView, because it looks up the pathlist view in the inflated
        // layout.
        init_phone_song_list();
    }

    public class SongAdapter extends BaseAdapter {
        private Context vContext;


        public SongAdapter(Context context) {
            vContext = context;
        }

        /**
         * count is taken once from the cursor in init_phone_song_list, so the row count stays
         * fixed for this adapter.
         */
        public int getCount() {
            return count;
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates a new row on every call without reusing convertView. It fills the title and
         * size from the cursor row whose index equals the list position.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            System.gc();
            View row = LayoutInflater.from(vContext).inflate(R.layout.listitem, parent, false);
            ViewHolder viewHolder = new ViewHolder();

            viewHolder.txtTitle = row.findViewById(R.id.txtTitle);
            viewHolder.txtSize = row.findViewById(R.id.txtSize);

            song_column_index = songcursor
                    .getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME);
            // Repositions before reading, since other rows and the click listener leave the shared
            // cursor on other rows.
            songcursor.moveToPosition(position);
            String name = songcursor.getString(song_column_index);

            song_column_index = songcursor
                    .getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE);
            songcursor.moveToPosition(position);
            viewHolder.txtTitle.setText(name);
            viewHolder.txtSize.setText(" Size(KB):" + songcursor.getString
                    (song_column_index));


            String[] selectionArgs = new String[]{name};

            String[] STAR = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DATA,};


            // Selects rows whose display name equals this row's name. The name is bound through
            // the ? placeholder, so quotes in it are not parsed as SQL.
            Cursor audioCursor = managedQuery(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    STAR,
                    MediaStore.Audio.Media.DISPLAY_NAME + "=?",
                    selectionArgs,
                    null
            );

            // Look up the song by its display name; the result is not used further
            audioCursor.moveToFirst();
            int dataColumn = audioCursor.getColumnIndex(
                    MediaStore.Audio.Media._ID);
            audioCursor.getLong(dataColumn);

            return row;
        }

    }

    /**
     * Holds the text views of one inflated row; getView builds a fresh one each time rather than
     * storing it on the row.
     */
    static class ViewHolder {
        TextView txtTitle, txtSize;
        ImageView thumbImage;
    }

    private AdapterView.OnItemClickListener songclicklistener = new AdapterView.OnItemClickListener() {

        // The list position is used directly as the cursor row, matching getItem and getItemId,
        // which return the position. The suffix test is case-sensitive: "/music/a.mp3" is
        // returned, while "/music/a.MP3" and "/music/a.wav" only raise the toast and the activity
        // stays open.
        public void onItemClick(AdapterView parent, View v, int position,
                                long id) {
            System.gc();
            song_column_index = songcursor
                    .getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
            songcursor.moveToPosition(position);
            String filename = songcursor.getString(song_column_index);

            if (!(filename.endsWith("mp3")) && !(filename.endsWith("m4a"))) {

                Toast.makeText(SelectSongActivity.this, "format not supported.", Toast.LENGTH_LONG).show();
            } else {
                Log.d("Getting Song Path is", filename);
                Intent intent = new Intent();
                intent.putExtra("Path", filename);


                // When this activity runs embedded in a parent activity, the result is set on the
                // parent instead.
                if (getParent() == null) {
                    setResult(201, intent);
                } else {
                    getParent().setResult(201, intent);
                }
                finish();
            }
        }
    };


    /**
     * Queries all external audio rows with no selection and the provider's default order. It
     * fetches the four columns that the adapter and the click listener read, then binds the list.
     */
    private void init_phone_song_list() {
        System.gc();
        String[] proj = {MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.SIZE};

        songcursor = managedQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                proj, null, null, null);
        count = songcursor.getCount();

        songlist = findViewById(R.id.pathlist);
        songlist.setAdapter(new SongAdapter(getApplicationContext()));
        songlist.setOnItemClickListener(songclicklistener);
    }
}
