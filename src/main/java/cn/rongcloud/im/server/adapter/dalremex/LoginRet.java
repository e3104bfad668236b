/*
 * Maps a login reply filled by fastjson into LoginResponse, carrying the user id and cloudToken.
 */
package cn.rongcloud.im.server.adapter.dalremex;

import cn.rongcloud.im.server.response.LoginResponse;

/**
 * The reply to a login: the user and the login token (cloudToken) that later requests carry.
 */
public class LoginRet extends BaseResponse<LoginResponse> {
    String id;
    String cloudToken;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCloudToken() {
        return cloudToken;
    }

    public void setCloudToken(String cloudToken) {
        this.cloudToken = cloudToken;
    }

    /**
     * On success sets code 200 and passes cloudToken on as the result's token alongside the id; on
     * failure the response comes back with no code or result set.
     */
    @Override
    public LoginResponse toResponse() {
        LoginResponse response = new LoginResponse();
        if (this.isSuccess()) {
            response.setCode(200);
            LoginResponse.ResultEntity resultEntity = new LoginResponse.ResultEntity();
            resultEntity.setId(id);
            resultEntity.setToken(cloudToken);
            response.setResult(resultEntity);
        }
        return response;
    }
}
