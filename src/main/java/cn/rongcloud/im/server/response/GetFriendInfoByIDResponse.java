/*
 * Holds a parsed reply about one friend as plain data with no logic. The result pairs the name the
 * user chose for the friend with a nested user entity carrying the friend's id, nickname and
 * portrait URI. Values go in through setters and come out unchanged through getters.
 */
package cn.rongcloud.im.server.response;

/**
 * One friend: the display name the user gave and the profile.
 */
public class GetFriendInfoByIDResponse extends BaseResponse {
    /**
     * Null until setResult is called.
     */
    private ResultEntity result;

    public ResultEntity getResult() {
        return result;
    }

    public void setResult(ResultEntity result) {
        this.result = result;
    }

    public static class ResultEntity {
        /**
         * Separate from the nested nickname, so the two names can differ; either may be null if
         * never set.
         */
        private String displayName;
        private UserEntity user;

        public String getDisplayName() {
            return displayName;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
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
