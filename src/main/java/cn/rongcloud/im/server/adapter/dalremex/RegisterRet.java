/*
 * Maps a registration reply, filled by fastjson, into RegisterResponse carrying only the new
 * user's id.
 */
package cn.rongcloud.im.server.adapter.dalremex;

import cn.rongcloud.im.server.response.RegisterResponse;

/**
 * The reply to a registration: the new user.
 */
public class RegisterRet extends BaseResponse<RegisterResponse> {
    String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * On success sets code 200 and a result holding the id; otherwise the response comes back
     * without code or result being set.
     */
    @Override
    public RegisterResponse toResponse() {
        RegisterResponse response = new RegisterResponse();
        if (this.isSuccess()) {
            response.setCode(200);
            RegisterResponse.ResultEntity resultEntity = new RegisterResponse.ResultEntity();
            resultEntity.setId(id);
            response.setResult(resultEntity);
        }
        return response;
    }
}
