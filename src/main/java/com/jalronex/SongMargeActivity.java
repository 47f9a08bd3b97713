/*
 * Builds a new file from two picked audio files by writing all the bytes of the first and then all
 * the bytes of the second. Each image button opens SelectSongActivity with its own request code,
 * and onActivityResult puts the returned path into the matching text field. The merge button
 * copies both field values into audNames and calls createCombineRecFile. That method picks an
 * unused merg-N.mp3 name under Mp3_Merger and starts SongMergerStart. The task reads audNames and
 * newpath from the activity, writes the result, reports success or failure in a toast and finishes
 * the activity.
 */
package com.jalronex;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dalmemex.vodafonecallertune.callertunemusic.callertunevodafone.R;
import com.startapp.sdk.adsbase.StartAppAd;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

public class SongMargeActivity extends Activity {

    public static int MAX_BYTE_WIDTH = 500;
    public static String path3 = "";
    private static final String TAG = "Getting Final PATH IS";
    public byte[] buffer = new byte[MAX_BYTE_WIDTH];
    String path1, path2;
    public int status;
    /**
     * The request codes tell onActivityResult which of the two path fields a picked song goes
     * into.
     */
    private static final int FIRST_SONG_REQUEST_CODE = 0;
    private static final int SECOND_SONG_REQUEST_CODE = 1;

    ImageView firstfile, secondfile;
    EditText firstfilepath, secondfilepath;

    public ArrayList<String> audNames;
    File newpath;

    byte[] fileContent, fileContent1;
    FileInputStream ins, ins1;
    ProgressDialog pDialog;
    LinearLayout admob;

    FileOutputStream fostream;
    FileInputStream fistream1, fistream2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.parseColor("#ff0000"));
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_song_marge);
        MyApplication.FbBanner(SongMargeActivity.this, findViewById(R.id.btm10), findViewById(R.id.ads2));


        firstfile = findViewById(R.id.firstfile);
        secondfile = findViewById(R.id.secondfile);
        firstfilepath = findViewById(R.id.firstfilepath);
        secondfilepath = findViewById(R.id.secondfilepath);

        firstfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the song picker for the first slot; the StartApp ad is shown right after
                // the picker is started.
                Intent i = new Intent(SongMargeActivity.this, SelectSongActivity.class);
                startActivityForResult(i, FIRST_SONG_REQUEST_CODE);
                StartAppAd.showAd(SongMargeActivity.this);
            }
        });
        secondfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(SongMargeActivity.this, SelectSongActivity.class);
                startActivityForResult(i, SECOND_SONG_REQUEST_CODE);
                StartAppAd.showAd(SongMargeActivity.this);
            }
        });
        audNames = new ArrayList<>();
        Button clickme = findViewById(R.id.clickme);
        clickme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String path11 = firstfilepath.getText().toString();
                String path22 = secondfilepath.getText().toString();
                // The fields hold the picked paths, also after a rotation, or typed ones. audNames
                // is never cleared and the task reads only entries 0 and 1.
                if (path11.equals("") || path22.equals("")) {
                    Toast.makeText(SongMargeActivity.this, "Plese Select both music..", Toast.LENGTH_LONG).show();
                } else {
                    audNames.add(path11);
                    audNames.add(path22);
                    Log.i(TAG, "onActivityResult: " + audNames);
                    createCombineRecFile();
                }

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FIRST_SONG_REQUEST_CODE) {
            if (resultCode == 201) {
                path1 = data.getExtras().getString("Path");
                firstfilepath.setText(path1);
                Log.i(TAG, "onActivityResult: " + path1);
            }
        }
        if (requestCode == SECOND_SONG_REQUEST_CODE) {
            if (resultCode == 201) {
                path2 = data.getExtras().getString("Path");
                secondfilepath.setText(path2);
                Log.i(TAG, "onActivityResult: " + path2);
            }
        }

    }

    FileOutputStream fos = null;

    /**
     * Picks a free output file under Mp3_Merger in external storage, then starts the merge task.
     * newpath and audNames must be set before execute, because the task reads them.
     */
    public void createCombineRecFile() {
        String rootpath = Environment.getExternalStorageDirectory()
                .toString();
        File storeA = new File(rootpath + "/Mp3_Merger");
        // mkdirs returns false when the folder already exists and the result is not checked. If
        // the folder can't be made, opening the output stream in doInBackground throws
        // FileNotFoundException.
        storeA.mkdirs();
        // The number is 0 to 9999, giving for example "merg-4821.mp3". A name an earlier merge
        // took is drawn again, so the append-mode stream below starts from an empty file.
        newpath = new File(storeA, "merg-" + new Random().nextInt(10000) + ".mp3");
        while (newpath.exists()) {
            newpath = new File(storeA, "merg-" + new Random().nextInt(10000) + ".mp3");
        }
        // execute runs doInBackground on a worker thread, and onPreExecute and onPostExecute on
        // the UI thread.
        new SongMergerStart().execute();
    }

    /**
     * Shares state with the activity instead of using its parameters: it reads audNames and
     * newpath and assigns fos, fileContent and fileContent1.
     */
    private class SongMergerStart extends
            AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(SongMargeActivity.this);
            pDialog.setMessage("Son ...");
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Cancelable only lets the user dismiss the dialog. No cancel listener is set, so the
            // task keeps running and still finishes the activity.
            pDialog.setCancelable(true);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Returns null on success, else the error, which onPostExecute reports.
            try {
                // Opened before any reads, so a failure here returns at once and the close step
                // below is never reached with a null stream.
                fos = new FileOutputStream(newpath, true);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return e.toString();
            }
            String error = null;
            try {
                File f1 = new File(audNames.get(0));
                File f2 = new File(audNames.get(1));

                Log.i("Record Message", "File Length=========>>>" + f1.length() + "------------->" + f2.length());

                // Each file is read whole into memory, with buffers sized from File.length(). For
                // example, files of 3,000,000 and 2,000,000 bytes need those two arrays plus a
                // 5,000,000-byte combined one, about 10 MB in all.
                fileContent = new byte[(int) f1.length()];
                ins = new FileInputStream(audNames.get(0));
                int read = ins.read(fileContent);
                ins.close();

                fileContent1 = new byte[(int) f2.length()];
                ins1 = new FileInputStream(audNames.get(1));
                ins1.read(fileContent1);
                ins1.close();

                // Only the first file's read count is logged; the return value of the second read
                // is not kept.
                Log.i("Record Message", "Number Of Bytes Readed=====>>>" + read);

                // Append the bytes of the second file after those of the first
                byte[] data3 = new byte[fileContent.length
                        + fileContent1.length];

                // With a 3-byte first file and a 2-byte second, data3 has 5 bytes. k 0 to 2 copy
                // fileContent[0] to fileContent[2], and k 3 and 4 copy fileContent1[0] and
                // fileContent1[1]. The bytes are joined as they are, and no header or frame is
                // rewritten.
                for (int k = 0; k < data3.length; k++) {
                    data3[k] = k < fileContent.length ? fileContent[k]
                            : fileContent1[k - fileContent.length];
                }
                fos.write(data3);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                error = e.toString();
            } catch (IOException e) {
                e.printStackTrace();
                error = e.toString();
            }

            // The close step runs whether or not the copy failed, and an error from closing
            // replaces any earlier one in the returned text.
            try {
                fos.close();
                Log.v("Record Message", "===== Combine File Closed =====");
            } catch (IOException e) {
                e.printStackTrace();
                error = e.toString();
            }
            return error;
        }

        /**
         * Runs on the UI thread after doInBackground. A null result is a merge that was written;
         * any other says the merge failed. finish() follows either way.
         */
        public void onPostExecute(String result) {
            pDialog.dismiss();
            Toast.makeText(SongMargeActivity.this, result == null ? "Song Merge Successfully.." : "Song Merge Failed..", Toast.LENGTH_LONG).show();
            finish();
        }
    }
}
