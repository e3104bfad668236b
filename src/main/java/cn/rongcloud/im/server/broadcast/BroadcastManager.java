package cn.rongcloud.im.server.broadcast;

import android.content.Context;
import android.content.Intent;

/**
 * Tells the app's other screens that something changed, by a broadcast kept inside this app.
 * A value sent along is in the intent's "String" extra.
 */
public class BroadcastManager {

    private static BroadcastManager instance;

    private final Context mContext;

    private BroadcastManager(Context context) {
        // Keeps the application context, so a short-lived activity passed in is not held by the
        // singleton.
        this.mContext = context.getApplicationContext();
    }

    public static synchronized BroadcastManager getInstance(Context context) {
        if (instance == null) {
            instance = new BroadcastManager(context);
        }
        return instance;
    }

    public void sendBroadcast(String action) {
        // An empty string, not null, goes in the extra when no value is given.
        sendBroadcast(action, "");
    }

    public void sendBroadcast(String action, String value) {
        Intent intent = new Intent(action);
        intent.setPackage(mContext.getPackageName());
        intent.putExtra("String", value);
        mContext.sendBroadcast(intent);
    }
}
