package cn.rongcloud.im.server.adapter.dalremex;

/**
 * Body carrying one user id.
 */
public class StringId {
    String id;

    /**
     * Stored as passed, with no null check.
     */
    public StringId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
