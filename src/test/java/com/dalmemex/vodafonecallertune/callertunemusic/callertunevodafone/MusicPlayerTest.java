/*
 * Opens the music player the way the ringtone list and downloads screens do, by tapping a row's
 * play icon and building MusicPlayerActivity from the intent that tap started, then checks the
 * media player's data source and playing state. setUp makes AsyncTask work finish synchronously
 * and gives every data source a 30 s duration, which the favourites row later shows as 00:30. The
 * player's fields, such as mediaPlayer and its buttons, are read directly.
 */
package com.dalmemex.vodafonecallertune.callertunemusic.callertunevodafone;

import static com.dalmemex.vodafonecallertune.callertunemusic.callertunevodafone.Hosts.idle;
import static com.dalmemex.vodafonecallertune.callertunemusic.callertunevodafone.Hosts.row;
import static com.dalmemex.vodafonecallertune.callertunemusic.callertunevodafone.Hosts.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MusicPlayerTest {
    private static final String LOVE = "http://ringtones.example/Ringtone/Love/";

    @Before
    public void setUp() {
        Hosts.runTasksAndWait();
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(30_000, 0));
    }

    private ActivityController<MusicPlayerActivity> playerFrom(Intent started) {
        // setup runs the activity through resume; idling afterwards lets whatever the player
        // posted to the main looper run before any assert.
        ActivityController<MusicPlayerActivity> player = Robolectric.buildActivity(MusicPlayerActivity.class, started).setup();
        idle();
        return player;
    }

    private void assertPlaying(MusicPlayerActivity player, String url) {
        // Compares against DataSource.toDataSource of the URL, since the shadow records the source
        // in that form.
        assertEquals(DataSource.toDataSource(url), shadowOf(player.mediaPlayer).getDataSource());
        assertTrue(player.mediaPlayer.isPlaying());
    }

    @Test
    public void playsFromTheTappedRowMovesThroughTheListAndAddsAFavourite() {
        RingtoneListActivity list = Robolectric.setupActivity(RingtoneListActivity.class);
        idle();
        // Row 1 is love_tune_2.mp3, the second Love tune, and its play icon starts the player.
        row(list.rv_ringlist, 1).findViewById(R.id.ivPlayTune).performClick();
        ActivityController<MusicPlayerActivity> controller = playerFrom(shadowOf(list).getNextStartedActivity());
        MusicPlayerActivity player = controller.get();
        assertPlaying(player, LOVE + "love_tune_2.mp3");
        assertEquals("love_tune_2.mp3", player.tvTuneName.getText().toString());

        player.btnPlayPause.performClick();
        assertFalse(player.mediaPlayer.isPlaying());
        // Next from love_tune_2 lands on love_tune_1, and previous goes back; each change is idled
        // so the new source is set before it is checked.
        player.btnNext.performClick();
        idle();
        assertPlaying(player, LOVE + "love_tune_1.mp3");
        player.btnPrevious.performClick();
        idle();
        assertPlaying(player, LOVE + "love_tune_2.mp3");

        player.btnFavourite.performClick();
        // The player is destroyed before the favourites screen is built; that screen then lists
        // the tune, with its 30 000 ms shown as 00:30.
        controller.destroy();
        FavoriteActivity favourites = Robolectric.setupActivity(FavoriteActivity.class);
        assertEquals("love_tune_2.mp3", text(favourites.rv_FavoriteTune, 0, R.id.tv_RingName));
        assertEquals("00:30", text(favourites.rv_FavoriteTune, 0, R.id.tvDuration));
    }

    @Test
    public void aDownloadedTunePlaysWithoutTheFavouriteButton() throws Exception {
        // A file under SetCallerTune on external storage shows up as row 0 of the downloads list,
        // and its local path, not a URL, is what gets played.
        File folder = new File(Environment.getExternalStorageDirectory(), "SetCallerTune");
        folder.mkdirs();
        File tune = new File(folder, "mine.mp3");
        tune.createNewFile();
        CreationActivity downloads = Robolectric.setupActivity(CreationActivity.class);
        idle();
        row(downloads.rv_DownloadedList, 0).findViewById(R.id.ivPlayTune).performClick();
        MusicPlayerActivity player = playerFrom(shadowOf(downloads).getNextStartedActivity()).get();
        assertPlaying(player, tune.getPath());
        assertEquals(View.GONE, player.btnFavourite.getVisibility());
    }
}
