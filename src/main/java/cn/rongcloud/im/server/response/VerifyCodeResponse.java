package cn.rongcloud.im.server.response;

/**
 * Reply to a code check: the result carries the verification token.
 */
public class VerifyCodeResponse extends BaseResponse {
    private ResultEntity result;

    public ResultEntity getResult() {
        return result;
    }

    public void setResult(ResultEntity result) {
        this.result = result;
    }

    /**
     * Holds only the token; this field's name keeps its underscore, unlike the camel case of the
     * other entities.
     */
    public static class ResultEntity {
        private String verification_token;

        public void setVerification_token(String verification_token) {
            this.verification_token = verification_token;
        }
    }
}
