package appserver;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Part of the app server stand-in: its state, in memory. Each area keeps plain maps here (later
 * areas add theirs beside these).
 */
public final class Store {

    private Store() {
    }

    /** A registered user; passwords are the MD5 the client sends. */
    public static final class User {
        public final String id;
        public final String region;
        public final String phone;
        public String nickName;
        public String portraitUri;
        public String password;
        public String payPassword;
        public final Set<String> blacklist = Collections.synchronizedSet(new LinkedHashSet<>());

        User(String id, String region, String phone) {
            this.id = id;
            this.region = region;
            this.phone = phone;
        }
    }

    /** A code sent to a phone. */
    static final class Code {
        final String region;
        final String code;

        Code(String region, String code) {
            this.region = region;
            this.code = code;
        }
    }

    /** What a user's side of a relationship with another user is: see FriendApi for the statuses. */
    static final class Relation {
        int status;
        String displayName;
        String message;
        long updateTime;
    }

    /** A group; members by user id, in the order they came. */
    static final class Group {
        final String id;
        final String creatorId;
        String name;
        String portraitUri;
        String bulletin;
        boolean banned;
        final Map<String, Member> members = new LinkedHashMap<>();
        /** Gagged members to the end of their gag (ms), 0 for ever. */
        final Map<String, Long> gags = new LinkedHashMap<>();
        /** Member accounts (cents) by user id. */
        final Map<String, Long> accounts = new LinkedHashMap<>();

        Group(String id, String creatorId) {
            this.id = id;
            this.creatorId = creatorId;
        }
    }

    /** A member of a group or a request to join it: role 0 creator, 1 manager, 2 member; audit 1 waiting, 2 in, 3 rejected. */
    static final class Member {
        final String userId;
        int role = 2;
        int auditStatus;
        String auditContext;
        String message;
        String inviteUserId;
        String displayName;
        boolean bulletinRead;
        long updateTime = System.currentTimeMillis();

        Member(String userId) {
            this.userId = userId;
        }
    }

    /** A red packet of a group, or private: its parts (cents) still to grab, and the grabs so far. */
    static final class Packet {
        final long id;
        final String groupId;
        final String userId;
        final long amount;
        final int count;
        final String content;
        final String onlyUser;
        /** The user a private packet (groupId null) is sent to. */
        String targetId;
        final long createTime = System.currentTimeMillis();
        final List<Long> parts = new ArrayList<>();
        final List<Grab> grabs = new ArrayList<>();

        Packet(long id, String groupId, String userId, long amount, int count, String content, String onlyUser) {
            this.id = id;
            this.groupId = groupId;
            this.userId = userId;
            this.amount = amount;
            this.count = count;
            this.content = content;
            this.onlyUser = onlyUser;
        }
    }

    /** One grabbed part of a packet. */
    static final class Grab {
        final long id;
        final String userId;
        final long amount;
        final long time = System.currentTimeMillis();

        Grab(long id, String userId, long amount) {
            this.id = id;
            this.userId = userId;
            this.amount = amount;
        }
    }

    static final SecureRandom RANDOM = new SecureRandom();

    /** Users by id. */
    public static final Map<String, User> users = new ConcurrentHashMap<>();
    /** User ids by login (cloud) token. */
    public static final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** The last code sent, by phone. */
    static final Map<String, Code> codes = new ConcurrentHashMap<>();
    /** Verification tokens (from a checked code) to the "region-phone" they prove. */
    static final Map<String, String> verifications = new ConcurrentHashMap<>();
    /** Uploaded files by "bucket/key". */
    static final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** OSS temporary keys: access key id to {secret, security token}. */
    static final Map<String, String[]> ossKeys = new ConcurrentHashMap<>();

    /** Each user's relationships, by the other user's id. */
    static final Map<String, Map<String, Relation>> relations = new ConcurrentHashMap<>();
    /** Groups by id; groups, their members and packets change only while holding this map. */
    static final Map<String, Group> groups = new ConcurrentHashMap<>();
    /** Red packets by id. */
    static final Map<Long, Packet> packets = new ConcurrentHashMap<>();
    static final AtomicLong SEQUENCE = new AtomicLong(1000);

    /** A random id of {@code length} letters and digits. */
    public static String newId(int length) {
        String chars = "abcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return sb.toString();
    }

    /** The region as the server keys it: "86" when empty, without a leading "+". */
    static String region(String region) {
        if (region == null || region.isEmpty()) {
            return "86";
        }
        return region.startsWith("+") ? region.substring(1) : region;
    }

    public static User userByPhone(String region, String phone) {
        String r = region(region);
        for (User u : users.values()) {
            if (u.region.equals(r) && u.phone.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    /** A user that must exist. */
    public static User user(String id) {
        User u = id == null ? null : users.get(id);
        if (u == null) {
            throw ApiError.notFound("用户不存在");
        }
        return u;
    }
}
