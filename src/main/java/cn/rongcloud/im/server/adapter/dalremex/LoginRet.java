package cn.rongcloud.im.server.adapter.dalremex;

import cn.rongcloud.im.server.response.LoginResponse;

/**
 * The reply to a login: the user and the login token (cloudToken) that later requests carry.
 */
public class LoginRet extends BaseResponse<LoginResponse> {
    String userId;
    String cloudToken;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCloudToken() {
        return cloudToken;
    }

    public void setCloudToken(String cloudToken) {
        this.cloudToken = cloudToken;
    }

    @Override
    public LoginResponse toResponse() {
        LoginResponse response = new LoginResponse();
        if (this.isSuccess()) {
            response.setCode(200);
            LoginResponse.ResultEntity resultEntity = new LoginResponse.ResultEntity();
            resultEntity.setId(userId);
            resultEntity.setToken(cloudToken);
            response.setResult(resultEntity);
        }
        return response;
    }
}
