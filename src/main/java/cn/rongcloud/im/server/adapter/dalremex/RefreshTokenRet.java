/*
 * Maps a token refresh reply, filled by fastjson, into GetTokenResponse.
 */
package cn.rongcloud.im.server.adapter.dalremex;

import cn.rongcloud.im.server.response.GetTokenResponse;

/**
 * The reply to a token refresh, shaped like a login reply.
 */
public class RefreshTokenRet extends BaseResponse<GetTokenResponse> {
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
     * On success sets code 200 and stores id as the result's userId and cloudToken as its token;
     * unlike in LoginRet, the id lands under a different name. Without success no code or result
     * is set.
     */
    @Override
    public GetTokenResponse toResponse() {
        GetTokenResponse response = new GetTokenResponse();
        if (this.isSuccess()) {
            response.setCode(200);
            GetTokenResponse.ResultEntity resultEntity = new GetTokenResponse.ResultEntity();
            resultEntity.setUserId(id);
            resultEntity.setToken(cloudToken);
            response.setResult(resultEntity);
        }
        return response;
    }
}
