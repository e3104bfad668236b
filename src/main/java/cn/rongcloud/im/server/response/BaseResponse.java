package cn.rongcloud.im.server.response;

/**
 * An app-level reply: code 200 means success; a reply that failed keeps the code it was given, 0
 * when none was.
 */
public class BaseResponse {
    private int code;

    /**
     * Without a code the field stays 0, which never reads as success.
     */
    public BaseResponse() {
    }

    public BaseResponse(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
