/*
 * Holds a parsed reply about one group as plain data with no logic. The single result carries the
 * group's id, name, portrait URI, member count, creator id, bulletin and banned flag, plus the
 * requesting user's role in it. Values go in through setters and come out unchanged through
 * getters. The same group fields also appear in the nested group entity of GetGroupResponse.
 */
package cn.rongcloud.im.server.response;

/**
 * One group, with the user's role in it.
 */
public class GetGroupInfoResponse extends BaseResponse {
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
        private String id;
        private String name;
        private String portraitUri;
        /**
         * A plain int that defaults to 0 when never set; nothing here checks it against any member
         * list.
         */
        private int memberCount;
        private String creatorId;
        private String bulletin;
        /**
         * Defaults to false when never set.
         */
        private boolean banned;
        /**
         * An int code whose values are not defined in this class; it defaults to 0 when never set.
         */
        private int role;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPortraitUri() {
            return portraitUri;
        }

        public void setPortraitUri(String portraitUri) {
            this.portraitUri = portraitUri;
        }

        public int getMemberCount() {
            return memberCount;
        }

        public void setMemberCount(int memberCount) {
            this.memberCount = memberCount;
        }

        public String getCreatorId() {
            return creatorId;
        }

        public void setCreatorId(String creatorId) {
            this.creatorId = creatorId;
        }

        public String getBulletin() {
            return bulletin;
        }

        public void setBulletin(String bulletin) {
            this.bulletin = bulletin;
        }

        public boolean isBanned() {
            return banned;
        }

        public void setBanned(boolean banned) {
            this.banned = banned;
        }

        public int getRole() {
            return role;
        }

        public void setRole(int role) {
            this.role = role;
        }
    }
}
