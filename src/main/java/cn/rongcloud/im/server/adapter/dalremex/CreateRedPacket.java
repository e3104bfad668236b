package cn.rongcloud.im.server.adapter.dalremex;

/**
 * Body of a new red packet for a group: amount in cents, split among count.
 */
public class CreateRedPacket {
    String targetId;
    long amount;
    long count;
    String message;

    /**
     * No check here. amount 1000 with count 5 means a 1000-cent total split into five parts, and
     * zero or negative values go out as given.
     */
    public CreateRedPacket(String targetId, long amount, long count, String message) {
        this.targetId = targetId;
        this.amount = amount;
        this.count = count;
        this.message = message;
    }

    public String getTargetId() {
        return targetId;
    }

    public long getAmount() {
        return amount;
    }

    public long getCount() {
        return count;
    }

    public String getMessage() {
        return message;
    }
}
