/*
 * Converts a list of group members, each with embedded user info, into a GetGroupMemberResponse.
 * setItems fills the items list, and toResponse walks it once, building one ResultEntity per
 * member with a nested UserEntity for the member's id, nickname and portrait. Nothing is built
 * unless isSuccess() is true, and a null items list yields an empty result list rather than a null
 * one.
 */
package cn.rongcloud.im.server.adapter.dalremex;

import cn.rongcloud.im.server.response.GetGroupMemberResponse;

import java.util.ArrayList;
import java.util.List;

public class GetGroupMemberRet extends BaseResponse<GetGroupMemberResponse> {
    int count;
    /**
     * May be null, and toResponse treats null the same as an empty list.
     */
    List<GroupMemeber> items;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<GroupMemeber> getItems() {
        return items;
    }

    public void setItems(List<GroupMemeber> items) {
        this.items = items;
    }

    @Override
    public GetGroupMemberResponse toResponse() {
        GetGroupMemberResponse response = new GetGroupMemberResponse();
        // On failure the response comes back with no code and no result list.
        if (this.isSuccess()) {
            response.setCode(200);
            List<GetGroupMemberResponse.ResultEntity> resultEntities = new ArrayList<>();
            // Two members in give two entities out, in the same order, while zero or null members
            // give an empty list.
            if (items != null) {
                for (GroupMemeber groupMemeber : items) {
                    GetGroupMemberResponse.ResultEntity resultEntity = new GetGroupMemberResponse.ResultEntity();
                    resultEntity.setRole(groupMemeber.getRole());
                    // createdAt is filled from the member's updateTime, which the inherited
                    // convertTimeToStr turns into a string.
                    resultEntity.setCreatedAt(convertTimeToStr(groupMemeber.getUpdateTime()));
                    resultEntity.setDisplayName(groupMemeber.getDisplayName());
                    resultEntity.setAuditStatus(groupMemeber.getAuditStatus());
                    resultEntity.setBroken(groupMemeber.isBroken());
                    resultEntity.setMessage(groupMemeber.getMessage());
                    GetGroupMemberResponse.ResultEntity.UserEntity userEntity = new GetGroupMemberResponse.ResultEntity.UserEntity();
                    // The user id comes from the member record itself, while nickname and portrait
                    // come from the embedded user, which must be non-null at this point.
                    userEntity.setId(groupMemeber.getUserId());
                    userEntity.setNickname(groupMemeber.getUser().getNickName());
                    userEntity.setPortraitUri(groupMemeber.getUser().getPortraitUri());
                    resultEntity.setUser(userEntity);
                    resultEntities.add(resultEntity);
                }
            }
            response.setResult(resultEntities);
        }
        return response;
    }

    /**
     * One member record with its role, audit state and embedded user info. toResponse copies a
     * subset of these fields into each result entity.
     */
    public static class GroupMemeber {
        String groupId;
        String userId;
        String displayName;
        int auditStatus;
        String auditContext;
        String message;
        String inviteUserId;
        int role;
        long updateTime;
        GetUserInfoByIdRet user;
        /**
         * Exposed as isBroken() and setBroken(), so bean-style mapping sees a property named
         * broken.
         */
        boolean isBroken;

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

        public String getDisplayName() {
            return displayName;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        public int getAuditStatus() {
            return auditStatus;
        }

        public void setAuditStatus(int auditStatus) {
            this.auditStatus = auditStatus;
        }

        public String getAuditContext() {
            return auditContext;
        }

        public void setAuditContext(String auditContext) {
            this.auditContext = auditContext;
        }

        public boolean isBroken() {
            return isBroken;
        }

        public void setBroken(boolean broken) {
            isBroken = broken;
        }


        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getInviteUserId() {
            return inviteUserId;
        }

        public void setInviteUserId(String inviteUserId) {
            this.inviteUserId = inviteUserId;
        }

        public int getRole() {
            return role;
        }

        public void setRole(int role) {
            this.role = role;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }

        public GetUserInfoByIdRet getUser() {
            return user;
        }

        public void setUser(GetUserInfoByIdRet user) {
            this.user = user;
        }
    }
}
