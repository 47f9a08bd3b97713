/*
 * Drives the home screen, the info screen and the sound-setting screen under Robolectric and
 * checks where taps lead. Home checks click a button through opened, which takes the next started
 * intent off the activity's shadow, so each click it is used for must start an activity. Storage
 * permission and network state are set on the shared application before the activity under test is
 * built, because the home screen reads both when it starts and when a button is tapped.
 */
package com.dalmemex.vodafonecallertune.callertunemusic.callertunevodafone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {
    /**
     * The Robolectric application shared by every test; permissions granted and services shadowed
     * on it are seen by activities built afterwards.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Clicks the view with the given id and returns the class name of the activity that click
     * started; if nothing was started, getNextStartedActivity gives null and this throws, so it is
     * only used for buttons that navigate.
     */
    private String opened(HomeAppActivity home, int button) {
        home.findViewById(button).performClick();
        return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void homeButtonsOpenTheirScreens() {
        // Granting storage first keeps the home screen from asking for it, so the first started
        // activity read below is the button's target.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HomeAppActivity home = Robolectric.setupActivity(HomeAppActivity.class);
        assertEquals(RingtoneListActivity.class.getName(), opened(home, R.id.ivStartTune));
        assertEquals(FavoriteActivity.class.getName(), opened(home, R.id.ivFavourite));
        assertEquals(CreationActivity.class.getName(), opened(home, R.id.ivDownload));
        assertEquals(InfoActivity.class.getName(), opened(home, R.id.ivGuide));
    }

    @Test
    public void homeWithoutNetworkToastsAndWithoutStorageAsks() {
        // Without the grant, setup makes the home screen request storage, and the first requested
        // permission name is checked.
        ActivityController<HomeAppActivity> asking = Robolectric.buildActivity(HomeAppActivity.class).setup();
        String[] storage = shadowOf(asking.get()).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, storage[0]);

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Request code 1 is fed back with a granted result, and the looper is idled so work posted
        // by the handler runs before the guide button is tried.
        asking.get().onRequestPermissionsResult(1, storage, new int[]{PackageManager.PERMISSION_GRANTED});
        Hosts.idle();
        assertEquals(InfoActivity.class.getName(), opened(asking.get(), R.id.ivGuide));
        // A null active network makes the device look offline to the home screen built next.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        HomeAppActivity home = Robolectric.setupActivity(HomeAppActivity.class);
        shadowOf(home).getNextStartedActivity(); // the permission dialog
        // For both buttons a toast must appear and no activity may start; the toast shadow is
        // reset each round so a toast from the earlier button cannot satisfy the later check.
        for (int button : new int[]{R.id.ivStartTune, R.id.ivFavourite}) {
            ShadowToast.reset();
            home.findViewById(button).performClick();
            assertEquals("you are not connected to the internet.", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(home).getNextStartedActivity());
        }
    }

    @Test
    public void infoBackGivesResultAndGetnameListsFiles() throws Exception {
        InfoActivity info = Robolectric.setupActivity(InfoActivity.class);
        // getname reads the files under Ringtone/<name> on external storage and writes
        // RingtoneTxt/<name>.txt; with the single file a.mp3 the output is one quoted URL ending
        // in Love/a.mp3, followed by a comma and a newline.
        File folder = new File(Environment.getExternalStorageDirectory(), "Ringtone/Love");
        folder.mkdirs();
        new File(folder, "a.mp3").createNewFile();
        info.getname("Love");
        String text = new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(),
                "RingtoneTxt/Love.txt").toPath()), StandardCharsets.UTF_8);
        assertEquals("\"http://ringtones.example/Ringtone/Love/a.mp3\",\n", text);

        // The back arrow must finish the screen with result code 100.
        info.findViewById(R.id.iv_back).performClick();
        assertEquals(100, shadowOf(info).getResultCode());
        assertTrue(info.isFinishing());
    }

    @Test
    public void setedPlaysDefaultSoundsAndStopsTheLast() {
        // Every data source reports a 1000 ms duration so the shadow media player can prepare and
        // start it.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        audio.setStreamVolume(AudioManager.STREAM_ALARM, 5, 0);
        audio.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 5, 0);
        seted screen = Robolectric.setupActivity(seted.class);
        // Calling the stop handler with a null view before anything plays must not throw.
        screen.stop(null);
        int[] buttons = {R.id.ringtone, R.id.alarm, R.id.noti};
        int[] kinds = {RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_ALARM, RingtoneManager.TYPE_NOTIFICATION};
        // Each sound button replaces what r holds and must leave it playing; the stop button
        // afterwards must leave the last one stopped.
        for (int i = 0; i < buttons.length; i++) {
            screen.findViewById(buttons[i]).performClick();
            assertTrue(screen.r.isPlaying());
        }
        screen.findViewById(R.id.stop).performClick();
        assertFalse(screen.r.isPlaying());
    }
}
