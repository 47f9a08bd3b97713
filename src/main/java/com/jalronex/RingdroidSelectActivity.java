package com.jalronex;

import android.app.Activity;

public class RingdroidSelectActivity extends Activity {
}
