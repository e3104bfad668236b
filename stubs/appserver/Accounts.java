package appserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the app server stand-in: money outside the groups' member accounts. Each user's balance
 * (cents, never below zero), and the flows of the member accounts (type 1 recharge, 2 deduction,
 * 3 packet sent, 4 packet grabbed), which the group and packet endpoints write.
 */
public final class Accounts {

    public static final int RECHARGE = 1;
    public static final int DEDUCTION = 2;
    public static final int PACKET_SENT = 3;
    public static final int PACKET_GRABBED = 4;

    private static final Map<String, Long> BALANCES = new ConcurrentHashMap<>();
    private static final List<Map<String, Object>> FLOWS = new ArrayList<>();

    private Accounts() {
    }

    static void register(Router r) {
        r.get("v1/users/get_user_balance", c -> AppServer.obj("userId", c.user().id, "balance", balance(c.user().id)))
                .post("v1/groups/{id}/account_flows/{uid}", FriendApi.locked(c -> {
                    GroupApi.member(c);
                    return UserApi.page(flows(c.param("id"), c.param("uid")));
                }));
    }

    /** The user's balance. */
    public static long balance(String userId) {
        return BALANCES.getOrDefault(userId, 0L);
    }

    /** Moves the user's balance by delta; refused when it would go below zero. */
    public static synchronized void moveBalance(String userId, long delta) {
        long now = balance(userId) + delta;
        if (now < 0) {
            throw ApiError.badRequest("balance_low", "余额不足");
        }
        BALANCES.put(userId, now);
    }

    /** Writes a move of the member's account in the group (amount unsigned, the type tells the way). */
    static synchronized void flow(String groupId, String userId, long amount, int type) {
        FLOWS.add(AppServer.obj("id", Store.SEQUENCE.incrementAndGet(), "groupId", groupId, "userId", userId,
                "amount", amount, "type", type, "createTime", System.currentTimeMillis()));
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
