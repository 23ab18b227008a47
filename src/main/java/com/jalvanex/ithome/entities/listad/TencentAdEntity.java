package com.jalvanex.ithome.entities.listad;

import java.io.Serializable;

/**
 * List ads from the Tencent GDT network.
 */
public class TencentAdEntity implements Serializable {
    /**
     * An app download started from a GDT ad: the ad target and the click data returned by the click
     * url, used to report the install.
     */
    public static class AppDownloadEntity {
        private String targetId;
        private DataBean data;

        public String getTargetId() {
            return targetId;
        }

        public DataBean getData() {
            return data;
        }

        /**
         * Click id and the package of the app.
         */
        public static class DataBean {
            private String clickid;
            private String packageName;

            public String getClickid() {
                return clickid;
            }

            public String getPackageName() {
                return packageName;
            }
        }
    }
}
