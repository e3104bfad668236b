package appserver;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;

/**
 * Part of the app server stand-in: red packets. A group packet (v1/groups/{id}/packets...) is paid
 * from the sender's account in the group and its parts go to the grabbers' accounts there; a
 * private one (v1/user_packets...) moves balances. The amount is split among the count when the
 * packet is made (at random, each part at least one cent); each user grabs once, an exclusive
 * packet only its user; status 1 once every part is grabbed.
 */
public final class PacketApi {

    /** A packet and its grabs; groupId is null for a private packet. */
    public static final class Packet {
        public final long id;
        public final String groupId;
        public final String targetId;
        public final String userId;
        public final long amount;
        public final String content;
        public final String onlyUser;
        public final long createTime = System.currentTimeMillis();
        final long[] parts;
        final List<Grab> grabs = new ArrayList<>();

        Packet(long id, String groupId, String targetId, String userId, long amount, long[] parts, String content, String onlyUser) {
            this.id = id;
            this.groupId = groupId;
            this.targetId = targetId;
            this.userId = userId;
            this.amount = amount;
            this.parts = parts;
            this.content = content;
            this.onlyUser = onlyUser;
        }

        public int count() {
            return parts.length;
        }

        public synchronized int status() {
            return grabs.size() == parts.length ? 1 : 0;
        }

        synchronized Grab grabOf(String userId) {
            for (Grab g : grabs) {
                if (g.userId.equals(userId)) {
                    return g;
                }
            }
            return null;
        }
    }

    /** The part a user grabbed. */
    public static final class Grab {
        public final String userId;
        public final long amount;
        public final long time = System.currentTimeMillis();

        Grab(String userId, long amount) {
            this.userId = userId;
            this.amount = amount;
        }
    }

    private static final Map<Long, Packet> PACKETS = new ConcurrentHashMap<>();
    private static final AtomicLong IDS = new AtomicLong(1000);

    private PacketApi() {
    }

    /** The packet endpoints, and the accounts they pay from ({@link Accounts}). */
    static void register(Router r) {
        Accounts.register(r);
        r.post("v1/groups/{group_id}/packets", c -> view(create(c.user().id, c.param("group_id"), null, c.body()), c))
                .get("v1/groups/{group_id}/packets/{packet_id}", c -> view(groupPacket(c), c))
                .post("v1/groups/{group_id}/packets/{packet_id}/grabs", c -> grabReply(groupPacket(c), c))
                .get("v1/groups/{group_id}/packets/{packet_id}/grab_details", c -> grabDetails(groupPacket(c)))
                .get("v1/groups/{group_id}/packets/action/user_send", c -> sent(c, c.param("group_id")))
                .get("v1/groups/{group_id}/packets/action/user_grab", c -> grabbed(c, c.param("group_id")))
                .post("v1/user_packets", c -> view(create(c.user().id, null, c.need("targetId"), c.body()), c))
                .get("v1/user_packets/{packet_id}", c -> view(userPacket(c), c))
                .post("v1/user_packets/{packet_id}/grabs", c -> grabReply(userPacket(c), c))
                .get("v1/user_packets/{packet_id}/grab_details", c -> grabDetails(userPacket(c)))
                .get("v1/user_packets/action/user_send", c -> sent(c, null))
                .get("v1/user_packets/action/user_grab", c -> grabbed(c, null));
    }

    /**
     * Makes a packet of body's count, amount (cents), content and onlyUser, paid by the sender:
     * from their account in the group, or from their balance for a private packet (groupId null).
     */
    public static Packet create(String userId, String groupId, String targetId, JsonNode body) {
        int count = body.path("count").asInt();
        long amount = body.path("amount").asLong();
        if (count < 1) {
            throw ApiError.badRequest("count_invalid", "红包个数至少为1");
        }
        if (amount < count) {
            throw ApiError.badRequest("amount_invalid", "每个红包至少0.01元");
        }
        String onlyUser = body.path("onlyUser").isTextual() && !body.path("onlyUser").asText().isEmpty()
                ? body.path("onlyUser").asText() : null;
        synchronized (PacketApi.class) {
            if (groupId != null) {
                Accounts.moveMember(groupId, userId, userId, -amount, Accounts.PACKET_SENT);
            } else {
                Accounts.moveBalance(userId, -amount);
            }
            Packet p = new Packet(IDS.incrementAndGet(), groupId, groupId != null ? groupId : targetId, userId, amount,
                    split(amount, count), body.path("content").asText(null), onlyUser);
            PACKETS.put(p.id, p);
            return p;
        }
    }

    /** The amount in count random parts of at least one cent each. */
    static long[] split(long amount, int count) {
        TreeSet<Long> cuts = new TreeSet<>();
        while (cuts.size() < count - 1) {
            cuts.add(1 + (long) (Store.RANDOM.nextDouble() * (amount - 1)));
        }
        long[] parts = new long[count];
        long last = 0;
        int i = 0;
        for (long cut : cuts) {
            parts[i++] = cut - last;
            last = cut;
        }
        parts[i] = amount - last;
        return parts;
    }

    /**
     * The next part of the packet to the user, into their account in the group or their balance;
     * null when every part is gone.
     */
    public static Grab grab(String userId, Packet p) {
        synchronized (p) {
            if (p.onlyUser != null && !p.onlyUser.equals(userId)) {
                throw ApiError.forbidden("这是专属红包，只有指定的人能领取");
            }
            if (p.grabOf(userId) != null) {
                throw ApiError.badRequest("packet_grabbed", "你已经领取过这个红包");
            }
            if (p.status() == 1) {
                return null;
            }
            Grab g = new Grab(userId, p.parts[p.grabs.size()]);
            if (p.groupId != null) {
                Accounts.moveMember(p.groupId, userId, p.userId, g.amount, Accounts.PACKET_GRABBED);
            } else {
                Accounts.moveBalance(userId, g.amount);
            }
            p.grabs.add(g);
            return g;
        }
    }

    private static Packet groupPacket(Call c) {
        Packet p = PACKETS.get(Long.parseLong(c.param("packet_id")));
        if (p == null || !c.param("group_id").equals(p.groupId)) {
            throw ApiError.notFound("红包不存在");
        }
        return p;
    }

    private static Packet userPacket(Call c) {
        Packet p = PACKETS.get(Long.parseLong(c.param("packet_id")));
        if (p == null || p.groupId != null) {
            throw ApiError.notFound("红包不存在");
        }
        return p;
    }

    /** The packet as the app's RedPacket / PrivateRedPacket; grab tells whether the caller has grabbed it. */
    static Map<String, Object> view(Packet p, Call c) {
        Store.User sender = Store.users.get(p.userId);
        return AppServer.obj("id", p.id, "groupId", p.groupId, "targetId", p.groupId == null ? p.targetId : null,
                "userId", p.userId, "userName", sender == null ? null : sender.nickName, "count", p.count(),
                "amount", p.amount, "content", p.content, "onlyUser", p.onlyUser, "status", p.status(),
                "grab", p.grabOf(c.user().id) != null, "createTime", p.createTime);
    }

    /** A grab as the app's AccountOrder: createTime is the packet's, updateTime the grab's. */
    static Map<String, Object> order(Packet p, Grab g) {
        Store.User u = Store.users.get(g.userId);
        return AppServer.obj("id", p.id, "userId", g.userId, "user", u == null ? null
                        : AppServer.obj("id", u.id, "nickName", u.nickName, "portraitUri", u.portraitUri),
                "amount", g.amount, "createTime", p.createTime, "updateTime", g.time);
    }

    /** The caller grabs: the app's GrabRedPacket, without an accountOrder when every part is gone. */
    static Map<String, Object> grabReply(Packet p, Call c) {
        Grab g = grab(c.user().id, p);
        return AppServer.obj("accountOrder", g == null ? null : order(p, g));
    }

    /** The grabs, newest first. */
    static Map<String, Object> grabDetails(Packet p) {
        List<Object> items = new ArrayList<>();
        synchronized (p) {
            for (int i = p.grabs.size() - 1; i >= 0; i--) {
                items.add(order(p, p.grabs.get(i)));
            }
        }
        return UserApi.page(items);
    }

    /** The caller's packets of the group (private ones for null), newest first. */
    private static List<Packet> packets(String groupId, Predicate<Packet> which) {
        List<Packet> list = new ArrayList<>();
        for (Packet p : PACKETS.values()) {
            if ((groupId == null ? p.groupId == null : groupId.equals(p.groupId)) && which.test(p)) {
                list.add(p);
            }
        }
        list.sort((a, b) -> Long.compare(b.id, a.id));
        return list;
    }

    /** The page of the list that $offset and $limit ask for. */
    private static <T> List<T> page(Call c, List<T> all) {
        int from = (int) Math.min(all.size(), c.queryLong("$offset", 0));
        return all.subList(from, (int) Math.min(all.size(), from + c.queryLong("$limit", all.size())));
    }

    /** What the caller sent: totals over all, items of the page (the app's RedPacketSendCount). */
    static Map<String, Object> sent(Call c, String groupId) {
        String me = c.user().id;
        List<Packet> all = packets(groupId, p -> p.userId.equals(me));
        long total = 0;
        for (Packet p : all) {
            total += p.amount;
        }
        List<Object> items = new ArrayList<>();
        for (Packet p : page(c, all)) {
            synchronized (p) {
                items.add(AppServer.obj("packetId", p.id, "onlyUser", p.onlyUser, "amount", p.amount, "time", p.createTime,
                        "status", p.status(), "grabCount", p.grabs.size(), "count", p.count()));
            }
        }
        return AppServer.obj("totalAmount", total, "count", all.size(), "items", items);
    }

    /** What the caller grabbed: totals over all, items of the page (the app's RedPacketGrabCount). */
    static Map<String, Object> grabbed(Call c, String groupId) {
        String me = c.user().id;
        List<Packet> all = packets(groupId, p -> p.grabOf(me) != null);
        long total = 0;
        for (Packet p : all) {
            total += p.grabOf(me).amount;
        }
        List<Object> items = new ArrayList<>();
        for (Packet p : page(c, all)) {
            Grab g = p.grabOf(me);
            items.add(AppServer.obj("packetId", p.id, "amount", g.amount, "time", g.time));
        }
        return AppServer.obj("totalAmount", total, "count", all.size(), "items", items);
    }

    /** The packet, for the server's other packet endpoints; null when there is none. */
    public static Packet packet(long id) {
        return PACKETS.get(id);
    }
}
