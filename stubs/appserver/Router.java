package appserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the app server stand-in: the routing table. A pattern is a path below the server's base
 * ({@code v1/users/{id}}); a {@code {name}} segment takes any one segment, and where several
 * patterns match, the one with more fixed segments wins.
 */
public final class Router {

    /** Answers one call: a reply object (written as JSON), a Boolean, or null for {@code {}}. */
    public interface Handler {
        Object handle(Call call) throws Exception;
    }

    private static final class Route {
        final String method;
        final String[] segments;
        final Handler handler;
        final int fixed;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.segments = pattern.split("/");
            this.handler = handler;
            int n = 0;
            for (String s : segments) {
                if (!s.startsWith("{")) {
                    n++;
                }
            }
            this.fixed = n;
        }
    }

    private final List<Route> routes = new ArrayList<>();

    public synchronized Router add(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern, handler));
        return this;
    }

    public Router get(String pattern, Handler handler) {
        return add("GET", pattern, handler);
    }

    public Router post(String pattern, Handler handler) {
        return add("POST", pattern, handler);
    }

    public Router put(String pattern, Handler handler) {
        return add("PUT", pattern, handler);
    }

    public Router delete(String pattern, Handler handler) {
        return add("DELETE", pattern, handler);
    }

    /** Finds the handler for the path (below the base, no query) and fills in the path params. */
    synchronized Handler find(String method, String path, Map<String, String> params) {
        String[] parts = path.split("/");
        Route best = null;
        Map<String, String> bestParams = null;
        for (Route route : routes) {
            if (!route.method.equals(method) || route.segments.length != parts.length
                    || (best != null && route.fixed <= best.fixed)) {
                continue;
            }
            Map<String, String> found = new HashMap<>();
            boolean match = true;
            for (int i = 0; i < parts.length && match; i++) {
                String s = route.segments[i];
                if (s.startsWith("{")) {
                    found.put(s.substring(1, s.length() - 1), parts[i]);
                } else {
                    match = s.equals(parts[i]);
                }
            }
            if (match) {
                best = route;
                bestParams = found;
            }
        }
        if (best == null) {
            return null;
        }
        params.putAll(bestParams);
        return best.handler;
    }
}
