/*
 * Maps a server user profile, filled by fastjson through the setters, into
 * GetUserInfoByIdResponse; the same type also appears as the nested user inside other replies.
 */
package cn.rongcloud.im.server.adapter.dalremex;

import cn.rongcloud.im.server.response.GetUserInfoByIdResponse;

/**
 * A user's profile as the server sends it.
 */
public class GetUserInfoByIdRet extends BaseResponse<GetUserInfoByIdResponse> {
    String id;
    String nickName;
    String portraitUri;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPortraitUri() {
        return portraitUri;
    }

    public void setPortraitUri(String portraitUri) {
        this.portraitUri = portraitUri;
    }

    /**
     * On success sets code 200 and copies id, nickName and portraitUri, moving nickName into the
     * result's nickname; otherwise returns a response with neither code nor result set.
     */
    @Override
    public GetUserInfoByIdResponse toResponse() {
        GetUserInfoByIdResponse response = new GetUserInfoByIdResponse();
        if (this.isSuccess()) {
            response.setCode(200);
            GetUserInfoByIdResponse.ResultEntity resultEntity = new GetUserInfoByIdResponse.ResultEntity();
            resultEntity.setId(id);
            resultEntity.setNickname(nickName);
            resultEntity.setPortraitUri(portraitUri);
            response.setResult(resultEntity);
        }
        return response;
    }
}
