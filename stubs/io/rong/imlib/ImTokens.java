package io.rong.imlib;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the IM service's token issuing (the IM SDK's cloud side): the app server replacement
 * gets a token for a user here, and {@link RongIMClient#connect} resolves it back to that user.
 */
public final class ImTokens {

    private static final Map<String, String> USER_BY_TOKEN = new ConcurrentHashMap<>();

    private ImTokens() {
    }

    /** Issues a new token for the user. */
    public static String issue(String userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        USER_BY_TOKEN.put(token, userId);
        return token;
    }

    /** The user the token was issued to, or null for a token this service never issued. */
    public static String userOf(String token) {
        return token == null ? null : USER_BY_TOKEN.get(token);
    }
}
