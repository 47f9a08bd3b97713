/*
 * Holds shared key strings and the lookup of downloaded tunes. getDownloadTune lists the
 * SetCallerTune folder under external storage and sorts the entries oldest first by modification
 * time on API 24 and later. It collects their paths and then reverses the list so the newest comes
 * first.
 */
package com.dalmemex.vodafonecallertune.callertunemusic.callertunevodafone;

import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

public class Glob {

    public static final String FOLDER_Name = "/SetCallerTune/";

    public static ArrayList<String> getDownloadTune() {
        ArrayList<String> FilePath = new ArrayList<>();
        File root = Environment.getExternalStorageDirectory();
        // FOLDER_Name starts and ends with a slash, so it joins straight onto the storage root
        // path.
        String FullPath = root.getAbsolutePath() + FOLDER_Name;

        File f = new File(FullPath);
        File file[] = f.listFiles();
        String filePath = null;
        // Comparator.comparingLong needs API 24; below that the array keeps the order listFiles
        // gave, and the final reverse does not yield a time order.
        if (file != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Arrays.sort(file, Comparator.comparingLong(File::lastModified));
        }

        // A missing folder, or one that listFiles cannot read, yields an empty list.
        if (f.exists()) {
            if (f.listFiles() != null) {
                for (int i = 0; i < file.length; i++) {
                    if (file[i].isFile()) {
                        filePath = file[i].getPath();
                    }
                    if (filePath.contains("")) {
                        FilePath.add(filePath);
                        Log.d("", filePath);
                    }
                }
            }
        }
        // newest first
        Collections.reverse(FilePath);
        return FilePath;
    }

    public static final String KEY_BUNDLE = "Path";
    public static final String KEY_POSITION = "Position";
    public static final String KEY_BL_OFFLINE = "setbooleanoffline";
}
