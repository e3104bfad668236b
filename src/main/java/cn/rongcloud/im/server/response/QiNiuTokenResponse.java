/*
 * Holds the parsed upload reply as plain data: a result carrying the domain and the upload token,
 * set through setters.
 */
package cn.rongcloud.im.server.response;

/**
 * An upload token and the domain the uploaded files are served from.
 */
public class QiNiuTokenResponse extends BaseResponse {
    /**
     * Null until setResult is called, so getResult().getToken() needs a check first.
     */
    private ResultEntity result;

    public ResultEntity getResult() {
        return result;
    }

    public void setResult(ResultEntity result) {
        this.result = result;
    }

    public static class ResultEntity {
        private String domain;
        private String token;

        public void setDomain(String domain) {
            this.domain = domain;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }
}
