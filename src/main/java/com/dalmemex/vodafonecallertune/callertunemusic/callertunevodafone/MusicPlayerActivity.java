package com.dalmemex.vodafonecallertune.callertunemusic.callertunevodafone;

import android.app.Activity;

public class MusicPlayerActivity extends Activity {
}
