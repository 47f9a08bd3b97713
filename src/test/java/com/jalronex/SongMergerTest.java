/*
 * Exercises SongMargeActivity, which joins two audio files byte for byte into Mp3_Merger, with
 * each slot filled either through SelectSongActivity or by typing a path. setUp writes three tiny
 * files and serves them as MediaStore rows 0, 1 and 2, so merging rows 0 and 1 should give bytes 1
 * to 5. Tasks run synchronously, and idle then runs what they post back, after which the toast and
 * the folder are checked.
 */
package com.jalronex;

import static com.dalmemex.vodafonecallertune.callertunemusic.callertunevodafone.Hosts.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;

import com.dalmemex.vodafonecallertune.callertunemusic.callertunevodafone.Hosts;
import com.dalmemex.vodafonecallertune.callertunemusic.callertunevodafone.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SongMergerTest {
    private final File root = Environment.getExternalStorageDirectory();
    private File first, second, wav;

    @Before
    public void setUp() throws Exception {
        // AsyncTask work finishes inside execute; the idle after each merge then runs whatever it
        // posted to the main looper.
        Hosts.runTasksAndWait();
        // Row 0 holds bytes 1, 2, 3, row 1 holds 4, 5, and row 2 is a WAV holding one byte.
        first = Files.write(new File(root, "one.mp3").toPath(), new byte[]{1, 2, 3}).toFile();
        second = Files.write(new File(root, "two.m4a").toPath(), new byte[]{4, 5}).toFile();
        wav = Files.write(new File(root, "three.wav").toPath(), new byte[]{6}).toFile();
        Hosts.mediaStore(first, second, wav);
    }

    /** Taps a slot, picks the row in SelectSongActivity and hands its result back. */
    private SelectSongActivity pick(SongMargeActivity merger, int slot, int row) {
        merger.findViewById(slot).performClick();
        ShadowActivity.IntentForResult started = shadowOf(merger).getNextStartedActivityForResult();
        SelectSongActivity picker = Robolectric.buildActivity(SelectSongActivity.class, started.intent).setup().get();
        shadowOf((ListView) picker.findViewById(R.id.pathlist)).performItemClick(row);
        // A picker that refuses a row stays open, and then nothing is sent back, so the slot stays
        // empty.
        if (picker.isFinishing()) {
            // Hands the picker's result back to the merger under the original request intent, as
            // the system would when the picker finishes.
            shadowOf(merger).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        }
        return picker;
    }

    @Test
    public void mergesTheTwoPickedSongs() throws Exception {
        SongMargeActivity merger = Robolectric.setupActivity(SongMargeActivity.class);
        pick(merger, R.id.firstfile, 0);
        pick(merger, R.id.secondfile, 1);
        assertEquals(second.getPath(), merger.secondfilepath.getText().toString());
        merger.findViewById(R.id.clickme).performClick();
        idle();
        File[] merged = new File(root, "Mp3_Merger").listFiles();
        assertEquals(1, merged.length);
        // The name is merg- plus digits, so only its pattern can be checked.
        assertTrue(merged[0].getName().matches("merg-\\d+\\.mp3"));
        assertArrayEquals(new byte[]{1, 2, 3, 4, 5}, Files.readAllBytes(merged[0].toPath()));
        assertEquals("Song Merge Successfully..", ShadowToast.getTextOfLatestToast());
        assertTrue(merger.isFinishing());
    }

    @Test
    public void typedPathsAreMerged() throws Exception {
        SongMargeActivity merger = Robolectric.setupActivity(SongMargeActivity.class);
        merger.firstfilepath.setText(first.getPath());
        merger.secondfilepath.setText(second.getPath());
        merger.findViewById(R.id.clickme).performClick();
        idle();
        File[] merged = new File(root, "Mp3_Merger").listFiles();
        assertArrayEquals(new byte[]{1, 2, 3, 4, 5}, Files.readAllBytes(merged[0].toPath()));
    }

    /**
     * Picks rows 0 and 1, merges them and returns the last toast shown.
     */
    private String mergeBothPicked() {
        SongMargeActivity merger = Robolectric.setupActivity(SongMargeActivity.class);
        pick(merger, R.id.firstfile, 0);
        pick(merger, R.id.secondfile, 1);
        merger.findViewById(R.id.clickme).performClick();
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aMergeThatCannotWriteOrReadSaysItFailed() throws Exception {
        File notAFolder = new File(root, "Mp3_Merger");
        // A plain file named Mp3_Merger keeps the output folder from being made, so the write
        // fails.
        notAFolder.createNewFile();
        assertEquals("Song Merge Failed..", mergeBothPicked());
        notAFolder.delete();
        // With that file removed, deleting the second song makes the read fail instead.
        second.delete();
        assertEquals("Song Merge Failed..", mergeBothPicked());
    }

    @Test
    public void anEmptySlotWritesNothing() {
        SongMargeActivity merger = Robolectric.setupActivity(SongMargeActivity.class);
        pick(merger, R.id.firstfile, 0);
        merger.findViewById(R.id.clickme).performClick();
        // With only one slot filled, the merge is refused with a toast and the folder is never
        // created, so listFiles returns null.
        assertEquals("Plese Select both music..", ShadowToast.getTextOfLatestToast());
        assertNull(new File(root, "Mp3_Merger").listFiles());
    }

    @Test
    public void theSongPickerRefusesOtherFormats() {
        SongMargeActivity merger = Robolectric.setupActivity(SongMargeActivity.class);
        // Row 2 is three.wav, which the picker refuses with a toast.
        SelectSongActivity picker = pick(merger, R.id.firstfile, 2);
        assertEquals("format not supported.", ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());
        assertEquals("", merger.firstfilepath.getText().toString());
    }
}
