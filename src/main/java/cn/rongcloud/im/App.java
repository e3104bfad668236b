package cn.rongcloud.im;

import android.app.Application;

import io.rong.imageloader.core.DisplayImageOptions;
import io.rong.imkit.RongIM;

/**
 * The application: sets up the IM kit and the app context that the screens and the IM setup hang on.
 */
public class App extends Application {

    private static DisplayImageOptions options;

    @Override
    public void onCreate() {
        super.onCreate();
        RongIM.init(this);
        SealAppContext.init(this);
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    /**
     * How the screens show portraits through the image loader.
     */
    public static DisplayImageOptions getOptions() {
        return options;
    }
}
