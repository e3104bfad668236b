package cn.rongcloud.im.server.adapter.dalremex;

/**
 * The reply to a grab: the part the caller got. It is handed to callers as is.
 */
public class GrabRedPacketRet extends BaseResponse<Void> {
    /**
     * Stays null when the reply has no accountOrder, as on a failure.
     */
    ResultEntity accountOrder;

    public ResultEntity getAccountOrder() {
        return accountOrder;
    }

    public void setAccountOrder(ResultEntity accountOrder) {
        this.accountOrder = accountOrder;
    }

    /**
     * One grabbed part: who got it, how much (cents), when (milliseconds) and whether it was the
     * largest part.
     */
    public static class ResultEntity {
        /**
         * In cents, so 150 is 1.50.
         */
        long amount;
        /**
         * True only for the largest part of the packet.
         */
        boolean best;
        /**
         * Both times are in milliseconds and can be passed to convertTimeSecondToStr.
         */
        long createTime;
        long updateTime;
        GetUserInfoByIdRet user;

        public long getAmount() {
            return amount;
        }

        public void setAmount(long amount) {
            this.amount = amount;
        }

        public boolean isBest() {
            return best;
        }

        public void setBest(boolean best) {
            this.best = best;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }

        public GetUserInfoByIdRet getUser() {
            return user;
        }

        public void setUser(GetUserInfoByIdRet user) {
            this.user = user;
        }
    }
}
