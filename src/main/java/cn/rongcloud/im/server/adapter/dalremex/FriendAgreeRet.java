/*
 * Maps a friend-agree result to an AgreeFriendsResponse, setting code 200 only when isSuccess() is
 * true and setting no code otherwise.
 */
package cn.rongcloud.im.server.adapter.dalremex;

import cn.rongcloud.im.server.response.AgreeFriendsResponse;

public class FriendAgreeRet extends BaseResponse<AgreeFriendsResponse> {
    @Override
    public AgreeFriendsResponse toResponse() {
        AgreeFriendsResponse response = new AgreeFriendsResponse();
        if (this.isSuccess()) {
            response.setCode(200);
        }
        return response;
    }
}
