/*
 * Robolectric tests for the start screen and MainActivity. The first test clicks each start-screen
 * button and checks which activity each one launches. The second test denies the write-settings
 * app op, then creates MainActivity. It checks the permission request and the settings screen that
 * setup asks for, then the intents sent by the rate and share buttons.
 */
package com.jalronex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;

import com.dalmemex.vodafonecallertune.callertunemusic.callertunevodafone.HomeAppActivity;
import com.dalmemex.vodafonecallertune.callertunemusic.callertunevodafone.R;
import com.jalronex.soundfile.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class StartAndMainTest {

    @Test
    public void startScreenOpensBothParts() {
        // setupActivity takes the activity through create, start and resume, so its views are
        // inflated and clicks reach their listeners.
        StartAppActivity start = Robolectric.setupActivity(StartAppActivity.class);
        start.findViewById(R.id.mp3).performClick();
        // getNextStartedActivity removes the intent it returns, so the check after the second
        // click sees only that click's intent.
        assertEquals(MainActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        start.findViewById(R.id.caller).performClick();
        assertEquals(HomeAppActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mainAsksPermissionsAndWriteSettingsThenRatesAndShares() {
        Application app = RuntimeEnvironment.getApplication();
        // Setting the write-settings op to MODE_ERRORED for this app's uid and package denies that
        // permission; the test then expects MainActivity to open the manage-write-settings screen.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ShadowActivity shadow = shadowOf(main);
        // Only the latest permission request is returned, so the five permissions must all come
        // from one call, in this order.
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(MainActivity.RequestPermissionCode, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE}, request.requestedPermissions);
        ShadowActivity.IntentForResult settings = shadow.getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.intent.getAction());
        assertEquals("package:" + main.getPackageName(), settings.intent.getDataString());

        // Drops any intents still queued from setup, so the next read returns the rate button's
        // intent.
        shadow.clearNextStartedActivities();
        main.findViewById(R.id.rateapp).performClick();
        Intent rate = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + main.getPackageName(), rate.getDataString());
        main.findViewById(R.id.shareapp).performClick();
        Intent share = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Mp3 Cutter-joiner App : \n https://play.google.com/store/apps/details?id=" + main.getPackageName(),
                share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
