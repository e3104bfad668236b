package appserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.NullNode;

import java.util.Map;

/**
 * Part of the app server stand-in: one request as a handler sees it (path params, query and form
 * fields, JSON body and the caller known by the {@code cloudToken} header).
 */
public final class Call {

    public final String method;
    /** Path below the server's base, without query. */
    public final String path;
    final Map<String, String> params;
    final Map<String, String> query;
    final JsonNode body;
    final String cloudToken;

    Call(String method, String path, Map<String, String> params, Map<String, String> query, JsonNode body, String cloudToken) {
        this.method = method;
        this.path = path;
        this.params = params;
        this.query = query;
        this.body = body == null ? NullNode.getInstance() : body;
        this.cloudToken = cloudToken;
    }

    public String param(String name) {
        return params.get(name);
    }

    /** A query (or form body) parameter, or null. */
    public String query(String name) {
        return query.get(name);
    }

    public long queryLong(String name, long fallback) {
        String v = query.get(name);
        return v == null || v.isEmpty() ? fallback : Long.parseLong(v);
    }

    public JsonNode body() {
        return body;
    }

    /** A text field of the body, or null when absent, null or empty. */
    public String text(String field) {
        JsonNode v = body.get(field);
        return v == null || v.isNull() || v.asText().isEmpty() ? null : v.asText();
    }

    /** A text field of the body that must be there. */
    public String need(String field) {
        String v = text(field);
        if (v == null) {
            throw ApiError.badRequest("missing_" + field, "缺少参数 " + field);
        }
        return v;
    }

    /** The caller's token, after checking that it belongs to a user. */
    public String token() {
        user();
        return cloudToken;
    }

    /** The calling user; refused when the cloudToken header is missing or unknown. */
    public Store.User user() {
        Store.User user = cloudToken == null ? null : Store.users.get(Store.sessions.get(cloudToken));
        if (user == null) {
            throw new ApiError(401, "unauthorized", "请先登录");
        }
        return user;
    }
}
