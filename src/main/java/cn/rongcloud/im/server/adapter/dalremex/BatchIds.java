package cn.rongcloud.im.server.adapter.dalremex;

import java.util.List;

/**
 * Body carrying a list of user ids.
 */
public class BatchIds {
    List<String> ids;

    /**
     * The list is kept as passed and is not copied, so later changes to it show in the body.
     */
    public BatchIds(List<String> ids) {
        this.ids = ids;
    }

    public List<String> getIds() {
        return ids;
    }
}
