/*
 * Maps one friend relationship from the server into the app's GetFriendInfoByIDResponse. fastjson
 * fills the fields through the setters, including a nested GetUserInfoByIdRet. toResponse then
 * copies part of them across once isSuccess finds no error code.
 */
package cn.rongcloud.im.server.adapter.dalremex;

import cn.rongcloud.im.server.response.GetFriendInfoByIDResponse;

/**
 * One relationship as the server sends it: its status, the display name the user gave the other
 * user, the request message, when it last changed and the other user's profile.
 */
public class GetFriendInfoByIdRet extends BaseResponse<GetFriendInfoByIDResponse> {
    int status;
    String displayName;
    String message;
    long updateTime;
    GetUserInfoByIdRet user;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * Both accessors use this class's own message field, so a message set through setMessage is
     * stored here and BaseResponse's message field is left unset.
     */
    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public void setMessage(String message) {
        this.message = message;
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

    /**
     * On success the code is 200, and only displayName plus the user's id, nickName and
     * portraitUri are copied; status, message and updateTime are not. Without success the response
     * has no code or result set.
     */
    @Override
    public GetFriendInfoByIDResponse toResponse() {
        GetFriendInfoByIDResponse response = new GetFriendInfoByIDResponse();
        if (this.isSuccess()) {
            response.setCode(200);
            GetFriendInfoByIDResponse.ResultEntity resultEntity = new GetFriendInfoByIDResponse.ResultEntity();
            resultEntity.setDisplayName(displayName);
            GetFriendInfoByIDResponse.ResultEntity.UserEntity userEntity = new GetFriendInfoByIDResponse.ResultEntity.UserEntity();
            userEntity.setId(user.getId());
            userEntity.setNickname(user.getNickName());
            userEntity.setPortraitUri(user.getPortraitUri());
            resultEntity.setUser(userEntity);
            response.setResult(resultEntity);
        }
        return response;
    }
}
