/*
 * Maps a reset-password result to a RestPasswordResponse, setting code 200 only when isSuccess()
 * is true and leaving it unset otherwise.
 */
package cn.rongcloud.im.server.adapter.dalremex;

import cn.rongcloud.im.server.response.RestPasswordResponse;

public class ResetPasswordRet extends BaseResponse<RestPasswordResponse> {
    @Override
    public RestPasswordResponse toResponse() {
        RestPasswordResponse response = new RestPasswordResponse();
        if (this.isSuccess()) {
            response.setCode(200);
        }
        return response;
    }
}
