package io.rong.imkit.mention;

import io.rong.imkit.RongIM;

/**
 * Stand-in for the IM SDK's mention manager: hands out the group members provider that the app
 * set with RongIM.setGroupMembersProvider (null when none is set).
 */
public class RongMentionManager {

    private static final RongMentionManager INSTANCE = new RongMentionManager();

    private RongIM.IGroupMembersProvider groupMembersProvider;

    public static RongMentionManager getInstance() {
        return INSTANCE;
    }

    public RongIM.IGroupMembersProvider getGroupMembersProvider() {
        return groupMembersProvider;
    }

    public void setGroupMembersProvider(RongIM.IGroupMembersProvider provider) {
        groupMembersProvider = provider;
    }
}
