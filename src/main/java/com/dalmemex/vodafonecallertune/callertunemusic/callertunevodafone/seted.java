/*
 * Plays the device's default ringtone, alarm or notification sound from public methods taking a
 * View, the form used by layout onClick handlers. Each play method first calls stop on the current
 * sound, then looks up the default URI of its type through RingtoneManager, stores the new
 * Ringtone in r and plays it.
 */
package com.dalmemex.vodafonecallertune.callertunemusic.callertunevodafone;

import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public class seted extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seted);

    }

    /**
     * Holds only the most recent sound. Each play call stops the previous one before replacing it,
     * so stop halts whatever still plays.
     */
    Ringtone r ;
    public void ringtone(View view){
        stop(view);
        // TYPE_RINGTONE selects the default phone ringtone; alarm and noti differ only in this
        // constant.
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
         r = RingtoneManager.getRingtone(getApplicationContext(),uri );
        r.play();
    }

    public void alarm(View view) {
        stop(view);
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
         r = RingtoneManager.getRingtone(getApplicationContext(),uri );
        r.play();
    }

    public void noti(View view) {
        stop(view);
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
         r = RingtoneManager.getRingtone(getApplicationContext(),uri );
        r.play();
    }

    public void stop(View view) {

        // The null check covers a stop tap before any sound has been played.
        if (r != null) {
            r.stop();
        }
    }
}
