/*
 * Serves the friend routes over Store.relations, where each user holds its own side of a
 * relationship keyed by the other user's id. Every handler runs under the lock on Store.groups, so
 * these handlers never interleave with the group handlers. An invite sets INVITED on the inviter's
 * side and REQUESTED on the other side. If the inviter had already been asked, the invite makes
 * both sides FRIEND at once, as agree does. Ignore marks only the caller's side, and delete drops
 * both sides.
 */
package appserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the app server stand-in: friends. Each user keeps a side of a relationship with another
 * user, whose status is {@link #INVITED} (asked the other), {@link #REQUESTED} (was asked),
 * {@link #FRIEND} or {@link #IGNORED} (was asked and ignored it).
 */
final class FriendApi {

    static final int INVITED = 10;
    static final int REQUESTED = 11;
    static final int FRIEND = 20;
    static final int IGNORED = 21;

    private FriendApi() {
    }

    static void register(Router r) {
        r.post("v1/friends/invite", locked(FriendApi::invite))
                .post("v1/friends/agree", locked(FriendApi::agree))
                .post("v1/friends/ignore", locked(c -> {
                    relationOf(c, REQUESTED).status = IGNORED;
                    return null;
                }))
                .post("v1/friends/action/search", locked(c -> {
                    List<Map<String, Object>> items = new ArrayList<>();
                    for (Map.Entry<String, Store.Relation> e : sides(c.user().id).entrySet()) {
                        items.add(json(e.getKey(), e.getValue(), c));
                    }
                    return UserApi.page(Query.apply(items, c));
                }))
                .get("v1/friends/{id}", locked(c -> json(c.param("id"), relation(c.user().id, c.param("id")), c)))
                .put("v1/friends/{id}", locked(c -> {
                    Store.Relation mine = relation(c.user().id, c.param("id"));
                    if (mine.status != FRIEND) {
                        throw ApiError.badRequest("not_friend", "对方还不是你的好友");
                    }
                    mine.displayName = c.text("displayName");
                    return null;
                }))
                .delete("v1/friends/{id}", locked(c -> {
                    relation(c.user().id, c.param("id"));
                    sides(c.user().id).remove(c.param("id"));
                    sides(c.param("id")).remove(c.user().id);
                    return null;
                }));
    }

    /** Runs the handler while holding the store's lock for relationships and groups. */
    static Router.Handler locked(Router.Handler handler) {
        return c -> {
            synchronized (Store.groups) {
                return handler.handle(c);
            }
        };
    }

    static Map<String, Store.Relation> sides(String userId) {
        return Store.relations.computeIfAbsent(userId, k -> new HashMap<>());
    }

    private static Store.Relation relation(String userId, String otherId) {
        Store.Relation r = sides(userId).get(otherId);
        if (r == null) {
            throw ApiError.notFound("没有这个好友关系");
        }
        return r;
    }

    /** The caller's side with the body's friendId, which must have the status. */
    private static Store.Relation relationOf(Call c, int status) {
        Store.Relation r = sides(c.user().id).get(c.need("friendId"));
        if (r == null || r.status != status) {
            throw ApiError.badRequest("no_request", "没有待处理的好友请求");
        }
        r.updateTime = System.currentTimeMillis();
        return r;
    }

    private static Object invite(Call c) {
        Store.User me = c.user();
        Store.User other = Store.user(c.need("friendId"));
        if (other.id.equals(me.id)) {
            throw ApiError.badRequest("friend_self", "不能添加自己为好友");
        }
        if (other.blacklist.contains(me.id)) {
            throw ApiError.forbidden("对方拒绝了你的好友请求");
        }
        Store.Relation mine = sides(me.id).get(other.id);
        if (mine != null && mine.status == FRIEND) {
            throw ApiError.badRequest("already_friend", "对方已经是你的好友");
        }
        if (mine != null && mine.status == REQUESTED) {
            befriend(me.id, other.id);
            return null;
        }
        set(me.id, other.id, INVITED, c.text("message"));
        set(other.id, me.id, REQUESTED, c.text("message"));
        return null;
    }

    private static Object agree(Call c) {
        relationOf(c, REQUESTED);
        befriend(c.user().id, c.text("friendId"));
        return null;
    }

    private static void befriend(String a, String b) {
        set(a, b, FRIEND, sides(a).get(b).message);
        set(b, a, FRIEND, sides(b).containsKey(a) ? sides(b).get(a).message : null);
    }

    private static void set(String userId, String otherId, int status, String message) {
        Store.Relation r = sides(userId).computeIfAbsent(otherId, k -> new Store.Relation());
        r.status = status;
        r.message = message;
        r.updateTime = System.currentTimeMillis();
    }

    private static Map<String, Object> json(String otherId, Store.Relation r, Call c) {
        return AppServer.obj("status", r.status, "displayName", r.displayName, "message", r.message,
                "updateTime", r.updateTime, "user", UserApi.user(Store.user(otherId), c));
    }
}
