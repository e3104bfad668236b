package cn.rongcloud.im.db;

import android.net.Uri;

/**
 * A member of one of the user's groups, as the local store keeps it. The display name is the name
 * the member goes by in that group, the nickname when none was set.
 */
public class GroupMember {

    private String groupId;
    private String userId;
    private String name;
    /**
     * Text, as read from the table. getPortraitUri keeps null as null.
     */
    private String portraitUri;
    private String displayName;
    /**
     * The role as stored in the INTEGER column of group_members.
     */
    private int role;

    /**
     * The arguments follow the column order of queryMembers.
     */
    public GroupMember(String groupId, String userId, String name, String portraitUri, String displayName, int role) {
        this.groupId = groupId;
        this.userId = userId;
        this.name = name;
        this.portraitUri = portraitUri;
        this.displayName = displayName;
        this.role = role;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public Uri getPortraitUri() {
        return portraitUri == null ? null : Uri.parse(portraitUri);
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getRole() {
        return role;
    }
}
