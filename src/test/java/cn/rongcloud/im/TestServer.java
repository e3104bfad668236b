package cn.rongcloud.im;

import android.content.Context;

import appserver.AppServer;
import cn.rongcloud.im.server.api.ServiceManager;

/**
 * Starts the app server replacement in-process on a free loopback port and points the settings at
 * it. Call it in {@code @Before}, before the code under test first reads the settings: each
 * Robolectric sandbox has its own classes, so each gets its own server and reads the settings anew.
 */
public final class TestServer {

    private static int phones;

    private TestServer() {
    }

    /** A phone number no test has used yet in this sandbox (the server keeps its users for all tests). */
    public static synchronized String newPhone() {
        return String.format("139%08d", ++phones);
    }

    public static void ensureStarted() {
        AppServer.start();
        System.setProperty("im.server", AppServer.url());
        System.setProperty("oss.endpoint", AppServer.ossEndpoint());
        // The client keeps the login it read last; each test starts signed out.
        ServiceManager.instance().clearCache();
    }

    /** Signs the app in as LoginHelper leaves it: the token and user id in the "config" prefs. */
    public static void signIn(String userId, String cloudToken) {
        SealAppContext.getInstance().getContext().getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putString("loginToken", cloudToken).putString("loginid", userId).commit();
        ServiceManager.instance().clearCache();
    }
}
