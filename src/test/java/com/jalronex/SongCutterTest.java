/*
 * Exercises the song cutter: RingdroidEditActivity is opened with an ACTION_EDIT intent whose data
 * is a file path, the start, end and name fields are filled, Save is pressed, and the bytes
 * written under Mp3_Cutter are compared with bytes built here. Inputs are made in the test, an MP3
 * from hand-built frames and WAVs through the editor's own writeWav, so each expected output can
 * be computed exactly. The fake MediaStore from Hosts records the insert made when a default sound
 * is set, and MainActivity's tiles are checked to open the recorder and the selector.
 */
package com.jalronex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;

import com.dalmemex.vodafonecallertune.callertunemusic.callertunevodafone.Hosts;
import com.dalmemex.vodafonecallertune.callertunemusic.callertunevodafone.R;
import com.dalmemex.vodafonecallertune.callertunemusic.callertunevodafone.seted;
import com.jalronex.soundfile.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class SongCutterTest {
    private final File root = Environment.getExternalStorageDirectory();
    /**
     * All cut output lands in Mp3_Cutter; tests that expect no write check that list() on it gives
     * null.
     */
    private final File cutter = new File(root, "Mp3_Cutter");

    private RingdroidEditActivity editor(Intent intent) {
        return Robolectric.buildActivity(RingdroidEditActivity.class, intent).setup().get();
    }

    private RingdroidEditActivity editor(File file, boolean wasGetContent) {
        // The path is parsed as the intent's data; the MP3 test passes true and expects a result,
        // while the WAV tests pass false and expect a default sound to be set.
        return editor(new Intent(Intent.ACTION_EDIT, Uri.parse(file.getPath())).putExtra("was_get_content_intent", wasGetContent));
    }

    /**
     * Types the range in seconds and the output name, then saves.
     */
    private void cut(RingdroidEditActivity editor, String start, String end, String name) {
        editor.etStart.setText(start);
        editor.etEnd.setText(end);
        editor.etName.setText(name);
        editor.btnSave.performClick();
    }

    /**
     * Builds count 16-bit little-endian samples holding first, first+1 and so on, so a cut's bytes
     * follow from its sample offsets; e.g. samples(3, 10) gives 10, 11, 12.
     */
    private static byte[] samples(int count, int first) {
        ByteBuffer pcm = ByteBuffer.allocate(count * 2).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < count; i++) {
            pcm.putShort((short) (first + i));
        }
        return pcm.array();
    }

    private File wav(int count) throws Exception {
        // Each WAV input reuses voice.wav in the storage root, written with count*2 bytes of
        // samples(count, 0) and the values 1, 8000 and 16, which the cut's header later carries as
        // channels, rate and bit depth; 8000 samples therefore last 1 s.
        File song = new File(root, "voice.wav");
        RingdroidEditActivity.writeWav(song, samples(count, 0), 0, count * 2, 1, 8000, 16);
        return song;
    }

    @Test
    public void cuttingAnMp3KeepsTheWholeFramesOfTheRange() throws Exception {
        // Each layer III frame holds 1152 samples, so at 44100 Hz one frame lasts about 26.12 ms.
        double frameTime = 1152 / 44100.0;
        ByteArrayOutputStream mp3 = new ByteArrayOutputStream(), expected = new ByteArrayOutputStream();
        // an ID3v2 tag whose 8 bytes look like a frame header
        mp3.write(new byte[]{'I', 'D', '3', 3, 0, 0, 0, 0, 0, 8, -1, -5, -112, 0, -1, -5, -112, 0});
        // Frame k is filled with byte k so frames can be told apart, and odd frames set the
        // padding bit in the third header byte and are one byte longer.
        for (int k = 0; k < 80; k++) { // MPEG 1 layer III, 128 kbit/s, 44100 Hz: 417 bytes, 418 padded
            byte[] frame = new byte[417 + k % 2];
            Arrays.fill(frame, (byte) k);
            frame[0] = -1;
            frame[1] = -5;
            frame[2] = (byte) (0x90 | (k % 2) << 1);
            mp3.write(frame);
            // Only frames lying wholly inside 1.0 to 1.5 s are expected: frame 39 starts at about
            // 1.019 s and frame 56 ends at about 1.489 s, so frames 39 through 56, 18 in all, make
            // up the output.
            if (k * frameTime >= 1.0 && (k + 1) * frameTime <= 1.5) {
                expected.write(frame);
            }
        }
        File song = new File(root, "song.mp3");
        Files.write(song.toPath(), mp3.toByteArray());
        RingdroidEditActivity editor = editor(song, true);
        assertEquals("Duration: 2.08 s", editor.tvDuration.getText().toString());
        cut(editor, "1", "1.5", "part");
        File out = new File(cutter, "part.mp3");
        assertArrayEquals(expected.toByteArray(), Files.readAllBytes(out.toPath()));
        // With was_get_content_intent true, the editor returns RESULT_OK and the saved file's Uri.
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertEquals(Uri.fromFile(out), shadowOf(editor).getResultIntent().getData());
    }

    @Test
    public void cuttingAWavAndSavingAsAlarmSetsTheDefaultAndOpensSeted() throws Exception {
        // An empty fake MediaStore collects the insert that the alarm save makes.
        Hosts.mediaStore();
        RingdroidEditActivity editor = editor(wav(16000), false);
        // Picking rbAlarm makes the save mark the inserted row IS_ALARM and set the alarm default.
        editor.rgType.check(R.id.rbAlarm);
        cut(editor, "0.5", "1", "alarm");
        // 2 s at 8000 Hz is 16000 samples; 0.5 to 1 s keeps samples 4000 to 7999, which is 4000
        // samples or 8000 bytes after a 44-byte header whose RIFF size is 36 + 8000 and whose byte
        // rate is 8000 × 2 = 16000.
        ByteBuffer expected = ByteBuffer.allocate(44 + 8000).order(ByteOrder.LITTLE_ENDIAN);
        expected.put("RIFF".getBytes()).putInt(36 + 8000).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(8000).put(samples(4000, 4000));
        assertArrayEquals(expected.array(), Files.readAllBytes(new File(cutter, "alarm.wav").toPath()));

        assertTrue(Hosts.MediaRows.inserted.get(0).getAsBoolean(MediaStore.Audio.Media.IS_ALARM));
        // The first insert gets id 101 from the fake provider, so the alarm default points at that
        // row.
        Uri alarm = RingtoneManager.getActualDefaultRingtoneUri(editor, RingtoneManager.TYPE_ALARM);
        assertTrue(alarm.toString().endsWith("/external/audio/media/101"));
        assertEquals(seted.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aBadRangeOrNameWritesNothingAndNoGrantOnlySaves() throws Exception {
        Hosts.mediaStore();
        RingdroidEditActivity editor = editor(wav(8000), false);
        // Each case must end in a toast and no write: an empty range, an end past the 1 s file, an
        // empty start, a non-number start, and a blank name.
        String[][] bad = {{"0.5", "0.5", "x"}, {"0", "1.5", "x"}, {"", "1", "x"}, {"a", "1", "x"}, {"0", "1", " "}};
        for (String[] fields : bad) {
            ShadowToast.reset();
            cut(editor, fields[0], fields[1], fields[2]);
            assertNotNull(ShadowToast.getLatestToast());
        }
        // list returns null because Mp3_Cutter was never created.
        assertNull(cutter.list());

        Context app = RuntimeEnvironment.getApplication();
        // With WRITE_SETTINGS denied through app ops, the save still writes the file but neither
        // sets a default nor opens seted.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        cut(editor, "0", "1", "kept");
        assertEquals("Saved. Allow this app to modify system settings to set it as default.", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(cutter, "kept.wav").exists());
        assertNull(shadowOf(editor).getNextStartedActivity());
    }

    @Test
    public void aRecordingFromTheMainTileBecomesAWavThatTheEditorOpens() throws Exception {
        // Counts the samples served so far; the source hands out 1000 samples of value 7 in total,
        // then returns 0 on every later read.
        AtomicInteger served = new AtomicInteger();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
                int count = Math.min(size, 1000 - served.get());
                Arrays.fill(buffer, offset, offset + count, (short) 7);
                served.addAndGet(count);
                return count;
            }
        });
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.recordaudio).performClick();
        // The recordaudio tile starts the editor for a result, and that intent is used to build
        // it.
        RingdroidEditActivity editor = editor(shadowOf(main).getNextStartedActivityForResult().intent);
        editor.btnRecord.performClick();
        // Reading happens away from the test thread, so the test sleeps until all 1000 samples are
        // out before pressing record again to stop.
        while (served.get() < 1000) {
            Thread.sleep(5);
        }
        editor.btnRecord.performClick();
        // The recording should be the only file in Mp3_Cutter, so saved[0] is it.
        File[] saved = cutter.listFiles();
        byte[] wav = Files.readAllBytes(saved[0].toPath());
        // 1000 16-bit samples make 2000 data bytes after the 44-byte header; the last sample sits
        // at offset 44 + 1998 and holds 7.
        assertEquals(44 + 2000, wav.length);
        assertEquals(7, ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN).getShort(44 + 1998));
        assertEquals(saved[0].getName(), editor.tvFileName.getText().toString());
        // After saving, the editor shows the file's name and hides the record button.
        assertEquals(View.GONE, editor.btnRecord.getVisibility());
    }

    @Test
    public void pickingARowFromTheCutterTileOpensTheEditorOnThatFile() throws Exception {
        File mp3 = new File(root, "a.mp3"), ogg = new File(root, "b.ogg");
        mp3.createNewFile();
        ogg.createNewFile();
        // Rows come back in the given order, so row 0 is a.mp3 and row 1 is b.ogg.
        Hosts.mediaStore(mp3, ogg);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Drops what MainActivity started during setup, so the next started intent is the one from
        // the songcutter tile.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.songcutter).performClick();
        RingdroidSelectActivity select = Robolectric.buildActivity(RingdroidSelectActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ListView list = select.findViewById(R.id.pathlist);
        // The .ogg row is refused with a toast.
        shadowOf(list).performItemClick(1);
        assertEquals("format not supported.", ShadowToast.getTextOfLatestToast());
        shadowOf(list).performItemClick(0);
        Intent intent = shadowOf(select).getNextStartedActivity();
        assertEquals(RingdroidEditActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Intent.ACTION_EDIT, intent.getAction());
        assertEquals(mp3.getPath(), intent.getData().toString());
        // A default of true makes the check fail unless the extra is present and set to false.
        assertFalse(intent.getBooleanExtra("was_get_content_intent", true));
    }
}
