package cn.rongcloud.im.server.response;

/**
 * Reply to the phone availability check: the result is true when the number is free.
 */
public class CheckPhoneResponse extends BaseResponse {
    /**
     * Left false when unset, which reads the same as a number that is taken.
     */
    private boolean result;

    public void setResult(boolean result) {
        this.result = result;
    }
}
