package appserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the app server stand-in: money. Each user's balance, each member's account in a group,
 * and the flows of the group accounts (type 1 recharge, 2 deduction, 3 packet sent, 4 packet
 * grabbed). Amounts are in cents; nothing goes below zero.
 */
public final class Accounts {

    public static final int RECHARGE = 1;
    public static final int DEDUCTION = 2;
    public static final int PACKET_SENT = 3;
    public static final int PACKET_GRABBED = 4;

    private static final Map<String, Long> BALANCES = new ConcurrentHashMap<>();
    private static final Map<String, Long> MEMBERS = new ConcurrentHashMap<>();
    private static final List<Map<String, Object>> FLOWS = new ArrayList<>();
    private static long lastFlowId;

    private Accounts() {
    }

    static void register(Router r) {
        r.get("v1/groups/{group_id}/member_accounts", c -> AppServer.obj("groupId", c.param("group_id"),
                "userId", c.user().id, "balance", member(c.param("group_id"), c.user().id)))
                .get("v1/users/get_user_balance", c -> AppServer.obj("userId", c.user().id, "balance", balance(c.user().id)))
                .post("v1/groups/{group_id}/account_flows/{member_user_id}", c -> {
                    c.user();
                    return UserApi.page(flows(c.param("group_id"), c.param("member_user_id")));
                });
    }

    /** The user's balance. */
    public static long balance(String userId) {
        return BALANCES.getOrDefault(userId, 0L);
    }

    /** Moves the user's balance by delta; refused when it would go below zero. */
    public static synchronized void moveBalance(String userId, long delta) {
        long now = balance(userId) + delta;
        if (now < 0) {
            throw ApiError.badRequest("balance_not_enough", "余额不足");
        }
        BALANCES.put(userId, now);
    }

    /** The member's account in the group. */
    public static long member(String groupId, String userId) {
        return MEMBERS.getOrDefault(groupId + "/" + userId, 0L);
    }

    /**
     * Moves the member's account in the group by delta and writes the flow (its amount unsigned,
     * the type tells the way); refused when the account would go below zero.
     */
    public static synchronized void moveMember(String groupId, String userId, String operatorId, long delta, int type) {
        long now = member(groupId, userId) + delta;
        if (now < 0) {
            throw ApiError.badRequest("balance_not_enough", "余额不足");
        }
        MEMBERS.put(groupId + "/" + userId, now);
        FLOWS.add(AppServer.obj("id", ++lastFlowId, "groupId", groupId, "userId", userId, "operatorId", operatorId,
                "amount", Math.abs(delta), "type", type, "createTime", System.currentTimeMillis()));
    }

    /** The flows of the member's account in the group, newest first. */
    static synchronized List<Map<String, Object>> flows(String groupId, String userId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = FLOWS.size() - 1; i >= 0; i--) {
            Map<String, Object> f = FLOWS.get(i);
            if (f.get("groupId").equals(groupId) && f.get("userId").equals(userId)) {
                list.add(f);
            }
        }
        return list;
    }
}
