package cn.rongcloud.im;

import android.content.Context;

/**
 * Holds the application context and the IM setup of the app.
 */
public class SealAppContext {

    private static SealAppContext mRongCloudInstance;

    private Context mContext;

    private SealAppContext(Context context) {
        mContext = context;
    }

    /**
     * Called by {@link App} when the application starts; a new application (each test under
     * Robolectric) replaces the one before.
     */
    public static synchronized void init(Context context) {
        mRongCloudInstance = new SealAppContext(context.getApplicationContext());
    }

    public static SealAppContext getInstance() {
        return mRongCloudInstance;
    }

    public Context getContext() {
        return mContext;
    }
}
