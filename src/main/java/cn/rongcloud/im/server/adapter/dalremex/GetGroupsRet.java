/*
 * Converts a list of group records into a GetGroupResponse. Each group's details are wrapped in a
 * GroupEntity inside a ResultEntity, and that outer entity also carries the role. setItems fills
 * items before toResponse runs, and nothing is built unless isSuccess() is true.
 */
package cn.rongcloud.im.server.adapter.dalremex;

import cn.rongcloud.im.server.response.GetGroupResponse;

import java.util.ArrayList;
import java.util.List;

public class GetGroupsRet extends BaseResponse<GetGroupResponse> {
    List<GroupInfoRet> items;

    public List<GroupInfoRet> getItems() {
        return items;
    }

    public void setItems(List<GroupInfoRet> items) {
        this.items = items;
    }

    @Override
    public GetGroupResponse toResponse() {
        GetGroupResponse response = new GetGroupResponse();
        // On failure no code and no result list are set.
        if (this.isSuccess()) {
            response.setCode(200);
            List<GetGroupResponse.ResultEntity> list = new ArrayList<>();
            // A null items list gives an empty result list, and three groups give three entities
            // in the same order.
            if (items != null) {
                for (GroupInfoRet groupInfoRet : items) {
                    GetGroupResponse.ResultEntity resultEntity = new GetGroupResponse.ResultEntity();
                    resultEntity.setRole(groupInfoRet.getRole());
                    GetGroupResponse.ResultEntity.GroupEntity groupEntity = new GetGroupResponse.ResultEntity.GroupEntity();
                    groupEntity.setId(groupInfoRet.getId());
                    groupEntity.setName(groupInfoRet.getName());
                    groupEntity.setPortraitUri(groupInfoRet.getPortraitUri());
                    groupEntity.setMemberCount(groupInfoRet.getMemberCount());
                    groupEntity.setCreatorId(groupInfoRet.getCreateUser());
                    groupEntity.setBulletin(groupInfoRet.getBulletin());
                    groupEntity.setBanned(groupInfoRet.isBanned());
                    resultEntity.setGroup(groupEntity);
                    list.add(resultEntity);
                }
            }
            response.setResult(list);
        }
        return response;
    }
}
