package io.rong.imkit.userInfoCache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.rong.imkit.model.GroupUserInfo;
import io.rong.imlib.model.UserInfo;

/**
 * Stand-in for the IM SDK's user info cache: holds what RongIM.refreshUserInfoCache (users) and
 * refreshGroupUserInfoCache (group nicknames) put in.
 */
public class RongUserInfoManager {

    private static final RongUserInfoManager INSTANCE = new RongUserInfoManager();

    private final Map<String, UserInfo> users = new ConcurrentHashMap<>();
    private final Map<String, GroupUserInfo> groupUsers = new ConcurrentHashMap<>();

    public static RongUserInfoManager getInstance() {
        return INSTANCE;
    }

    public void clear() {
        users.clear();
        groupUsers.clear();
    }

    public UserInfo getUserInfo(String userId) {
        return userId == null ? null : users.get(userId);
    }

    public GroupUserInfo getGroupUserInfo(String groupId, String userId) {
        return groupId == null || userId == null ? null : groupUsers.get(groupId + "\n" + userId);
    }

    public void setUserInfo(UserInfo info) {
        users.put(info.getUserId(), info);
    }

    public void setGroupUserInfo(GroupUserInfo info) {
        groupUsers.put(info.getGroupId() + "\n" + info.getUserId(), info);
    }
}
