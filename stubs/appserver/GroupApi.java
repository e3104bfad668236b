/*
 * Serves the group routes over Store.groups, with each handler run under that map's lock through
 * locked. The methods group, member, manager and creator each resolve the path's group and check
 * the caller, each one stricter than the one before, so a handler picks its permission by which of
 * them it calls. A member entry carries a role (creator 0, manager 1, member 2, compared with <=
 * MANAGER) and an audit status, and only ACCEPTED entries count as members. WAITING entries come
 * from join, or from add by a non-manager, and audit settles them. Kick, setRoles and gag check
 * every id in the body before changing any, so one bad id leaves the group untouched. Gags map a
 * user id to an end time in milliseconds, where 0 means no end, and gagList drops expired gags as
 * it reads them. Balances in accounts change only through move, which refuses a non-positive
 * amount or any result below zero and records each change with Accounts.flow.
 */
package appserver;

import com.fasterxml.jackson.databind.JsonNode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import static appserver.FriendApi.locked;

/**
 * Part of the app server stand-in: groups, under the paths of both clients. Only the creator and
 * managers manage a group; a request to join waits until a manager passes or rejects it; a gag
 * holds until its end time (0 minutes: for ever); member accounts move only by recharge, deduction
 * and red packets.
 */
final class GroupApi {

    static final int CREATOR = 0;
    static final int MANAGER = 1;
    static final int MEMBER = 2;
    static final int WAITING = 1;
    static final int ACCEPTED = 2;
    static final int REJECTED = 3;

    private GroupApi() {
    }

    static void register(Router r) {
        String g = "v1/groups/{id}";
        String m = g + "/members";
        r.post("v1/groups", locked(GroupApi::create))
                .get(g, locked(c -> json(group(c), c)))
                .put(g, locked(GroupApi::update))
                .delete(g, locked(GroupApi::dismiss))
                .delete(m + "/kick", locked(GroupApi::dismiss))
                .get("v1/users/groups", locked(GroupApi::userGroups))
                .post(m + "/action/search", locked(GroupApi::search))
                .post(m + "/add", locked(GroupApi::add))
                .post(m + "/kick", locked(GroupApi::kick))
                .post(m + "/quit", locked(GroupApi::quit))
                .post(m + "/join", locked(GroupApi::join))
                .put(m + "/{uid}/audits/pass", locked(c -> audit(c, ACCEPTED)))
                .put(m + "/{uid}/audits/reject", locked(c -> audit(c, REJECTED)))
                .put(m + "/admins", locked(c -> setRoles(c, MEMBER, MANAGER)))
                .put(m + "/cancel_admins", locked(c -> setRoles(c, MANAGER, MEMBER)))
                .put(m + "/{uid}", locked(GroupApi::displayName))
                .post(m + "/add_to_gaglist", locked(GroupApi::gag))
                .get(m + "/gaglist", locked(GroupApi::gagList))
                .post(m + "/remove_from_gaglist", locked(c -> {
                    Store.Group group = manager(c);
                    for (String id : ids(c)) {
                        group.gags.remove(id);
                    }
                    return null;
                }))
                .post(m + "/remove_all_from_gaglist", locked(c -> {
                    manager(c).gags.clear();
                    return null;
                }))
                .get(g + "/member_extends", locked(c -> extendsJson(member(c), c)))
                .put(g + "/member_extends/read_bulletin", locked(c -> {
                    Store.Group group = member(c);
                    group.members.get(c.user().id).bulletinRead = true;
                    return extendsJson(group, c);
                }))
                .get(g + "/member_accounts", locked(c -> account(member(c), c.user().id)))
                .get(g + "/member_accounts/action/search", locked(c -> {
                    Store.Group group = manager(c);
                    List<Object> items = new ArrayList<>();
                    for (Store.Member each : accepted(group)) {
                        items.add(account(group, each.userId));
                    }
                    return UserApi.page(items);
                }))
                .post(g + "/member_accounts/{uid}/recharge", locked(c -> move(c, 1)))
                .post(g + "/member_accounts/{uid}/deductions", locked(c -> move(c, -1)));
    }

    /** The group of the path; refused once dismissed. */
    static Store.Group group(Call c) {
        Store.Group group = Store.groups.get(c.param("id"));
        if (group == null) {
            throw ApiError.notFound("群组不存在或已解散");
        }
        return group;
    }

    static boolean isMember(Store.Group group, String userId) {
        Store.Member m = group.members.get(userId);
        return m != null && m.auditStatus == ACCEPTED;
    }

    /** The group of the path, of which the caller must be a member. */
    static Store.Group member(Call c) {
        Store.Group group = group(c);
        if (!isMember(group, c.user().id)) {
            throw ApiError.forbidden("你不是该群成员");
        }
        return group;
    }

    /** The group of the path, which the caller must manage. */
    static Store.Group manager(Call c) {
        Store.Group group = member(c);
        if (group.members.get(c.user().id).role > MANAGER) {
            throw ApiError.forbidden("只有群主和管理员可以操作");
        }
        return group;
    }

    private static Store.Group creator(Call c) {
        Store.Group group = member(c);
        if (!group.creatorId.equals(c.user().id)) {
            throw ApiError.forbidden("只有群主可以操作");
        }
        return group;
    }

    static List<Store.Member> accepted(Store.Group group) {
        List<Store.Member> list = new ArrayList<>();
        for (Store.Member m : group.members.values()) {
            if (m.auditStatus == ACCEPTED) {
                list.add(m);
            }
        }
        return list;
    }

    private static Set<String> ids(Call c) {
        Set<String> ids = new LinkedHashSet<>();
        for (JsonNode id : c.body().path("ids")) {
            ids.add(id.asText());
        }
        return ids;
    }

    static Map<String, Object> json(Store.Group group, Call c) {
        Store.Member mine = group.members.get(c.user().id);
        return AppServer.obj("id", group.id, "name", group.name, "portraitUri", group.portraitUri,
                "bulletin", group.bulletin, "memberCount", accepted(group).size(), "creatorId", group.creatorId,
                "createUser", group.creatorId, "banned", group.banned,
                "role", mine != null && mine.auditStatus == ACCEPTED ? mine.role : null);
    }

    /** A member; the display name is the group nickname, or the user's nickname when none is set. */
    private static Map<String, Object> memberJson(Store.Group group, Store.Member m, Call c) {
        String displayName = m.displayName != null ? m.displayName : Store.user(m.userId).nickName;
        return AppServer.obj("groupId", group.id, "userId", m.userId, "displayName", displayName, "role", m.role,
                "auditStatus", m.auditStatus, "auditContext", m.auditContext, "message", m.message,
                "inviteUserId", m.inviteUserId, "updateTime", m.updateTime,
                "user", UserApi.user(Store.user(m.userId), c), "broken", c.user().blacklist.contains(m.userId));
    }

    private static Map<String, Object> extendsJson(Store.Group group, Call c) {
        return AppServer.obj("groupId", group.id, "userId", c.user().id,
                "bulletinRead", group.members.get(c.user().id).bulletinRead);
    }

    private static Map<String, Object> account(Store.Group group, String userId) {
        return AppServer.obj("groupId", group.id, "userId", userId, "balance", group.accounts.getOrDefault(userId, 0L));
    }

    private static Store.Member put(Store.Group group, String userId, int auditStatus, String inviteUserId) {
        Store.Member m = new Store.Member(userId);
        m.auditStatus = auditStatus;
        m.inviteUserId = inviteUserId;
        group.members.put(userId, m);
        return m;
    }

    private static Object create(Call c) {
        Store.User me = c.user();
        Store.Group group = new Store.Group(Store.newId(12), me.id);
        group.name = c.need("name");
        group.portraitUri = c.text("portraitUri");
        put(group, me.id, ACCEPTED, null).role = CREATOR;
        for (JsonNode id : c.body().path("memberIds")) {
            if (!group.members.containsKey(id.asText())) {
                put(group, Store.user(id.asText()).id, ACCEPTED, me.id);
            }
        }
        Store.groups.put(group.id, group);
        return json(group, c);
    }

    private static Object update(Call c) {
        Store.Group group = manager(c);
        if (c.text("name") != null) {
            group.name = c.text("name");
        }
        if (c.text("portraitUri") != null) {
            group.portraitUri = c.text("portraitUri");
        }
        if (c.body().has("bulletin")) {
            group.bulletin = c.text("bulletin");
            for (Store.Member m : group.members.values()) {
                m.bulletinRead = false;
            }
        }
        if (c.body().has("banned")) {
            group.banned = c.body().get("banned").asBoolean();
        }
        return json(group, c);
    }

    private static Object dismiss(Call c) {
        Store.groups.remove(creator(c).id);
        return null;
    }

    private static Object userGroups(Call c) {
        String me = c.user().id;
        int status = (int) c.queryLong("auditStatus", ACCEPTED);
        List<Object> items = new ArrayList<>();
        for (Store.Group group : Store.groups.values()) {
            Store.Member m = group.members.get(me);
            if (m != null && m.auditStatus == status) {
                items.add(json(group, c));
            }
        }
        return UserApi.page(items);
    }

    /** Managers see requests too; members see the members only. */
    private static Object search(Call c) {
        Store.Group group = member(c);
        boolean manages = group.members.get(c.user().id).role <= MANAGER;
        List<Map<String, Object>> items = new ArrayList<>();
        for (Store.Member m : group.members.values()) {
            if (manages || m.auditStatus == ACCEPTED) {
                items.add(memberJson(group, m, c));
            }
        }
        return UserApi.page(Query.apply(items, c));
    }

    /** A manager adds the users; a member's invitations wait for a manager. */
    private static Object add(Call c) {
        Store.Group group = member(c);
        String me = c.user().id;
        boolean manages = group.members.get(me).role <= MANAGER;
        for (String id : ids(c)) {
            Store.Member m = group.members.get(Store.user(id).id);
            if (m == null || m.auditStatus != ACCEPTED) {
                put(group, id, manages ? ACCEPTED : WAITING, me);
            }
        }
        return null;
    }

    /** Nobody removes the creator; only the creator removes a manager. */
    private static Object kick(Call c) {
        Store.Group group = manager(c);
        boolean byCreator = group.creatorId.equals(c.user().id);
        for (String id : ids(c)) {
            Store.Member m = group.members.get(id);
            if (m == null || m.auditStatus != ACCEPTED) {
                throw ApiError.badRequest("not_member", "该用户不是群成员");
            }
            if (m.role == CREATOR || (m.role == MANAGER && !byCreator)) {
                throw ApiError.forbidden("不能移除群主或管理员");
            }
        }
        for (String id : ids(c)) {
            group.members.remove(id);
            group.gags.remove(id);
        }
        return null;
    }

    private static Object quit(Call c) {
        Store.Group group = member(c);
        if (group.creatorId.equals(c.user().id)) {
            throw ApiError.badRequest("creator_quit", "群主不能退出群组，请解散群组");
        }
        group.members.remove(c.user().id);
        group.gags.remove(c.user().id);
        return null;
    }

    private static Object join(Call c) {
        Store.Group group = group(c);
        String me = c.user().id;
        if (isMember(group, me)) {
            throw ApiError.badRequest("already_member", "你已经是群成员");
        }
        put(group, me, WAITING, null).message = c.text("message");
        return null;
    }

    private static Object audit(Call c, int status) {
        Store.Group group = manager(c);
        Store.Member m = group.members.get(c.param("uid"));
        if (m == null || m.auditStatus != WAITING) {
            throw ApiError.badRequest("no_audit", "没有待审核的申请");
        }
        m.auditStatus = status;
        m.auditContext = status == REJECTED ? c.text("auditContext") : null;
        m.updateTime = System.currentTimeMillis();
        return null;
    }

    private static Object setRoles(Call c, int from, int to) {
        Store.Group group = creator(c);
        for (String id : ids(c)) {
            Store.Member m = group.members.get(id);
            if (m == null || m.auditStatus != ACCEPTED || m.role != from) {
                throw ApiError.badRequest("bad_role", "该成员的角色不能这样修改");
            }
        }
        for (String id : ids(c)) {
            group.members.get(id).role = to;
        }
        return null;
    }

    private static Object displayName(Call c) {
        Store.Group group = member(c);
        if (!c.user().id.equals(c.param("uid"))) {
            throw ApiError.forbidden("只能修改自己的群昵称");
        }
        group.members.get(c.user().id).displayName = c.text("displayName");
        return null;
    }

    /** Managers gag members; only the creator gags a manager; nobody gags the creator. */
    private static Object gag(Call c) {
        Store.Group group = manager(c);
        boolean byCreator = group.creatorId.equals(c.user().id);
        long minutes = c.body().path("minute").asLong(0);
        if (minutes < 0 || minutes > 43200) {
            throw ApiError.badRequest("bad_minute", "禁言时间不能超过43200分钟");
        }
        for (String id : ids(c)) {
            Store.Member m = group.members.get(id);
            if (m == null || m.auditStatus != ACCEPTED || m.role == CREATOR || (m.role == MANAGER && !byCreator)) {
                throw ApiError.forbidden("不能禁言该成员");
            }
        }
        for (String id : ids(c)) {
            group.gags.put(id, minutes == 0 ? 0 : System.currentTimeMillis() + minutes * 60_000L);
        }
        return null;
    }

    /** The gags in force, each with its end as "yyyy-MM-dd HH:mm:ss" (China time; the epoch for ever). */
    private static Object gagList(Call c) {
        Store.Group group = member(c);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        List<Object> items = new ArrayList<>();
        for (Iterator<Map.Entry<String, Long>> it = group.gags.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, Long> gag = it.next();
            if (gag.getValue() != 0 && gag.getValue() <= System.currentTimeMillis()) {
                it.remove();
            } else {
                items.add(AppServer.obj("id", gag.getKey(), "time", format.format(new Date(gag.getValue()))));
            }
        }
        return UserApi.page(items);
    }

    private static Object move(Call c, int sign) {
        Store.Group group = manager(c);
        String uid = c.param("uid");
        long amount = c.body().path("amount").asLong(0);
        if (!isMember(group, uid)) {
            throw ApiError.badRequest("not_member", "该用户不是群成员");
        }
        if (amount <= 0) {
            throw ApiError.badRequest("bad_amount", "金额必须大于0");
        }
        long balance = group.accounts.getOrDefault(uid, 0L) + sign * amount;
        if (balance < 0) {
            throw ApiError.badRequest("balance_low", "余额不足");
        }
        group.accounts.put(uid, balance);
        Accounts.flow(group.id, uid, amount, sign > 0 ? Accounts.RECHARGE : Accounts.DEDUCTION);
        return null;
    }
}
