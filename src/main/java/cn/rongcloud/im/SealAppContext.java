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
     * Called once by {@link App} when the application starts.
     */
    public static void init(Context context) {
        if (mRongCloudInstance == null) {
            synchronized (SealAppContext.class) {
                if (mRongCloudInstance == null) {
                    mRongCloudInstance = new SealAppContext(context.getApplicationContext());
                }
            }
        }
    }

    public static SealAppContext getInstance() {
        return mRongCloudInstance;
    }

    public Context getContext() {
        return mContext;
    }
}
