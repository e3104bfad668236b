package cn.rongcloud.im.server.adapter.dalremex;

import java.util.List;

/**
 * The ids of the users on the blacklist; the profiles are fetched separately.
 */
public class GetBlackListRet extends BaseResponse<Void> {
    /**
     * Ids only, so each profile needs its own fetch. The list stays null when the reply has no
     * items.
     */
    List<String> items;

    public List<String> getItems() {
        return items;
    }

    public void setItems(List<String> items) {
        this.items = items;
    }
}
