/*
 * Carries one member's bulletin-read flag for a group, along with the group and user ids, and maps
 * them into a GetGroupMemberExtendsResponse. The setters fill the three fields before toResponse
 * runs, and toResponse copies them into a single ResultEntity.
 */
package cn.rongcloud.im.server.adapter.dalremex;

import cn.rongcloud.im.server.response.GetGroupMemberExtendsResponse;

public class GetGroupMemberExtends extends BaseResponse<GetGroupMemberExtendsResponse> {
    String groupId;
    String userId;
    boolean bulletinRead;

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

    public boolean isBulletinRead() {
        return bulletinRead;
    }

    public void setBulletinRead(boolean bulletinRead) {
        this.bulletinRead = bulletinRead;
    }

    @Override
    public GetGroupMemberExtendsResponse toResponse() {
        GetGroupMemberExtendsResponse response = new GetGroupMemberExtendsResponse();
        // On failure neither code nor result is set. On success the result holds the same ids and
        // flag, for example bulletinRead false if it was never set.
        if (this.isSuccess()) {
            response.setCode(200);
            GetGroupMemberExtendsResponse.ResultEntity resultEntity = new GetGroupMemberExtendsResponse.ResultEntity();
            resultEntity.setGroupId(groupId);
            resultEntity.setUserId(userId);
            resultEntity.setBulletinRead(bulletinRead);
            response.setResult(resultEntity);
        }

        return response;
    }
}
