/*
 * Holds a parsed blacklist reply as plain data with no logic. The result is a list of entries, and
 * each entry wraps one user entity holding an id, nickname, portrait URI and update time. Every
 * value is set through setters and read back unchanged by getters.
 */
package cn.rongcloud.im.server.response;

import java.util.List;

/**
 * The users on the blacklist.
 */
public class GetBlackListResponse extends BaseResponse {
    /**
     * Stays null until setResult is called; nothing here supplies an empty list.
     */
    private List<ResultEntity> result;

    public List<ResultEntity> getResult() {
        return result;
    }

    public void setResult(List<ResultEntity> result) {
        this.result = result;
    }

    /**
     * Adds one level of nesting, so a caller reads an id through getUser().getId().
     */
    public static class ResultEntity {
        private UserEntity user;

        public UserEntity getUser() {
            return user;
        }

        public void setUser(UserEntity user) {
            this.user = user;
        }

        public static class UserEntity {
            private String id;
            private String nickname;
            private String portraitUri;
            /**
             * Kept as the raw string; nothing here parses it into a time.
             */
            private String updatedAt;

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

            public String getUpdatedAt() {
                return updatedAt;
            }

            public void setUpdatedAt(String updatedAt) {
                this.updatedAt = updatedAt;
            }
        }
    }
}
