package cn.rongcloud.im;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import cn.rongcloud.im.db.Friend;
import cn.rongcloud.im.db.GroupMember;
import cn.rongcloud.im.db.Groups;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.GroupUserInfo;
import io.rong.imlib.model.UserInfo;

/**
 * Holds the application context and the IM setup of the app: the IM kit learns the users, the
 * group nicknames and the members of each group from the friends and groups that
 * {@link SealUserInfoManager} keeps, and any other user from the app server ({@link UserInfoEngine}).
 */
public class SealAppContext implements RongIM.UserInfoProvider, RongIM.IGroupMembersProvider {

    private static SealAppContext sInstance;

    private Context mContext;

    private SealAppContext(Context context) {
        mContext = context;
    }

    /**
     * Called by {@link App} when the application starts; a new application (each test under
     * Robolectric) replaces the one before.
     */
    public static synchronized void init(Context context) {
        // Only the application context is kept, so the instance never holds on to a screen.
        // SealUserInfoManager and UserInfoEngine compare against it by identity to tell when the
        // application is a new one.
        sInstance = new SealAppContext(context.getApplicationContext());
        RongIM.setUserInfoProvider(sInstance, true);
        RongIM.getInstance().setGroupMembersProvider(sInstance);
        // The group nicknames come in with the friends and groups after login.
        BroadcastReceiver synced = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Runs on the main thread and reads every group and its members from the database.
                // Each member's display name becomes his nickname in that group.
                for (Groups group : SealUserInfoManager.getInstance().getGroups()) {
                    for (GroupMember member : SealUserInfoManager.getInstance().getGroupMembers(group.getGroupsId())) {
                        RongIM.getInstance().refreshGroupUserInfoCache(
                                new GroupUserInfo(member.getGroupId(), member.getUserId(), member.getDisplayName()));
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter(SealUserInfoManager.ACTION_ALL_USER_INFO);
        // RECEIVER_NOT_EXPORTED exists from API 33. The broadcast is sent only to this package, so
        // the receiver need not be exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            sInstance.mContext.registerReceiver(synced, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            sInstance.mContext.registerReceiver(synced, filter);
        }
    }

    /**
     * Null until init has run. SealUserInfoManager.getInstance depends on it.
     */
    public static SealAppContext getInstance() {
        return sInstance;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * A friend by the name the user gave him, a group member by his nickname; anyone else is
     * loaded from the app server and comes into the cache later.
     */
    @Override
    public UserInfo getUserInfo(String userId) {
        // A friend is looked up first, then a group member, then the server. For a friend, an
        // empty display name falls back to his name.
        Friend friend = SealUserInfoManager.getInstance().getFriendByID(userId);
        if (friend != null) {
            return new UserInfo(userId, TextUtils.isEmpty(friend.getDisplayName()) ? friend.getName() : friend.getDisplayName(),
                    friend.getPortraitUri());
        }
        List<GroupMember> members = SealUserInfoManager.getInstance().getGroupMembersWithUserId(userId);
        if (!members.isEmpty()) {
            // A member of several groups gives the first row found. Its name is the nickname, not
            // the group display name.
            return new UserInfo(userId, members.get(0).getName(), members.get(0).getPortraitUri());
        }
        // The kit gets null for now. The engine puts the profile into the cache when it arrives.
        UserInfoEngine.getInstance(mContext).startEngine(userId);
        return null;
    }

    @Override
    public void getGroupMembers(String groupId, RongIM.IGroupMemberCallback callback) {
        List<UserInfo> users = new ArrayList<>();
        // A group not held locally gives an empty list. The callback runs at once on the caller's
        // thread.
        for (GroupMember member : SealUserInfoManager.getInstance().getGroupMembers(groupId)) {
            users.add(new UserInfo(member.getUserId(), member.getName(), member.getPortraitUri()));
        }
        callback.onGetGroupMembersResult(users);
    }
}
