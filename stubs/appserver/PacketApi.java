package appserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static appserver.FriendApi.locked;

/**
 * Part of the app server stand-in: red packets. Group packets under the server adapter's paths
 * ({@code v1/packets...}) and the group paths ({@code v1/groups/{id}/packets...}): paid from the
 * sender's member account in the group and refused beyond it, each part to the grabber's member
 * account. Private packets ({@code v1/user_packets...}) move the users' balances ({@link Accounts}).
 * The amount is split at random among its count, each part at least one cent; each user grabs once
 * (an exclusive packet only its user); status 1 once all are grabbed. The sent and grabbed lists
 * carry totals over all and a page by {@code $offset} and {@code $limit}, newest first.
 */
final class PacketApi {

    private PacketApi() {
    }

    static void register(Router r) {
        Accounts.register(r);
        String g = "v1/groups/{id}/packets";
        r.post("v1/packets", locked(c -> create(c, c.need("targetId"), c.body().path("amount").asLong(0),
                c.body().path("count").asLong(0), c.text("message"), null)))
                .post(g, locked(c -> create(c, c.param("id"), c.body().path("amount").asLong(0),
                        c.body().path("count").asLong(0), c.text("content"), c.text("onlyUser"))))
                .get("v1/packets/{pid}", locked(c -> json(packet(c), c)))
                .get(g + "/{pid}", locked(c -> json(packet(c), c)))
                .post("v1/packets/{pid}/grabs", locked(c -> grab(packet(c), c)))
                .post(g + "/{pid}/grabs", locked(c -> grab(packet(c), c)))
                .get("v1/packets/{pid}/grab_details", locked(c -> details(packet(c), c)))
                .get(g + "/{pid}/grab_details", locked(c -> details(packet(c), c)))
                .get(g + "/action/user_send", locked(c -> sent(c, GroupApi.member(c).id)))
                .get(g + "/action/user_grab", locked(c -> grabbed(c, GroupApi.member(c).id)))
                .post("v1/user_packets", locked(PacketApi::createPrivate))
                .get("v1/user_packets/{pid}", locked(c -> json(userPacket(c), c)))
                .post("v1/user_packets/{pid}/grabs", locked(c -> grab(userPacket(c), c)))
                .get("v1/user_packets/{pid}/grab_details", locked(c -> details(userPacket(c), c)))
                .get("v1/user_packets/action/user_send", locked(c -> sent(c, null)))
                .get("v1/user_packets/action/user_grab", locked(c -> grabbed(c, null)));
    }

    /** The group packet of the path, in a group (of the path, where it has one) the caller is in. */
    private static Store.Packet packet(Call c) {
        Store.Packet p = Store.packets.get(Long.parseLong(c.param("pid")));
        if (p == null || p.groupId == null || (c.param("id") != null && !c.param("id").equals(p.groupId))) {
            throw ApiError.notFound("红包不存在");
        }
        Store.Group group = Store.groups.get(p.groupId);
        if (group == null || !GroupApi.isMember(group, c.user().id)) {
            throw ApiError.forbidden("你不是该群成员");
        }
        return p;
    }

    /** The private packet of the path, which only its sender and its target see. */
    private static Store.Packet userPacket(Call c) {
        Store.Packet p = Store.packets.get(Long.parseLong(c.param("pid")));
        String me = c.user().id;
        if (p == null || p.groupId != null || !(me.equals(p.userId) || me.equals(p.targetId))) {
            throw ApiError.notFound("红包不存在");
        }
        return p;
    }

    private static Object create(Call c, String groupId, long amount, long count, String content, String onlyUser) {
        Store.Group group = Store.groups.get(groupId);
        String me = c.user().id;
        if (group == null || !GroupApi.isMember(group, me)) {
            throw ApiError.forbidden("你不是该群成员");
        }
        checkParts(amount, count);
        if (onlyUser != null && !GroupApi.isMember(group, onlyUser)) {
            throw ApiError.badRequest("not_member", "专属用户不是群成员");
        }
        long balance = group.accounts.getOrDefault(me, 0L);
        if (balance < amount) {
            throw ApiError.badRequest("balance_low", "余额不足");
        }
        group.accounts.put(me, balance - amount);
        Accounts.flow(groupId, me, amount, Accounts.PACKET_SENT);
        return json(split(new Store.Packet(Store.SEQUENCE.incrementAndGet(), groupId, me, amount, (int) count, content, onlyUser)), c);
    }

    /** A private packet to the conversation's target, paid from the sender's balance. */
    private static Object createPrivate(Call c) {
        String me = c.user().id;
        String targetId = Store.user(c.need("targetId")).id;
        long amount = c.body().path("amount").asLong(0);
        long count = c.body().path("count").asLong(0);
        checkParts(amount, count);
        Accounts.moveBalance(me, -amount);
        Store.Packet p = new Store.Packet(Store.SEQUENCE.incrementAndGet(), null, me, amount, (int) count, c.text("content"), c.text("onlyUser"));
        p.targetId = targetId;
        return json(split(p), c);
    }

    private static void checkParts(long amount, long count) {
        if (count < 1 || amount < count) {
            throw ApiError.badRequest("bad_packet", "每个红包至少0.01元");
        }
    }

    /** Splits the packet's amount into its count of random parts and keeps the packet. */
    private static Store.Packet split(Store.Packet p) {
        long left = p.amount;
        for (long k = p.count; k > 1; k--) {
            long most = Math.min(left - (k - 1), 2 * left / k);
            long part = 1 + (long) (Store.RANDOM.nextDouble() * most);
            p.parts.add(Math.min(part, most));
            left -= p.parts.get(p.parts.size() - 1);
        }
        p.parts.add(left);
        Collections.shuffle(p.parts, Store.RANDOM);
        Store.packets.put(p.id, p);
        return p;
    }

    private static Object grab(Store.Packet p, Call c) {
        String me = c.user().id;
        if (p.onlyUser != null && !p.onlyUser.equals(me)) {
            throw ApiError.forbidden("这是专属红包");
        }
        if (grabOf(p, me) != null) {
            throw ApiError.badRequest("already_grabbed", "你已经领过这个红包了");
        }
        if (p.parts.isEmpty()) {
            return AppServer.obj();
        }
        Store.Grab grab = new Store.Grab(Store.SEQUENCE.incrementAndGet(), me, p.parts.remove(0));
        p.grabs.add(grab);
        if (p.groupId == null) {
            Accounts.moveBalance(me, grab.amount);
        } else {
            Store.Group group = Store.groups.get(p.groupId);
            group.accounts.put(me, group.accounts.getOrDefault(me, 0L) + grab.amount);
            Accounts.flow(p.groupId, me, grab.amount, Accounts.PACKET_GRABBED);
        }
        return AppServer.obj("accountOrder", order(p, grab, c));
    }

    private static Store.Grab grabOf(Store.Packet p, String userId) {
        for (Store.Grab grab : p.grabs) {
            if (grab.userId.equals(userId)) {
                return grab;
            }
        }
        return null;
    }

    /** The grabs, newest first. */
    private static Object details(Store.Packet p, Call c) {
        List<Object> items = new ArrayList<>();
        for (int i = p.grabs.size() - 1; i >= 0; i--) {
            items.add(order(p, p.grabs.get(i), c));
        }
        return UserApi.page(items);
    }

    /**
     * A grab as the app's AccountOrder: created with the packet, updated when grabbed; the largest
     * part is marked once all are grabbed.
     */
    private static Map<String, Object> order(Store.Packet p, Store.Grab grab, Call c) {
        Store.Grab best = null;
        for (Store.Grab each : p.grabs) {
            if (best == null || each.amount > best.amount) {
                best = each;
            }
        }
        return AppServer.obj("id", grab.id, "userId", grab.userId, "user", UserApi.user(Store.user(grab.userId), c),
                "amount", grab.amount, "createTime", p.createTime, "updateTime", grab.time,
                "best", p.parts.isEmpty() && grab == best);
    }

    static Map<String, Object> json(Store.Packet p, Call c) {
        return AppServer.obj("id", p.id, "groupId", p.groupId, "targetId", p.targetId, "userId", p.userId,
                "userName", Store.user(p.userId).nickName, "count", p.count, "amount", p.amount,
                "content", p.content, "onlyUser", p.onlyUser, "status", p.parts.isEmpty() ? 1 : 0,
                "grab", grabOf(p, c.user().id) != null, "createTime", p.createTime);
    }

    /** The packets of the group (private ones for null) that pass, newest first. */
    private static List<Store.Packet> packets(String groupId, Predicate<Store.Packet> which) {
        List<Store.Packet> list = new ArrayList<>();
        for (Store.Packet p : Store.packets.values()) {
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

    /** What the caller sent, as the app's RedPacketSendCount. */
    private static Object sent(Call c, String groupId) {
        String me = c.user().id;
        List<Store.Packet> all = packets(groupId, p -> p.userId.equals(me));
        long total = 0;
        for (Store.Packet p : all) {
            total += p.amount;
        }
        List<Object> items = new ArrayList<>();
        for (Store.Packet p : page(c, all)) {
            items.add(AppServer.obj("packetId", p.id, "onlyUser", p.onlyUser, "amount", p.amount, "time", p.createTime,
                    "status", p.parts.isEmpty() ? 1 : 0, "grabCount", p.grabs.size(), "count", p.count));
        }
        return AppServer.obj("totalAmount", total, "count", all.size(), "items", items);
    }

    /** What the caller grabbed, as the app's RedPacketGrabCount. */
    private static Object grabbed(Call c, String groupId) {
        String me = c.user().id;
        List<Store.Packet> all = packets(groupId, p -> grabOf(p, me) != null);
        long total = 0;
        for (Store.Packet p : all) {
            total += grabOf(p, me).amount;
        }
        List<Object> items = new ArrayList<>();
        for (Store.Packet p : page(c, all)) {
            Store.Grab grab = grabOf(p, me);
            items.add(AppServer.obj("packetId", p.id, "amount", grab.amount, "time", grab.time));
        }
        return AppServer.obj("totalAmount", total, "count", all.size(), "items", items);
    }
}
