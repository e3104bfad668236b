/*
 * Holds one parsed user profile with an id, nickname and portrait URI, filled by setters and
 * returned unchanged by getters.
 */
package cn.rongcloud.im.server.response;

/**
 * A user's profile.
 */
public class GetUserInfoByIdResponse extends BaseResponse {
    /**
     * Null until setResult is called, so callers check it before reading the profile.
     */
    private ResultEntity result;

    public ResultEntity getResult() {
        return result;
    }

    public void setResult(ResultEntity result) {
        this.result = result;
    }

    public static class ResultEntity {
        private String id;
        private String nickname;
        private String portraitUri;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getPortraitUri() {
            return portraitUri;
        }

        public void setPortraitUri(String portraitUri) {
            this.portraitUri = portraitUri;
        }
    }
}
