/*
 * Stand-in for the StartApp SDK (ad service, not rebuilt): there is no ad network here, so it
 * shows nothing.
 */
package com.startapp.sdk.ads.banner;

import android.app.Activity;
import android.widget.FrameLayout;

/** An empty banner: no ad is ever loaded into it. */
public class Banner extends FrameLayout {
    public Banner(Activity activity) {
        super(activity);
    }
}
