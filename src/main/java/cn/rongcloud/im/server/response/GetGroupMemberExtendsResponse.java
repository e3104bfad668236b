/*
 * Holds a parsed reply about one user's own state in one group as plain data. The result names the
 * group and the user by id and carries a bulletin-read flag. Setters fill the values and getters
 * return them unchanged.
 */
package cn.rongcloud.im.server.response;

/**
 * The user's own state in a group: whether the bulletin has been read.
 */
public class GetGroupMemberExtendsResponse extends BaseResponse {
    private ResultEntity result;

    public ResultEntity getResult() {
        return result;
    }

    public void setResult(ResultEntity result) {
        this.result = result;
    }

    public static class ResultEntity {
        private String groupId;
        private String userId;
        /**
         * Defaults to false when never set, which reads the same as unread.
         */
        private boolean bulletinRead;

        public String getGroupId() {
            return groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public boolean isBulletinRead() {
            return bulletinRead;
        }

        public void setBulletinRead(boolean bulletinRead) {
            this.bulletinRead = bulletinRead;
        }
    }
}
