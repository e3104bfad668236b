/*
 * Holds a parsed list of relationship entries as plain data with no logic. Each entry carries a
 * status code, message, display name and update time. It also nests a user entity with the other
 * user's id, nickname and portrait URI. Setters fill the values and getters return them unchanged.
 */
package cn.rongcloud.im.server.response;

import java.util.List;

/**
 * The user's friends and friend requests, each with the other user's profile.
 */
public class UserRelationshipResponse extends BaseResponse {
    /**
     * Null until setResult is called; nothing here supplies an empty list.
     */
    private List<ResultEntity> result;

    public List<ResultEntity> getResult() {
        return result;
    }

    public void setResult(List<ResultEntity> result) {
        this.result = result;
    }

    public static class ResultEntity {
        /**
         * An int code whose meanings are not defined here; it defaults to 0 when never set.
         */
        private int status;
        /**
         * Free text attached to the entry; it may be null.
         */
        private String message;
        /**
         * The name the user set for the other user, separate from the nested nickname.
         */
        private String displayName;
        /**
         * Kept as the raw string; nothing here parses it into a time.
         */
        private String updatedAt;
        private UserEntity user;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getDisplayName() {
            return displayName;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        public String getUpdatedAt() {
            return updatedAt;
        }

        public void setUpdatedAt(String updatedAt) {
            this.updatedAt = updatedAt;
        }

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
}
