package cn.rongcloud.im.server.response;

/**
 * Reply to a login: the result carries the user id and the login token.
 */
public class LoginResponse extends BaseResponse {
    private ResultEntity result;

    public ResultEntity getResult() {
        return result;
    }

    public void setResult(ResultEntity result) {
        this.result = result;
    }

    public static class ResultEntity {
        /**
         * Named id here, while GetTokenResponse names the same kind of value userId.
         */
        private String id;
        /**
         * Null until set.
         */
        private String token;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }
}
