package appserver;

import java.security.SecureRandom;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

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
