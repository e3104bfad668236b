package cn.rongcloud.im;

import android.app.Application;

/**
 * The application: sets up the app context that the screens and the IM setup hang on.
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        SealAppContext.init(this);
    }
}
