package io.rong.imkit;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * Stand-in for the IM SDK's context: the application context, set up by RongIM.init.
 */
public class RongContext extends ContextWrapper {

    private static RongContext instance;

    private RongContext(Context base) {
        super(base);
    }

    static void init(Context context) {
        instance = new RongContext(context.getApplicationContext());
    }

    /** Null until RongIM.init ran. */
    public static RongContext getInstance() {
        return instance;
    }
}
