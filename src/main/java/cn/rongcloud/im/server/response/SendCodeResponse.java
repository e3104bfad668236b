package cn.rongcloud.im.server.response;

/**
 * Reply to sending a verification code.
 */
public class SendCodeResponse extends BaseResponse {
    public SendCodeResponse() {
    }

    /**
     * Sets the code directly, for a reply made here rather than received.
     */
    public SendCodeResponse(int code) {
        super(code);
    }
}
