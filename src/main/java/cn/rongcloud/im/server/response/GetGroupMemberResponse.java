/*
 * Holds a parsed list of group member entries as plain data with no logic. Each entry carries a
 * role, join time, display name, audit status, broken flag and message. It also nests a user
 * entity with the member's id, nickname and portrait URI. Values go in through setters and come
 * out through getters unchanged.
 */
package cn.rongcloud.im.server.response;

import java.util.List;

/**
 * Members of a group, or requests to join it, each with the user profile.
 */
public class GetGroupMemberResponse extends BaseResponse {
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
         * An int code with no meanings defined here; it defaults to 0.
         */
        private int role;
        private String createdAt;
        /**
         * The name shown in the group, separate from the nested user's nickname.
         */
        private String displayName;
        /**
         * An int code whose values are not defined in this class; it defaults to 0 when never set.
         */
        private int auditStatus;
        /**
         * Defaults to false when never set.
         */
        private boolean broken;
        /**
         * Free text attached to the entry; it may be null.
         */
        private String message;
        private UserEntity user;

        public int getRole() {
            return role;
        }

        public void setRole(int role) {
            this.role = role;
        }

        public void setCreatedAt(String createdAt) {
            this.createdAt = createdAt;
        }

        public String getDisplayName() {
            return displayName;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        public int getAuditStatus() {
            return auditStatus;
        }

        public void setAuditStatus(int auditStatus) {
            this.auditStatus = auditStatus;
        }

        public boolean isBroken() {
            return broken;
        }

        public void setBroken(boolean broken) {
            this.broken = broken;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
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
