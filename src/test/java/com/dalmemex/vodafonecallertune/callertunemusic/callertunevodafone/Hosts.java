/*
 * Helpers shared by the tests of both packages: they make AsyncTask work finish before the test
 * goes on, drain the main looper, lay out RecyclerView rows so they can be read, and install a
 * fake MediaStore provider. The provider keeps its rows and recorded inserts in static fields.
 * mediaStore must therefore be called at the start of each test that queries or inserts media, and
 * it resets those fields each time.
 */
package com.dalmemex.vodafonecallertune.callertunemusic.callertunevodafone;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The host's part in tests: background tasks run and are waited for, the main looper is run, rows
 * are read, and MediaStore's audio rows are served.
 */
public final class Hosts {
    private Hosts() {
    }

    /** Runs each background task on a thread of its own, as a device does, and waits for it. */
    public static void runTasksAndWait() {
        // The executor starts the task on a new thread and joins it, so execute returns only after
        // the background work is done; work the task posts to the main looper runs only when that
        // looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            Thread thread = new Thread(task);
            thread.start();
            try {
                thread.join();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static View row(RecyclerView list, int position) {
        // Measuring and laying out at 1080 by 4000 px makes the list bind view holders; a position
        // that does not fit in that height has no holder, and the call throws.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static String text(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    /** Serves these files as MediaStore's audio rows; what is inserted is kept in MediaRows.inserted. */
    public static void mediaStore(File... audio) {
        // files starts null, so query throws until this has run.
        MediaRows.files = Arrays.asList(audio);
        MediaRows.inserted.clear();
        Robolectric.setupContentProvider(MediaRows.class, "media");
    }

    public static class MediaRows extends ContentProvider {
        static List<File> files;
        public static final List<ContentValues> inserted = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "_data", "_display_name", "_size"});
            // With no selection args every file becomes a row; with args, only files whose name
            // equals the first arg. Ids are 1-based list positions, e.g. the second file gets _id
            // 2.
            for (int i = 0; i < files.size(); i++) {
                File file = files.get(i);
                if (args == null || args[0].equals(file.getName())) {
                    cursor.addRow(new Object[]{i + 1, file.getPath(), file.getName(), file.length()});
                }
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            inserted.add(values);
            // The first insert gets id 101, the second 102, and so on.
            return ContentUris.withAppendedId(uri, 100 + inserted.size());
        }

        @Override
        public String getType(Uri uri) {
            return "audio/mpeg";
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
