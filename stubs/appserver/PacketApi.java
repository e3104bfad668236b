package appserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static appserver.FriendApi.locked;

/**
 * Part of the app server stand-in: group red packets, under the server adapter's paths
 * ({@code v1/packets...}) and the group paths ({@code v1/groups/{id}/packets...}). A packet is paid
 * from the sender's member account in the group and refused beyond it; its amount is split at
 * random among its count, each part at least one cent; each member grabs once (an exclusive packet
 * only its user), and the part goes to the grabber's member account; status 1 once all are grabbed.
 */
final class PacketApi {

    private PacketApi() {
    }

    static void register(Router r) {
        String g = "v1/groups/{id}/packets";
        r.post("v1/packets", locked(c -> create(c, c.need("targetId"), c.body().path("amount").asLong(0),
                c.body().path("count").asLong(0), c.text("message"), null)))
                .post(g, locked(c -> create(c, c.param("id"), c.body().path("amount").asLong(0),
                        c.body().path("count").asLong(0), c.text("content"), c.text("onlyUser"))))
                .get("v1/packets/{pid}", locked(c -> json(packet(c), c)))
                .get(g + "/{pid}", locked(c -> json(packet(c), c)))
                .post("v1/packets/{pid}/grabs", locked(PacketApi::grab))
                .post(g + "/{pid}/grabs", locked(PacketApi::grab))
                .get("v1/packets/{pid}/grab_details", locked(PacketApi::details))
                .get(g + "/{pid}/grab_details", locked(PacketApi::details));
    }

    /** The packet of the path, in a group (of the path, where it has one) the caller is in. */
    private static Store.Packet packet(Call c) {
        Store.Packet p = Store.packets.get(Long.parseLong(c.param("pid")));
        if (p == null || (c.param("id") != null && !c.param("id").equals(p.groupId))) {
            throw ApiError.notFound("红包不存在");
        }
        Store.Group group = Store.groups.get(p.groupId);
        if (group == null || !GroupApi.isMember(group, c.user().id)) {
            throw ApiError.forbidden("你不是该群成员");
        }
        return p;
    }

    private static Object create(Call c, String groupId, long amount, long count, String content, String onlyUser) {
        Store.Group group = Store.groups.get(groupId);
        String me = c.user().id;
        if (group == null || !GroupApi.isMember(group, me)) {
            throw ApiError.forbidden("你不是该群成员");
        }
        if (count < 1 || amount < count) {
            throw ApiError.badRequest("bad_packet", "每个红包至少0.01元");
        }
        if (onlyUser != null && !GroupApi.isMember(group, onlyUser)) {
            throw ApiError.badRequest("not_member", "专属用户不是群成员");
        }
        long balance = group.accounts.getOrDefault(me, 0L);
        if (balance < amount) {
            throw ApiError.badRequest("balance_low", "余额不足");
        }
        group.accounts.put(me, balance - amount);
        Store.Packet p = new Store.Packet(Store.SEQUENCE.incrementAndGet(), groupId, me, amount, (int) count, content, onlyUser);
        long left = amount;
        for (long k = count; k > 1; k--) {
            long most = Math.min(left - (k - 1), 2 * left / k);
            long part = 1 + (long) (Store.RANDOM.nextDouble() * most);
            p.parts.add(Math.min(part, most));
            left -= p.parts.get(p.parts.size() - 1);
        }
        p.parts.add(left);
        Collections.shuffle(p.parts, Store.RANDOM);
        Store.packets.put(p.id, p);
        return json(p, c);
    }

    private static Object grab(Call c) {
        Store.Packet p = packet(c);
        String me = c.user().id;
        if (p.onlyUser != null && !p.onlyUser.equals(me)) {
            throw ApiError.forbidden("这是专属红包");
        }
        for (Store.Grab grab : p.grabs) {
            if (grab.userId.equals(me)) {
                throw ApiError.badRequest("already_grabbed", "你已经领过这个红包了");
            }
        }
        if (p.parts.isEmpty()) {
            return AppServer.obj();
        }
        Store.Grab grab = new Store.Grab(Store.SEQUENCE.incrementAndGet(), me, p.parts.remove(0));
        p.grabs.add(grab);
        Store.Group group = Store.groups.get(p.groupId);
        group.accounts.put(me, group.accounts.getOrDefault(me, 0L) + grab.amount);
        return AppServer.obj("accountOrder", order(p, grab, c));
    }

    private static Object details(Call c) {
        Store.Packet p = packet(c);
        List<Object> items = new ArrayList<>();
        for (Store.Grab grab : p.grabs) {
            items.add(order(p, grab, c));
        }
        return UserApi.page(items);
    }

    /** A grab as the app's AccountOrder; the largest part is marked once all are grabbed. */
    private static Map<String, Object> order(Store.Packet p, Store.Grab grab, Call c) {
        Store.Grab best = null;
        for (Store.Grab each : p.grabs) {
            if (best == null || each.amount > best.amount) {
                best = each;
            }
        }
        return AppServer.obj("id", grab.id, "userId", grab.userId, "user", UserApi.user(Store.user(grab.userId), c),
                "amount", grab.amount, "createTime", grab.time, "updateTime", grab.time,
                "best", p.parts.isEmpty() && grab == best);
    }

    static Map<String, Object> json(Store.Packet p, Call c) {
        boolean grabbed = false;
        for (Store.Grab grab : p.grabs) {
            grabbed |= grab.userId.equals(c.user().id);
        }
        return AppServer.obj("id", p.id, "groupId", p.groupId, "userId", p.userId,
                "userName", Store.user(p.userId).nickName, "count", p.count, "amount", p.amount,
                "content", p.content, "onlyUser", p.onlyUser, "status", p.parts.isEmpty() ? 1 : 0,
                "grab", grabbed, "createTime", p.createTime);
    }
}
