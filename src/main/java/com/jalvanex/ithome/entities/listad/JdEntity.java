package com.jalvanex.ithome.entities.listad;

import java.io.Serializable;

/**
 * List ads from JD.
 */
public class JdEntity implements Serializable {

    /**
     * A JD ad and its landing url.
     */
    public static class JDItem implements Serializable {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
