package cn.rongcloud.im.server.adapter.dalremex;

/**
 * Body of a friend request, or of the answer to one.
 */
public class FriendAction {
    String friendId;
    String message;

    public FriendAction(String friendId, String message) {
        this.friendId = friendId;
        this.message = message;
    }

    /**
     * Without a message the field stays null; this is the form for answering a request.
     */
    public FriendAction(String friendId) {
        this.friendId = friendId;
    }

    public String getFriendId() {
        return friendId;
    }

    public String getMessage() {
        return message;
    }
}
