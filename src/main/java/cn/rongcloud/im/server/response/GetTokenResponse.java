package cn.rongcloud.im.server.response;

/**
 * Reply to a token refresh: the result carries the user id and the new token.
 */
public class GetTokenResponse extends BaseResponse {
    private ResultEntity result;

    public ResultEntity getResult() {
        return result;
    }

    public void setResult(ResultEntity result) {
        this.result = result;
    }

    /**
     * The user's id is named userId here but id in LoginResponse.
     */
    public static class ResultEntity {
        private String userId;
        /**
         * Null until set.
         */
        private String token;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }
}
