/*
 * Guide screen whose only control is a back button. Back, from that button or from the system key,
 * finishes the screen with result code 100. getname writes a text file of quoted web links, one
 * for each file found in a local ringtone folder.
 */
package com.dalmemex.vodafonecallertune.callertunemusic.callertunevodafone;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.jalronex.MyApplication;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class InfoActivity extends AppCompatActivity {

    private ImageView ivBack;

    @Override
    public void onBackPressed() {
        // The result code reaches only a caller that started this screen for a result;
        // HomeAppActivity opens it with startActivity.
        setResult(100, new Intent(InfoActivity.this, HomeAppActivity.class));
        finish();
    }

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_info);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        MyApplication.FbBanner(InfoActivity.this, findViewById(R.id.btm10), findViewById(R.id.ads2));
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new BackClickListener());
    }

    /**
     * An inner class, so it can reach the enclosing activity's onBackPressed, which is the same
     * path the system back key takes.
     */
    class BackClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View v) {
            InfoActivity.this.onBackPressed();
        }
    }

    /**
     * Reads the folder Ringtone/<path> on external storage and writes RingtoneTxt/<path>.txt with
     * one line per file: the quoted http prefix, the file name, a closing quote, a comma and a
     * newline. For example, path "pop" with files a.mp3 and b.mp3 gives two such lines, and the
     * last one also ends in a comma.
     */
    public void getname(String path) {
        String pathSangrah = Environment.getExternalStorageDirectory().toString() + "/Ringtone/" + path + "/";
        File f = new File(pathSangrah);
        File file[] = f.listFiles();
        StringBuilder text = new StringBuilder();

        String http = "\"http://ringtones.example/Ringtone/" + path + "/";
        // listFiles gives null for a folder that is missing or cannot be read: no links then.
        for (int i = 0; file != null && i < file.length; i++) {
            text.append(http + file[i].getName() + "\",\n");
        }
        File root = new File(Environment.getExternalStorageDirectory(), "RingtoneTxt");
        if (!root.exists()) {
            // mkdirs also creates missing parent folders; its result is not checked, so a failed
            // create surfaces as an IOException from FileWriter below.
            root.mkdirs();
        }
        File txtFile = new File(root, path + ".txt");
        FileWriter writer = null;
        try {
            // Opens without append mode, so an existing file of this name is overwritten.
            writer = new FileWriter(txtFile);
            writer.append(text);
            writer.flush();
            // close is skipped when append or flush throws; the exception is only printed.
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


}
