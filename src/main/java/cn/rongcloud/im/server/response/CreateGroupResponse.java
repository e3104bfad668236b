package cn.rongcloud.im.server.response;

/**
 * Reply to creating or updating a group: the result carries the group id.
 */
public class CreateGroupResponse extends BaseResponse {
    /**
     * Null until set; read the id only after checking it.
     */
    private ResultEntity result;

    public ResultEntity getResult() {
        return result;
    }

    public void setResult(ResultEntity result) {
        this.result = result;
    }

    /**
     * Carries only the group id.
     */
    public static class ResultEntity {
        private String id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
