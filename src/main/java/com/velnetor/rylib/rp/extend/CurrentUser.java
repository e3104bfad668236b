package com.velnetor.rylib.rp.extend;

/**
 * The library's name for the current IM user; the app's
 * {@link cn.rongcloud.im.message.provider.utils.CurrentUser} does the work.
 */
public class CurrentUser {

    /**
     * Both methods pass straight through, so their results, null included, are the app class's
     * own.
     */
    public static String getUserId() {
        return cn.rongcloud.im.message.provider.utils.CurrentUser.getUserId();
    }

    public static String getNameById(String userId) {
        return cn.rongcloud.im.message.provider.utils.CurrentUser.getNameById(userId);
    }
}
