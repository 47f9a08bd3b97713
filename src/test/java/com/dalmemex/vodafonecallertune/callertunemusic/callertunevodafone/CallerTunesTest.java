/*
 * Robolectric tests of the caller-tune screens: the category and tune list built from a
 * set_caller_tune JSON value, downloading through a local HTTP server, the downloads screen with
 * its durations and deletion, and favourites with unfavouriting. Each action that starts
 * background work is followed by idle() before the assertions, and rows are reached through row
 * and text from Hosts. File-based tests work in the SetCallerTune folder on external storage. The
 * favourites test fills FavouriteDBManager directly before opening its screen.
 */
package com.dalmemex.vodafonecallertune.callertunemusic.callertunevodafone;

import static com.dalmemex.vodafonecallertune.callertunemusic.callertunevodafone.Hosts.idle;
import static com.dalmemex.vodafonecallertune.callertunemusic.callertunevodafone.Hosts.row;
import static com.dalmemex.vodafonecallertune.callertunemusic.callertunevodafone.Hosts.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Environment;

import androidx.recyclerview.widget.RecyclerView;

import com.dalmemex.vodafonecallertune.callertunemusic.callertunevodafone.Database.FavouriteDBManager;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CallerTunesTest {
    /**
     * The same folder the download test reads back from and the downloads test fills.
     */
    private final File downloads = new File(Environment.getExternalStorageDirectory(), "SetCallerTune");

    @Before
    public void setUp() {
        // Runs before each test, ahead of any activity setup.
        Hosts.runTasksAndWait();
    }

    @After
    public void tearDown() {
        // Clears the value some tests set, so one test's JSON does not carry over into the next.
        FirebaseRemoteConfig.setServerValue("set_caller_tune", null);
    }

    /**
     * Returns only after idle(), so the lists are filled when assertions start.
     */
    private RingtoneListActivity tuneList() {
        RingtoneListActivity activity = Robolectric.setupActivity(RingtoneListActivity.class);
        idle();
        return activity;
    }

    @Test
    public void categoriesFromTheDefaultsAndATapShowsItsTunes() {
        RingtoneListActivity activity = tuneList();
        RecyclerView categories = activity.rv_TuneCategory;
        // With no server value, the defaults give 3 categories, the first selected with 2 tunes.
        assertEquals(3, categories.getAdapter().getItemCount());
        assertEquals("Sad", text(categories, 1, R.id.tvCategoryName));
        assertTrue(activity.Arr_CATEGORY_TUNE.get(0).isSelect());
        assertEquals(2, activity.rv_ringlist.getAdapter().getItemCount());
        assertEquals("love_tune_2.mp3", text(activity.rv_ringlist, 1, R.id.tv_RingName));

        // Tapping row 2's selector moves the selection and replaces the tune list with that
        // category's tunes.
        row(categories, 2).findViewById(R.id.ivSelectCate).performClick();
        idle();
        assertEquals("devotional_tune_1.mp3", text(activity.rv_ringlist, 0, R.id.tv_RingName));
        assertFalse(activity.Arr_CATEGORY_TUNE.get(0).isSelect());
        assertTrue(activity.Arr_CATEGORY_TUNE.get(2).isSelect());
    }

    @Test
    public void badJsonFromTheServerEndsWithNoTunesAndNoLoadingDialog() {
        // "{}" has no callretune array, so no categories appear and the loading dialog must still
        // be dismissed.
        FirebaseRemoteConfig.setServerValue("set_caller_tune", "{}");
        RingtoneListActivity activity = tuneList();
        assertFalse(activity.progressDialog.isShowing());
        assertEquals(0, activity.rv_TuneCategory.getAdapter().getItemCount());
    }

    @Test
    public void downloadSavesTheServedTuneAndOpensMyDownloads() throws Exception {
        byte[] tune = {1, 2, 3, 4, 5};
        // Port 0 lets the system choose a free port, which is read back for the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/Ringtone/Pop/pop.mp3", exchange -> {
            exchange.sendResponseHeaders(200, tune.length);
            exchange.getResponseBody().write(tune);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/Ringtone/Pop/pop.mp3";
            // Shape the list expects: a callretune array of objects, each with a name and a Link
            // array of URLs.
            FirebaseRemoteConfig.setServerValue("set_caller_tune",
                    "{\"callretune\":[{\"name\":\"Pop\",\"Link\":[\"" + url + "\"]}]}");
            RingtoneListActivity activity = tuneList();
            row(activity.rv_ringlist, 0).findViewById(R.id.ivDownload).performClick();
            idle();
            // The saved file is named after the URL's last segment and holds exactly the served
            // bytes.
            assertArrayEquals(tune, Files.readAllBytes(new File(downloads, "pop.mp3").toPath()));
            assertEquals(CreationActivity.class.getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // The server stops even when an assertion fails.
            server.stop(0);
        }
    }

    /**
     * Creates an empty file with the given modification time and registers a duration in
     * milliseconds for its path with ShadowMediaPlayer, with no preparation delay.
     */
    private File download(String name, long modified, int millis) throws Exception {
        downloads.mkdirs();
        File file = new File(downloads, name);
        new FileOutputStream(file).close();
        file.setLastModified(modified);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(millis, 0));
        return file;
    }

    /**
     * Taps a row's ivDownload, then the given button in the dialog it opened, then lets the work
     * finish.
     */
    private void confirm(RecyclerView list, int position, int button) {
        row(list, position).findViewById(R.id.ivDownload).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(button).performClick();
        idle();
    }

    @Test
    public void myDownloadsNewestFirstWithDurationsAndDelete() throws Exception {
        // 65,000 ms is expected to show as "01:05"; the older file sorts to row 1.
        File old = download("old.mp3", 1_000_000L, 65_000);
        File fresh = download("new.mp3", 2_000_000L, 3_000);
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Collects every player the screen creates; the asserts below need exactly 2, one per
        // file, all released to END.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        CreationActivity activity = Robolectric.setupActivity(CreationActivity.class);
        idle();
        assertEquals(2, players.size());
        for (ShadowMediaPlayer player : players) {
            assertEquals(ShadowMediaPlayer.State.END, player.getState());
        }
        RecyclerView list = activity.rv_DownloadedList;
        assertEquals("new.mp3", text(list, 0, R.id.tv_RingName));
        assertEquals("01:05", text(list, 1, R.id.tvDuration));

        // Cancel keeps the file and both rows.
        confirm(list, 0, R.id.dl_cancel);
        assertTrue(fresh.exists());
        assertEquals(2, list.getAdapter().getItemCount());

        // Deleting the file behind the screen's back makes its own delete fail: the error toast
        // appears and the row stays.
        old.delete();
        confirm(list, 1, R.id.dl_delete);
        assertEquals("File is not Delete Successfully.", ShadowToast.getTextOfLatestToast());
        assertEquals(2, list.getAdapter().getItemCount());

        // Deleting the newer file removes it from disk and from the list, so old.mp3 moves up to
        // row 0.
        confirm(list, 0, R.id.dl_delete);
        assertFalse(fresh.exists());
        assertEquals("old.mp3", text(list, 0, R.id.tv_RingName));
    }

    @Test
    public void favouritesNewestFirstAndUnfavourite() {
        // Rows are inserted before the screen starts, so it reads both on creation.
        FavouriteDBManager db = new FavouriteDBManager(RuntimeEnvironment.getApplication()).open();
        db.insert("first", "http://x/first.mp3", "00:10");
        db.insert("second", "http://x/second.mp3", "00:20");
        FavoriteActivity activity = Robolectric.setupActivity(FavoriteActivity.class);
        RecyclerView list = activity.rv_FavoriteTune;
        // Newest first: "second", inserted last, is row 0.
        assertEquals("second", text(list, 0, R.id.tv_RingName));
        assertEquals("00:10", text(list, 1, R.id.tvDuration));

        // Removing the row from the database first makes the tap's unfavourite fail, which leaves
        // both list rows.
        db.delete("http://x/first.mp3");
        row(list, 1).findViewById(R.id.ivDownload).performClick();
        assertEquals("File is not UnFavorite Successfully.", ShadowToast.getTextOfLatestToast());
        assertEquals(2, list.getAdapter().getItemCount());

        // A working unfavourite removes both the database row and the list row.
        row(list, 0).findViewById(R.id.ivDownload).performClick();
        assertFalse(db.fetch("http://x/second.mp3"));
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
