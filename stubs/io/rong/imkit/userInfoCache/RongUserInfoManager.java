package io.rong.imkit.userInfoCache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.GroupUserInfo;
import io.rong.imlib.model.UserInfo;

/**
 * Stand-in for the IM SDK's user info cache: holds what RongIM.refreshUserInfoCache (users) and
 * refreshGroupUserInfoCache (group nicknames) put in, and asks the app's user info provider for a
 * user it lacks.
 */
public class RongUserInfoManager {

    private static final RongUserInfoManager INSTANCE = new RongUserInfoManager();

    private final Map<String, UserInfo> users = new ConcurrentHashMap<>();
    private final Map<String, GroupUserInfo> groupUsers = new ConcurrentHashMap<>();
    private RongIM.UserInfoProvider provider;
    private boolean cacheProvided;

    public static RongUserInfoManager getInstance() {
        return INSTANCE;
    }

    public void clear() {
        users.clear();
        groupUsers.clear();
        provider = null;
    }

    public UserInfo getUserInfo(String userId) {
        UserInfo info = userId == null ? null : users.get(userId);
        if (info == null && userId != null && provider != null) {
            info = provider.getUserInfo(userId);
            if (info != null && cacheProvided) {
                users.put(userId, info);
            }
        }
        return info;
    }

    public GroupUserInfo getGroupUserInfo(String groupId, String userId) {
        return groupId == null || userId == null ? null : groupUsers.get(groupId + "\n" + userId);
    }

    public void setUserInfo(UserInfo info) {
        users.put(info.getUserId(), info);
    }

    public void setUserInfoProvider(RongIM.UserInfoProvider provider, boolean cacheProvided) {
        this.provider = provider;
        this.cacheProvided = cacheProvided;
    }

    public void setGroupUserInfo(GroupUserInfo info) {
        groupUsers.put(info.getGroupId() + "\n" + info.getUserId(), info);
    }
}
