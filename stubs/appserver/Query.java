package appserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Part of the app server stand-in: the search bodies {@code {filter, order, limit}}. A filter is
 * conditions {@code field eq value} (or {@code ne}) joined by {@code and}; an order is
 * {@code field asc|desc}; a limit of 0 or less takes everything.
 */
final class Query {

    private Query() {
    }

    static List<Map<String, Object>> apply(List<Map<String, Object>> items, Call c) {
        List<Map<String, Object>> out = new ArrayList<>();
        String filter = c.text("filter");
        for (Map<String, Object> item : items) {
            if (filter == null || matches(item, filter)) {
                out.add(item);
            }
        }
        String order = c.text("order");
        if (order != null) {
            String[] o = order.trim().split("\\s+");
            Comparator<Map<String, Object>> by = Comparator.comparing(m -> String.valueOf(m.get(o[0])),
                    Query::compareValues);
            out.sort(o.length > 1 && o[1].equalsIgnoreCase("desc") ? by.reversed() : by);
        }
        int limit = c.body().path("limit").asInt(0);
        return limit > 0 && out.size() > limit ? new ArrayList<>(out.subList(0, limit)) : out;
    }

    private static boolean matches(Map<String, Object> item, String filter) {
        for (String condition : filter.split("(?i)\\s+and\\s+")) {
            String[] p = condition.trim().split("\\s+", 3);
            if (p.length != 3) {
                throw ApiError.badRequest("bad_filter", "无法解析的条件: " + condition);
            }
            boolean equal = String.valueOf(item.get(p[0])).equals(p[2]);
            if (p[1].equalsIgnoreCase("eq") != equal) {
                return false;
            }
        }
        return true;
    }

    private static int compareValues(String a, String b) {
        try {
            return Long.compare(Long.parseLong(a), Long.parseLong(b));
        } catch (NumberFormatException e) {
            return a.compareTo(b);
        }
    }
}
