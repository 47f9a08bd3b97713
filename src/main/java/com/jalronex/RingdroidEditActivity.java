package com.jalronex;

import android.app.Activity;

public class RingdroidEditActivity extends Activity {
}
