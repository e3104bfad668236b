/*
 * Holds the parsed list of regions as plain data, each with a region string and a locale holding
 * English and Chinese names.
 */
package cn.rongcloud.im.server.response;

import java.util.List;

/**
 * The phone regions a user can register in.
 */
public class GetRegionListResponse extends BaseResponse {
    public static class Region {
        public String region;
        /**
         * Public fields, read directly rather than through getters; either name may be null.
         */
        public Locale locale;

        public static class Locale {
            public String en;
            public String zh;
        }
    }

    private List<Region> result;

    public List<Region> getResult() {
        return result;
    }

    public void setResult(List<Region> result) {
        this.result = result;
    }
}
