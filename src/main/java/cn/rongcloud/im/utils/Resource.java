package cn.rongcloud.im.utils;

import android.net.Uri;

/**
 * An image to load, named by its uri.
 */
public class Resource {

    /**
     * Final and set only here; a null uri is accepted as is.
     */
    private final Uri uri;

    public Resource(Uri uri) {
        this.uri = uri;
    }
}
