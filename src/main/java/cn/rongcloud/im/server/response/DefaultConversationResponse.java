package cn.rongcloud.im.server.response;

import java.util.List;

/**
 * The conversations a new user starts with.
 */
public class DefaultConversationResponse extends BaseResponse {
    /**
     * The entry type is left open; each caller casts entries itself.
     */
    private List<?> result;

    public List<?> getResult() {
        return result;
    }

    public void setResult(List<?> result) {
        this.result = result;
    }
}
