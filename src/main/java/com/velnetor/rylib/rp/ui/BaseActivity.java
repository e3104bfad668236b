package com.velnetor.rylib.rp.ui;

import android.app.Activity;

/**
 * The base of the library's red packet screens; holds the IM vendor token they send, URL-encoded,
 * once it has been fetched ("" until then).
 */
public abstract class BaseActivity extends Activity {

    /**
     * Static, so one fetch updates the token for every screen at once.
     */
    public static String rongCloudToken = "";
}
