/*
 * Chooses its mode from the Intent data: the literal "record" enables only the record button, and
 * anything else is treated as a file path and loaded. loadFile reads the whole file into mBytes
 * and parses it as WAV chunks or as MP3 frames, which sets mDuration and the offsets that save
 * needs. save checks the start and end fields. It then writes the sample range with a fresh WAV
 * header, or for MP3 writes every frame that lies fully inside the range. afterSave either returns
 * the file to the calling activity or registers it in MediaStore and makes it the default sound.
 * Recording runs on a background thread that appends little-endian 16-bit PCM to memory; stopping
 * writes a WAV file and loads it like any other file.
 */
package com.jalronex;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmemex.vodafonecallertune.callertunemusic.callertunevodafone.R;
import com.dalmemex.vodafonecallertune.callertunemusic.callertunevodafone.seted;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Cuts a range of an MP3 or WAV file into Mp3_Cutter/ and sets it as the default ringtone, alarm
 * or notification. With the Uri "record" it first records from the microphone into a WAV file.
 */
public class RingdroidEditActivity extends Activity implements View.OnClickListener {

    /**
     * Used both to record and as the sample rate written into the recording's WAV header.
     */
    private static final int SAMPLE_RATE = 44100;
    private static final String FOLDER = "/Mp3_Cutter";

    /**
     * When true, afterSave hands the file back to the caller instead of setting a default sound.
     */
    private boolean mWasGetContentIntent;
    /**
     * Its extension decides the format: loadFile and save treat only ".wav" as WAV and everything
     * else as MP3.
     */
    String mFilename;
    /**
     * The whole file; mFrames and mDataOffset are byte offsets into this array.
     */
    byte[] mBytes;
    /** MP3: offset and length of each whole frame, and its start time. */
    ArrayList<int[]> mFrames = new ArrayList<>();
    /**
     * Parallel to mFrames: index i holds frame i's start time in seconds.
     */
    ArrayList<Double> mFrameTimes = new ArrayList<>();
    /** WAV: its format, and where the samples start. */
    int mChannels, mSampleRate, mBits, mDataOffset, mDataLength, mByteRate, mBlockAlign;
    /**
     * In seconds; save rejects an end past this value.
     */
    double mDuration;

    AudioRecord audioRecord;
    Thread recordThread;
    /**
     * Volatile because the UI thread writes it while the recording thread reads it in its loop.
     */
    volatile boolean recording;
    /**
     * Written only by the recording thread and read only after stopRecording has joined that
     * thread.
     */
    ByteArrayOutputStream recorded;
    MediaPlayer mediaPlayer;

    Button btnRecord, btnPlay, btnSave;
    TextView tvFileName, tvDuration;
    EditText etStart, etEnd, etName;
    RadioGroup rgType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The status bar color is set before super.onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.parseColor("#ff0000"));
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ringdroid_edit);
        MyApplication.FbBanner(RingdroidEditActivity.this, findViewById(R.id.btm10), findViewById(R.id.ads2));

        btnRecord = findViewById(R.id.btnRecord);
        btnPlay = findViewById(R.id.btnPlay);
        btnSave = findViewById(R.id.btnSave);
        tvFileName = findViewById(R.id.tvFileName);
        tvDuration = findViewById(R.id.tvDuration);
        etStart = findViewById(R.id.etStart);
        etEnd = findViewById(R.id.etEnd);
        etName = findViewById(R.id.etName);
        rgType = findViewById(R.id.rgType);
        btnRecord.setOnClickListener(this);
        btnPlay.setOnClickListener(this);
        btnSave.setOnClickListener(this);

        // Chooses between returning a result and setting a default sound in afterSave.
        mWasGetContentIntent = getIntent().getBooleanExtra("was_get_content_intent", false);
        // RingdroidSelectActivity passes the file path parsed as a Uri, so toString gives the path
        // back.
        String uri = getIntent().getData().toString();
        if (uri.equals("record")) {
            // Play and Save stay disabled until a recording has been written and loaded.
            btnPlay.setEnabled(false);
            btnSave.setEnabled(false);
        } else {
            btnRecord.setVisibility(View.GONE);
            loadFile(uri);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnRecord:
                if (recording) {
                    stopRecording();
                } else {
                    startRecording();
                }
                break;
            case R.id.btnPlay:
                play();
                break;
            case R.id.btnSave:
                save();
                break;
        }
    }

    private void startRecording() {
        // At least 4096 bytes; the short array below holds half as many samples, because each
        // 16-bit sample is 2 bytes.
        int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), 4096);
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        recorded = new ByteArrayOutputStream();
        final short[] samples = new short[bufferSize / 2];
        audioRecord.startRecording();
        // Set before the thread starts, so its loop does not exit on the first check.
        recording = true;
        recordThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (recording) {
                    // Returns the number of shorts read, or a negative error code, which the read
                    // > 0 check skips.
                    int read = audioRecord.read(samples, 0, samples.length);
                    if (read > 0) {
                        // Converts to the little-endian byte order WAV needs; for example, 100
                        // samples become 200 bytes.
                        ByteBuffer bytes = ByteBuffer.allocate(read * 2).order(ByteOrder.LITTLE_ENDIAN);
                        bytes.asShortBuffer().put(samples, 0, read);
                        recorded.write(bytes.array(), 0, read * 2);
                    }
                }
            }
        });
        recordThread.start();
        btnRecord.setText("Stop");
    }

    private void stopRecording() {
        // The loop exits after its current read; join then waits, so recorded is complete before
        // toByteArray and before the recorder is stopped.
        recording = false;
        try {
            recordThread.join();
        } catch (InterruptedException e) {
            // Restores the interrupt status that join consumed.
            Thread.currentThread().interrupt();
        }
        audioRecord.stop();
        audioRecord.release();
        // A second recording is not possible: the button is hidden once one is stored.
        btnRecord.setVisibility(View.GONE);
        btnPlay.setEnabled(true);
        btnSave.setEnabled(true);
        byte[] pcm = recorded.toByteArray();
        // The millisecond timestamp gives each recording its own file name.
        File out = new File(folder(), "record-" + System.currentTimeMillis() + ".wav");
        try {
            // Mono, 16-bit, at the recording rate, matching the AudioRecord setup.
            writeWav(out, pcm, 0, pcm.length, 1, SAMPLE_RATE, 16);
            loadFile(out.getPath());
        } catch (IOException e) {
            Log.e("Ringdroid", "Couldn't write the recording", e);
            Toast.makeText(this, "Recording is not saved.", Toast.LENGTH_SHORT).show();
        }
    }

    private File folder() {
        File folder = new File(Environment.getExternalStorageDirectory() + FOLDER);
        // The result is ignored; the folder is returned whether it was created now or already
        // existed.
        folder.mkdirs();
        return folder;
    }

    private void loadFile(String path) {
        mFilename = path;
        String name = new File(path).getName();
        tvFileName.setText(name);
        // Suggests a default output name: "song.mp3" gives "song-cut".
        etName.setText(name.substring(0, name.lastIndexOf('.')) + "-cut");
        try {
            // The whole file is held in memory; parsing and cutting work on this array only.
            mBytes = Files.readAllBytes(new File(path).toPath());
            if (path.endsWith(".wav")) {
                readWav();
            } else {
                readMp3Frames();
            }
        } catch (IOException | RuntimeException e) {
            Log.e("Ringdroid", "Couldn't read " + path, e);
            Toast.makeText(this, "File can not be read.", Toast.LENGTH_SHORT).show();
            btnSave.setEnabled(false);
            return;
        }
        // Shown rounded down, so the end field never starts past the duration.
        String seconds = String.format(Locale.US, "%.2f", Math.floor(mDuration * 100) / 100);
        tvDuration.setText("Duration: " + seconds + " s");
        etStart.setText("0");
        // Example: a duration of 12.349 s is shown as 12.34, which passes the end > mDuration
        // check in save.
        etEnd.setText(seconds);
    }

    /**
     * Values in kbps indexed by the 4-bit bitrate index; indices 0 and 15 are filtered out before
     * any lookup.
     */
    private static final int[][] BITRATES = {
            {0, 32, 64, 96, 128, 160, 192, 224, 256, 288, 320, 352, 384, 416, 448}, // MPEG 1 layer I
            {0, 32, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 384},    // MPEG 1 layer II
            {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320},     // MPEG 1 layer III
            {0, 32, 48, 56, 64, 80, 96, 112, 128, 144, 160, 176, 192, 224, 256},    // MPEG 2, 2.5 layer I
            {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160}};        // MPEG 2, 2.5 layer II, III
    /**
     * MPEG 1 rates indexed by the 2-bit rate index; readMp3Frames halves them for MPEG 2 and
     * quarters them for MPEG 2.5.
     */
    private static final int[] SAMPLE_RATES = {44100, 48000, 32000};

    /** Finds every whole MPEG audio frame after an ID3v2 tag, with its length and its time. */
    private void readMp3Frames() {
        int pos = 0;
        if (mBytes.length >= 10 && mBytes[0] == 'I' && mBytes[1] == 'D' && mBytes[2] == '3') {
            // The ID3v2 size uses 7 bits per byte and excludes the 10-byte header: size bytes 00
            // 00 02 01 give 2 << 7 | 1 = 257, so the scan starts at 267.
            pos = 10 + ((mBytes[6] & 0x7F) << 21 | (mBytes[7] & 0x7F) << 14 | (mBytes[8] & 0x7F) << 7 | (mBytes[9] & 0x7F));
            // Flag 0x10 marks a 10-byte footer after the tag, which is skipped as well.
            if ((mBytes[5] & 0x10) != 0) {
                pos += 10;
            }
        }
        double time = 0;
        // Each pass needs the 4 header bytes at pos.
        while (pos + 4 <= mBytes.length) {
            int b1 = mBytes[pos + 1] & 0xFF, b2 = mBytes[pos + 2] & 0xFF;
            int version = (b1 >> 3) & 3;   // 3: MPEG 1, 2: MPEG 2, 0: MPEG 2.5
            int layer = 4 - ((b1 >> 1) & 3); // 1, 2 or 3; 4 is reserved
            int bitrateIndex = b2 >> 4, rateIndex = (b2 >> 2) & 3, padding = (b2 >> 1) & 1;
            // Without an 11-bit sync and valid fields the byte is not a frame start, so the scan
            // moves on by one byte until it resynchronizes.
            if ((mBytes[pos] & 0xFF) != 0xFF || (b1 & 0xE0) != 0xE0 || version == 1 || layer == 4
                    || bitrateIndex == 0 || bitrateIndex == 15 || rateIndex == 3) {
                pos++;
                continue;
            }
            int bitrate = 1000 * BITRATES[version == 3 ? layer - 1 : Math.min(layer, 2) + 2][bitrateIndex];
            // Example: rate index 0 in MPEG 2 gives 44100 >> 1 = 22050.
            int sampleRate = SAMPLE_RATES[rateIndex] >> (version == 3 ? 0 : version == 2 ? 1 : 2);
            int samples = layer == 1 ? 384 : layer == 3 && version != 3 ? 576 : 1152;
            // Example: MPEG 1 layer III at 128000 bit/s and 44100 Hz gives 1152 / 8 * 128000 /
            // 44100 = 417 bytes with integer division, plus the padding byte.
            int length = layer == 1 ? (12 * bitrate / sampleRate + padding) * 4
                    : samples / 8 * bitrate / sampleRate + padding;
            // A truncated last frame ends the scan and is left out of the list.
            if (pos + length > mBytes.length) {
                break;
            }
            mFrames.add(new int[]{pos, length});
            mFrameTimes.add(time);
            // Example: 1152 samples at 44100 Hz add about 0.0261 s.
            time += (double) samples / sampleRate;
            pos += length;
        }
        // Thrown to loadFile, which reports that the file cannot be read.
        if (mFrames.isEmpty()) {
            throw new IllegalArgumentException("no MPEG audio frame");
        }
        mDuration = time;
    }

    /** Reads the fmt and data chunks of a PCM WAV file. */
    private void readWav() {
        ByteBuffer wav = ByteBuffer.wrap(mBytes).order(ByteOrder.LITTLE_ENDIAN);
        // Skips the 12-byte RIFF header ("RIFF", size, "WAVE") without checking it.
        int pos = 12;
        while (pos + 8 <= mBytes.length) {
            int id = wav.getInt(pos), size = wav.getInt(pos + 4);
            if (id == 0x20746d66) { // "fmt "
                // Offsets from the chunk start: channels at +10, sample rate at +12, bits per
                // sample at +22.
                mChannels = wav.getShort(pos + 10);
                mSampleRate = wav.getInt(pos + 12);
                mBits = wav.getShort(pos + 22);
                // Example: stereo 16-bit gives a block of 4 bytes, and 44100 Hz gives 176400 bytes
                // per second.
                mBlockAlign = mChannels * mBits / 8;
                mByteRate = mSampleRate * mBlockAlign;
            } else if (id == 0x61746164) { // "data"
                mDataOffset = pos + 8;
                // Clamped so a declared size longer than the file cannot point past mBytes.
                mDataLength = Math.min(size, mBytes.length - mDataOffset);
                break;
            }
            // RIFF chunks are padded to an even size, so an odd size skips one more byte.
            pos += 8 + size + (size & 1);
        }
        // A data offset of 0 means no data chunk was found, because real chunks start at 12 or
        // later.
        if (mBlockAlign <= 0 || mDataOffset == 0) {
            throw new IllegalArgumentException("not a PCM WAV file");
        }
        // Example: 352800 data bytes at 176400 bytes per second give 2.0 s.
        mDuration = (double) mDataLength / mByteRate;
    }

    /**
     * Writes a 44-byte PCM header followed by length bytes of pcm starting at offset; used for
     * recordings and for WAV cuts.
     */
    static void writeWav(File out, byte[] pcm, int offset, int length, int channels, int sampleRate, int bits)
            throws IOException {
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size is the file length minus 8: a 36-byte header remainder plus the data.
        header.putInt(0x46464952).putInt(36 + length).putInt(0x45564157); // "RIFF" size "WAVE"
        header.putInt(0x20746d66).putInt(16).putShort((short) 1).putShort((short) channels); // "fmt " PCM
        header.putInt(sampleRate).putInt(sampleRate * channels * bits / 8)
                .putShort((short) (channels * bits / 8)).putShort((short) bits);
        header.putInt(0x61746164).putInt(length); // "data"
        // try-with-resources closes the stream even when a write fails.
        try (FileOutputStream fos = new FileOutputStream(out)) {
            fos.write(header.array());
            fos.write(pcm, offset, length);
        }
    }

    /**
     * Replaces any earlier player, prepares synchronously and starts from the start field, so it
     * can be used to preview the cut point.
     */
    private void play() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(mFilename);
            mediaPlayer.prepare();
            // The start field is in seconds: "1.5" seeks to 1500 ms; a parse error is caught as a
            // RuntimeException.
            mediaPlayer.seekTo((int) (Double.parseDouble(etStart.getText().toString()) * 1000));
            mediaPlayer.start();
        } catch (IOException | RuntimeException e) {
            Toast.makeText(this, "File can not be played.", Toast.LENGTH_SHORT).show();
        }
    }

    private void save() {
        double start, end;
        String name = etName.getText().toString().trim();
        try {
            start = Double.parseDouble(etStart.getText().toString());
            end = Double.parseDouble(etEnd.getText().toString());
        } catch (NumberFormatException e) {
            Toast.makeText(this, "Enter the start and end in seconds.", Toast.LENGTH_SHORT).show();
            return;
        }
        if (name.isEmpty()) {
            Toast.makeText(this, "Enter a name.", Toast.LENGTH_SHORT).show();
            return;
        }
        // Example: with a duration of 12.34, start 0 and end 12.34 pass, while start 12.34 with
        // end 12.34 is refused.
        if (start < 0 || start >= end || end > mDuration) {
            Toast.makeText(this, "The start must be before the end, within the duration.", Toast.LENGTH_SHORT).show();
            return;
        }
        boolean wav = mFilename.endsWith(".wav");
        // FileOutputStream replaces any file of the same name in the folder.
        File out = new File(folder(), name + (wav ? ".wav" : ".mp3"));
        try {
            if (wav) {
                // The cast truncates, and dividing by blockAlign rounds down to a whole sample
                // frame so the channels stay aligned: 0.00001 s at 176400 B/s gives 1 byte,
                // rounded down to 0 with blockAlign 4.
                int from = (int) (start * mByteRate) / mBlockAlign * mBlockAlign;
                int to = Math.min((int) (end * mByteRate) / mBlockAlign * mBlockAlign, mDataLength);
                // from and to count from the data chunk, so mDataOffset turns them into array
                // offsets.
                writeWav(out, mBytes, mDataOffset + from, to - from, mChannels, mSampleRate, mBits);
            } else {
                try (FileOutputStream fos = new FileOutputStream(out)) {
                    for (int i = 0; i < mFrames.size(); i++) {
                        double frameStart = mFrameTimes.get(i);
                        // The last frame ends at mDuration, which is the sum of all frame times.
                        double frameEnd = i + 1 < mFrames.size() ? mFrameTimes.get(i + 1) : mDuration;
                        // Only whole frames fully inside the range are kept; the 1e-9 margin
                        // absorbs rounding in the summed times. Example: with an end of 0.05 and
                        // 0.0261 s frames, frame 0 (ending at 0.0261) is kept and frame 1 (ending
                        // at 0.0522) is not.
                        if (frameStart >= start - 1e-9 && frameEnd <= end + 1e-9) {
                            fos.write(mBytes, mFrames.get(i)[0], mFrames.get(i)[1]);
                        }
                    }
                }
            }
        } catch (IOException e) {
            Log.e("Ringdroid", "Couldn't save " + out, e);
            Toast.makeText(this, "File is not saved.", Toast.LENGTH_SHORT).show();
            return;
        }
        // Reached only when the file was written without error.
        afterSave(out, name, wav);
    }

    private void afterSave(File out, String name, boolean wav) {
        // A caller that asked for content gets the file's Uri back, and no MediaStore row is
        // added.
        if (mWasGetContentIntent) {
            setResult(RESULT_OK, new Intent().setData(Uri.fromFile(out)));
            finish();
            return;
        }
        int checked = rgType.getCheckedRadioButtonId();
        // Ringtone is the default when neither the alarm nor the notification button is checked.
        int type = checked == R.id.rbAlarm ? RingtoneManager.TYPE_ALARM
                : checked == R.id.rbNotification ? RingtoneManager.TYPE_NOTIFICATION : RingtoneManager.TYPE_RINGTONE;
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, out.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, name);
        values.put(MediaStore.MediaColumns.MIME_TYPE, wav ? "audio/wav" : "audio/mpeg");
        values.put(MediaStore.Audio.Media.IS_RINGTONE, type == RingtoneManager.TYPE_RINGTONE);
        values.put(MediaStore.Audio.Media.IS_ALARM, type == RingtoneManager.TYPE_ALARM);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, type == RingtoneManager.TYPE_NOTIFICATION);
        values.put(MediaStore.Audio.Media.IS_MUSIC, false);
        // The Uri of the new MediaStore row becomes the default sound below.
        Uri uri = getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        // From Android 6.0 changing system settings needs the WRITE_SETTINGS grant; without it the
        // file and its row stay, but the default is left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(this)) {
            Toast.makeText(this, "Saved. Allow this app to modify system settings to set it as default.", Toast.LENGTH_LONG).show();
            return;
        }
        RingtoneManager.setActualDefaultRingtoneUri(this, type, uri);
        Toast.makeText(this, "Saved and set as default.", Toast.LENGTH_SHORT).show();
        startActivity(new Intent(this, seted.class));
    }

    @Override
    protected void onDestroy() {
        // Clearing the flag ends the recording loop; the recorder is released without joining the
        // thread.
        if (recording) {
            recording = false;
            audioRecord.release();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        super.onDestroy();
    }
}
