/*
 * Holds grabbed red packet entries of type GrabRedPacketRet.ResultEntity. Its type parameter is
 * Void, so toResponse builds nothing and returns null.
 */
package cn.rongcloud.im.server.adapter.dalremex;

import java.util.List;

public class GrabRedPacketDetailRet extends BaseResponse<Void> {
    List<GrabRedPacketRet.ResultEntity> items;

    public List<GrabRedPacketRet.ResultEntity> getItems() {
        return items;
    }

    public void setItems(List<GrabRedPacketRet.ResultEntity> items) {
        this.items = items;
    }

    @Override
    public Void toResponse() {
        return null;
    }
}
