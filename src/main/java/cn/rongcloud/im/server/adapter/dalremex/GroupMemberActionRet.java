/*
 * Maps a group member action result to an AddGroupMemberResponse whose code is set to 200 only
 * when isSuccess() is true and otherwise left unset.
 */
package cn.rongcloud.im.server.adapter.dalremex;

import cn.rongcloud.im.server.response.AddGroupMemberResponse;

public class GroupMemberActionRet extends BaseResponse<AddGroupMemberResponse> {
    @Override
    public AddGroupMemberResponse toResponse() {
        AddGroupMemberResponse response = new AddGroupMemberResponse();
        if (this.isSuccess()) {
            response.setCode(200);
        }
        return response;
    }
}
