package cn.rongcloud.im.server.adapter.dalremex;

/**
 * A group red packet as the server sends it: amounts in cents, status 1 once every part is
 * grabbed, grab true when the caller has grabbed a part. It is handed to callers as is.
 */
public class RedPacketRet extends BaseResponse<Void> {
    long id;
    String groupId;
    String userId;
    String content;
    /**
     * The number of parts the total is split into.
     */
    int count;
    /**
     * The total in cents, not the part any one user got.
     */
    long amount;
    /**
     * 1 once every part has been grabbed; other values are not interpreted here.
     */
    int status;
    /**
     * Only about the calling user: true once that user has a part.
     */
    boolean grab;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isGrab() {
        return grab;
    }

    public void setGrab(boolean grab) {
        this.grab = grab;
    }
}
