package cn.rongcloud.im.server.adapter.dalremex;

/**
 * Body that bans or unbans talking in a group.
 */
public class UpdateGroupBanned {
    boolean banned;

    /**
     * true bans talking in the group; false lifts the ban.
     */
    public UpdateGroupBanned(boolean banned) {
        this.banned = banned;
    }

    public boolean isBanned() {
        return banned;
    }
}
