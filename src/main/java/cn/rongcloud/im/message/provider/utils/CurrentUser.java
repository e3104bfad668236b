/*
 * Looks up the display name and portrait URL of the signed-in user, or of any given user id, in
 * the IM kit's cached user info. When that info is missing it falls back to a placeholder name or
 * an empty string, so every method returns a non-null String.
 */
package cn.rongcloud.im.message.provider.utils;

import android.text.TextUtils;

import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

public class CurrentUser {

    /**
     * 获取当前用户id
     */
    public static String getUserId() {
        return RongIMClient.getInstance().getCurrentUserId();
    }

    public static String getName() {
        UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(getUserId());
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getName())) {
            return userInfo.getName();
        }
        // With no cached info or an empty name, an id such as abc becomes user<abc>; a null
        // current id would give user<null>.
        return String.format("user<%1$s>", getUserId());
    }

    public static String getUserIcon() {

        UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(getUserId());
        if (userInfo != null && userInfo.getPortraitUri() != null) {
            return userInfo.getPortraitUri().toString();
        }
        return "";
    }

    public static String getNameById(String userId) {
        // A null or empty id returns an empty string before any lookup, and the by-id variants
        // also guard against a null manager instance.
        if (TextUtils.isEmpty(userId)) {
            return "";
        }
        if (RongUserInfoManager.getInstance() == null) {
            return String.format("user<%1$s>", userId);
        }

        UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(userId);
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getName())) {
            return userInfo.getName();
        }

        return String.format("user<%1$s>", userId);
    }


    public static String getUserIconById(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return "";
        }
        if (RongUserInfoManager.getInstance() == null) {
            return "";
        }

        UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(userId);
        if (userInfo != null && userInfo.getPortraitUri() != null) {
            return userInfo.getPortraitUri().toString();
        }
        return "";
    }
}
