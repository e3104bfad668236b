/*
 * Request holding a filter string and a result limit that starts at 10000 and has no setter.
 */
package cn.rongcloud.im.server.adapter.dalremex;

public class GQLReq {

    String filter;

    int limit = 10000;

    public int getLimit() {
        return limit;
    }

    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }
}
