package cn.rongcloud.im.server.response;

/**
 * Reply to a registration: the result carries the new user id.
 */
public class RegisterResponse extends BaseResponse {
    private ResultEntity result;

    public ResultEntity getResult() {
        return result;
    }

    public void setResult(ResultEntity result) {
        this.result = result;
    }

    public static class ResultEntity {
        /**
         * Null until set.
         */
        private String id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
