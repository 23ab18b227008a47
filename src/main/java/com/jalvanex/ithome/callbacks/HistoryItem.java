/*
 * Contract for history entries that expose a title and one of three HistoryType kinds.
 */
package com.jalvanex.ithome.callbacks;

public interface HistoryItem {

    HistoryType getHistoryType();

    String getTitle();

    /**
     * Each kind carries a display label, a string key and an integer code, numbered 0 to 2 in
     * declaration order.
     */
    enum HistoryType {
        TYPE_ITHOME_NEWS("新闻", "news", 0),
        TYPE_LAPIN_PRODUCT("辣品", "lapin", 1),
        TYPE_QUAN_POST("圈子", "quan", 2);
        String label;
        String key;
        int code;

        public String getLabel() {
            return label;
        }

        public String getKey() {
            return key;
        }

        public int getCode() {
            return code;
        }

        HistoryType(String label, String key, int code) {
            this.label = label;
            this.key = key;
            this.code = code;
        }
    }

}
