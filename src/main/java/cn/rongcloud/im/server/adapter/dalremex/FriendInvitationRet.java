/*
 * Maps a friend-invitation result to a FriendInvitationResponse. Code 200 is set only when
 * isSuccess() is true, and otherwise the code stays unset.
 */
package cn.rongcloud.im.server.adapter.dalremex;

import cn.rongcloud.im.server.response.FriendInvitationResponse;

public class FriendInvitationRet extends BaseResponse<FriendInvitationResponse> {
    @Override
    public FriendInvitationResponse toResponse() {
        FriendInvitationResponse response = new FriendInvitationResponse();
        if (this.isSuccess()) {
            response.setCode(200);
        }
        return response;
    }
}
