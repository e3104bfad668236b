/*
 * Maps a send-code result to a SendCodeResponse built with code 200 when isSuccess() is true and
 * 500 otherwise.
 */
package cn.rongcloud.im.server.adapter.dalremex;

import cn.rongcloud.im.server.response.SendCodeResponse;

public class SendCodeRet extends BaseResponse<SendCodeResponse> {
    @Override
    public SendCodeResponse toResponse() {
        if (this.isSuccess()) {
            return new SendCodeResponse(200);
        }
        return new SendCodeResponse(500);
    }
}
