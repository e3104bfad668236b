package appserver;

import com.fasterxml.jackson.databind.JsonNode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the app server stand-in: groups, their members with roles (0 creator, 1 manager,
 * 2 member) and join requests (audit status 1 waiting, 2 passed, 3 rejected), the gag list, the
 * bulletin and the members' group accounts. Only the creator and the managers manage; managers and
 * the creator are managed by the creator alone. A gag holds until its end time, 0 minutes for ever.
 * A member's account moves only by recharge, deduction and packets ({@link #move}).
 */
public final class GroupRoutes {

    /** The end time the client reads as a gag for ever. */
    static final String FOREVER = "1970-01-01 08:00:00";
    static final int MAX_GAG_MINUTES = 43200;

    private GroupRoutes() {
    }

    public static final class Group {
        public final String id;
        public final String creatorId;
        public String name;
        public String portraitUri;
        public String bulletin;
        public boolean banned;
        /** Members and requests by user id, in the order they came. */
        public final Map<String, Member> members = new LinkedHashMap<>();

        Group(String id, String creatorId) {
            this.id = id;
            this.creatorId = creatorId;
        }
    }

    public static final class Member {
        public final String userId;
        public int role = 2;
        public int auditStatus = 1;
        public String auditContext;
        public String message;
        public String inviteUserId;
        public long updateTime = System.currentTimeMillis();
        /** Group account, in credits. */
        public long balance;
        /** Gag end in ms; 0 for ever, -1 not gagged. */
        public long gagUntil = -1;

        Member(String userId) {
            this.userId = userId;
        }

        boolean approved() {
            return auditStatus == 2;
        }

        boolean manages() {
            return approved() && role <= 1;
        }

        boolean gagged() {
            return gagUntil == 0 || gagUntil > System.currentTimeMillis();
        }
    }

    /** Groups by id. */
    public static final Map<String, Group> groups = new ConcurrentHashMap<>();

    static void register(Router r) {
        r.post("v1/groups", GroupRoutes::create)
                .get("v1/groups/{id}", c -> group(find(c)))
                .put("v1/groups/{id}", GroupRoutes::update)
                .post("v1/groups/{id}/members/action/search", GroupRoutes::search)
                .post("v1/groups/{id}/members/join", GroupRoutes::join)
                .post("v1/groups/{id}/members/add", GroupRoutes::add)
                .put("v1/groups/{id}/members/admins", c -> setRole(c, 1))
                .put("v1/groups/{id}/members/cancel_admins", c -> setRole(c, 2))
                .put("v1/groups/{id}/members/{uid}/audits/pass", c -> audit(c, 2))
                .put("v1/groups/{id}/members/{uid}/audits/reject", c -> audit(c, 3))
                .post("v1/groups/{id}/members/add_to_gaglist", GroupRoutes::gag)
                .get("v1/groups/{id}/members/gaglist", GroupRoutes::gagList)
                .post("v1/groups/{id}/members/remove_from_gaglist", GroupRoutes::ungag)
                .post("v1/groups/{id}/members/remove_all_from_gaglist", GroupRoutes::ungagAll)
                .get("v1/groups/{id}/member_accounts", c -> account(find(c), member(find(c), c.user().id)))
                .get("v1/groups/{id}/member_accounts/action/search", GroupRoutes::accounts)
                .post("v1/groups/{id}/member_accounts/{uid}/recharge", c -> recharge(c, 1))
                .post("v1/groups/{id}/member_accounts/{uid}/deductions", c -> recharge(c, -1));
    }

    /**
     * Moves a member's account by delta credits (packets sent and grabbed); refused when it would
     * go below zero.
     */
    public static void move(String groupId, String userId, long delta) {
        Group g = groups.get(groupId);
        if (g == null) {
            throw ApiError.notFound("群组不存在");
        }
        synchronized (g) {
            Member m = member(g, userId);
            if (m.balance + delta < 0) {
                throw ApiError.badRequest("balance_not_enough", "余额不足");
            }
            m.balance += delta;
        }
    }

    static Group find(Call c) {
        Group g = groups.get(c.param("id"));
        if (g == null) {
            throw ApiError.notFound("群组不存在");
        }
        return g;
    }

    /** An approved member, who must be there. */
    static Member member(Group g, String userId) {
        Member m = g.members.get(userId);
        if (m == null || !m.approved()) {
            throw ApiError.forbidden("不是群成员");
        }
        return m;
    }

    /** The caller, who must be the creator or a manager. */
    static Member manager(Group g, Call c) {
        Member m = g.members.get(c.user().id);
        if (m == null || !m.manages()) {
            throw ApiError.forbidden("只有群主和管理员可以操作");
        }
        return m;
    }

    /** The target of a manager's action: managers and the creator answer to the creator alone. */
    static Member managed(Group g, Member by, String userId) {
        Member m = member(g, userId);
        if (m.role <= 1 && by.role != 0) {
            throw ApiError.forbidden("只有群主可以操作管理员");
        }
        return m;
    }

    static Map<String, Object> group(Group g) {
        int count = 0;
        for (Member m : g.members.values()) {
            count += m.approved() ? 1 : 0;
        }
        return AppServer.obj("id", g.id, "name", g.name, "portraitUri", g.portraitUri, "bulletin", g.bulletin,
                "memberCount", count, "creatorId", g.creatorId, "banned", g.banned);
    }

    /** A member as the caller sees it; "broken" when the caller has blacklisted the user. */
    static Map<String, Object> member(Group g, Member m, Call c) {
        Store.User u = Store.users.get(m.userId);
        return AppServer.obj("groupId", g.id, "userId", m.userId, "displayName", u == null ? null : u.nickName,
                "role", m.role, "auditStatus", m.auditStatus, "auditContext", m.auditContext, "message", m.message,
                "inviteUserId", m.inviteUserId, "updateTime", m.updateTime, "user", u == null ? null : UserApi.user(u, c),
                "broken", u != null && c.user().blacklist.contains(u.id));
    }

    static Map<String, Object> account(Group g, Member m) {
        return AppServer.obj("groupId", g.id, "userId", m.userId, "balance", m.balance);
    }

    private static Object create(Call c) {
        Store.User me = c.user();
        String name = c.need("name");
        Group g;
        do {
            g = new Group(Store.newId(10), me.id);
        } while (groups.putIfAbsent(g.id, g) != null);
        synchronized (g) {
            g.name = name;
            g.portraitUri = c.text("portraitUri");
            Member creator = new Member(me.id);
            creator.role = 0;
            creator.auditStatus = 2;
            g.members.put(me.id, creator);
            for (JsonNode id : c.body().path("memberIds")) {
                String userId = id.asText();
                if (Store.users.containsKey(userId) && !g.members.containsKey(userId)) {
                    Member m = new Member(userId);
                    m.auditStatus = 2;
                    m.inviteUserId = me.id;
                    g.members.put(userId, m);
                }
            }
            return group(g);
        }
    }

    private static Object update(Call c) {
        Group g = find(c);
        synchronized (g) {
            manager(g, c);
            if (c.text("name") != null) {
                g.name = c.text("name");
            }
            if (c.text("portraitUri") != null) {
                g.portraitUri = c.text("portraitUri");
            }
            if (c.body().has("bulletin")) {
                g.bulletin = c.text("bulletin");
            }
            if (c.body().has("banned")) {
                g.banned = c.body().path("banned").asBoolean();
            }
            return group(g);
        }
    }

    /**
     * The members that a GQL filter ("auditStatus eq 2", clauses joined by "and", eq or ne on
     * auditStatus, role or userId) selects, ordered by "role asc|desc" and cut at limit. Only the
     * creator and the managers see requests; other members see members.
     */
    private static Object search(Call c) {
        Group g = find(c);
        synchronized (g) {
            Member me = g.members.get(c.user().id);
            if (me == null || !me.approved()) {
                throw ApiError.forbidden("不是群成员");
            }
            List<Member> found = new ArrayList<>();
            for (Member m : g.members.values()) {
                if ((m.approved() || me.manages()) && matches(m, c.text("filter"))) {
                    found.add(m);
                }
            }
            String order = c.text("order");
            if (order != null) {
                String[] parts = order.trim().split("\\s+");
                if (!parts[0].equals("role")) {
                    throw ApiError.badRequest("bad_order", "不支持的排序 " + order);
                }
                Comparator<Member> byRole = Comparator.comparingInt(m -> m.role);
                found.sort(parts.length > 1 && parts[1].equalsIgnoreCase("desc") ? byRole.reversed() : byRole);
            }
            int limit = c.body().path("limit").asInt(0);
            List<Object> items = new ArrayList<>();
            for (Member m : found) {
                if (limit > 0 && items.size() == limit) {
                    break;
                }
                items.add(member(g, m, c));
            }
            return UserApi.page(items);
        }
    }

    private static boolean matches(Member m, String filter) {
        if (filter == null) {
            return true;
        }
        for (String clause : filter.trim().split("\\s+and\\s+")) {
            String[] p = clause.trim().split("\\s+");
            if (p.length != 3 || !(p[1].equals("eq") || p[1].equals("ne"))) {
                throw ApiError.badRequest("bad_filter", "不支持的条件 " + clause);
            }
            String value;
            switch (p[0]) {
                case "auditStatus":
                    value = String.valueOf(m.auditStatus);
                    break;
                case "role":
                    value = String.valueOf(m.role);
                    break;
                case "userId":
                    value = m.userId;
                    break;
                default:
                    throw ApiError.badRequest("bad_filter", "不支持的条件 " + clause);
            }
            if (value.equals(p[2]) != p[1].equals("eq")) {
                return false;
            }
        }
        return true;
    }

    /** Asks to join: the request waits for the creator or a manager. */
    private static Object join(Call c) {
        Group g = find(c);
        Store.User me = c.user();
        synchronized (g) {
            Member m = g.members.get(me.id);
            if (m != null && m.approved()) {
                throw ApiError.badRequest("already_member", "已是群成员");
            }
            request(g, me.id, null, "申请加入群聊");
        }
        return null;
    }

    /**
     * Adds users: those the creator or a manager adds are in at once; those a member invites wait
     * for approval as requests naming the inviter.
     */
    private static Object add(Call c) {
        Group g = find(c);
        synchronized (g) {
            Member me = member(g, c.user().id);
            for (JsonNode id : c.body().path("ids")) {
                String userId = Store.user(id.asText()).id;
                Member m = g.members.get(userId);
                if (m != null && m.approved()) {
                    continue;
                }
                m = request(g, userId, me.userId, "邀请加入群聊");
                if (me.manages()) {
                    m.auditStatus = 2;
                }
            }
        }
        return null;
    }

    private static Member request(Group g, String userId, String inviteUserId, String message) {
        Member m = new Member(userId);
        m.inviteUserId = inviteUserId;
        m.message = message;
        g.members.put(userId, m);
        return m;
    }

    /** Promotes or demotes: the creator's alone. */
    private static Object setRole(Call c, int role) {
        Group g = find(c);
        synchronized (g) {
            if (manager(g, c).role != 0) {
                throw ApiError.forbidden("只有群主可以设置管理员");
            }
            List<Member> targets = new ArrayList<>();
            for (JsonNode id : c.body().path("ids")) {
                Member m = member(g, id.asText());
                if (m.role == 0) {
                    throw ApiError.badRequest("creator_role", "不能改变群主的身份");
                }
                targets.add(m);
            }
            for (Member m : targets) {
                m.role = role;
            }
        }
        return null;
    }

    /** Passes or rejects a waiting request; one already decided stays as it is. */
    private static Object audit(Call c, int status) {
        Group g = find(c);
        synchronized (g) {
            manager(g, c);
            Member m = g.members.get(c.param("uid"));
            if (m == null) {
                throw ApiError.notFound("没有该申请");
            }
            if (m.auditStatus != 1) {
                throw ApiError.badRequest("audit_done", "该申请已处理");
            }
            m.auditStatus = status;
            m.updateTime = System.currentTimeMillis();
            if (status == 3) {
                m.auditContext = c.text("auditContext");
            }
        }
        return null;
    }

    private static Object gag(Call c) {
        Group g = find(c);
        JsonNode minute = c.body().path("minute");
        if (!minute.canConvertToInt() || minute.asInt() < 0 || minute.asInt() > MAX_GAG_MINUTES) {
            throw ApiError.badRequest("gag_minutes", "禁言时间为0到" + MAX_GAG_MINUTES + "分钟");
        }
        synchronized (g) {
            Member me = manager(g, c);
            List<Member> targets = new ArrayList<>();
            for (JsonNode id : c.body().path("ids")) {
                targets.add(managed(g, me, id.asText()));
            }
            long until = minute.asInt() == 0 ? 0 : System.currentTimeMillis() + minute.asInt() * 60000L;
            for (Member m : targets) {
                m.gagUntil = until;
            }
        }
        return null;
    }

    /** Members gagged now, with the end time as the client's local "yyyy-MM-dd HH:mm:ss". */
    private static Object gagList(Call c) {
        Group g = find(c);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        List<Object> items = new ArrayList<>();
        synchronized (g) {
            member(g, c.user().id);
            for (Member m : g.members.values()) {
                if (m.approved() && m.gagged()) {
                    items.add(AppServer.obj("id", m.userId, "time", m.gagUntil == 0 ? FOREVER : format.format(new Date(m.gagUntil))));
                }
            }
        }
        return UserApi.page(items);
    }

    private static Object ungag(Call c) {
        Group g = find(c);
        synchronized (g) {
            Member me = manager(g, c);
            for (JsonNode id : c.body().path("ids")) {
                managed(g, me, id.asText()).gagUntil = -1;
            }
        }
        return null;
    }

    /** Lifts every gag the caller may lift: the creator all, a manager the members'. */
    private static Object ungagAll(Call c) {
        Group g = find(c);
        synchronized (g) {
            Member me = manager(g, c);
            for (Member m : g.members.values()) {
                if (me.role == 0 || m.role == 2) {
                    m.gagUntil = -1;
                }
            }
        }
        return null;
    }

    private static Object accounts(Call c) {
        Group g = find(c);
        List<Object> items = new ArrayList<>();
        synchronized (g) {
            manager(g, c);
            for (Member m : g.members.values()) {
                if (m.approved()) {
                    items.add(account(g, m));
                }
            }
        }
        return UserApi.page(items);
    }

    /** Recharge (sign 1) or deduction (sign -1) of a member's account by the creator or a manager. */
    private static Object recharge(Call c, int sign) {
        Group g = find(c);
        JsonNode amount = c.body().path("amount");
        if (!amount.canConvertToLong() || amount.asLong() <= 0) {
            throw ApiError.badRequest("amount_invalid", "金额必须大于0");
        }
        synchronized (g) {
            managed(g, manager(g, c), c.param("uid"));
            move(g.id, c.param("uid"), sign * amount.asLong());
        }
        return null;
    }
}
