package cn.rongcloud.im;

import android.app.Application;

import cn.rongcloud.im.message.CustomSystemTipMessage;
import cn.rongcloud.im.message.module.JrmfExtensionModuleExt;
import cn.rongcloud.im.message.module.RedPacketExtensionModule;
import cn.rongcloud.im.message.provider.CustomSystemTipMessageProvider;

import io.rong.imageloader.core.DisplayImageOptions;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;

/**
 * The application: sets up the IM kit and the app context that the screens and the IM setup hang on.
 */
public class App extends Application {

    private static DisplayImageOptions options;

    @Override
    public void onCreate() {
        super.onCreate();
        // The kit is set up before the extension modules, message types and providers below are
        // registered with it.
        RongIM.init(this);
        // The red packet messages and their rows, the plugins of the input bar, the system tip
        RongExtensionManager.getInstance().registerExtensionModule(new RedPacketExtensionModule());
        RongExtensionManager.getInstance().registerExtensionModule(new JrmfExtensionModuleExt());
        RongIM.registerMessageType(CustomSystemTipMessage.class);
        RongIM.registerMessageTemplate(new CustomSystemTipMessageProvider());
        // Comes after RongIM.init because it hands the kit its user and group-member providers
        // through RongIM.getInstance().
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
        // Null until onCreate has run.
        return options;
    }
}
