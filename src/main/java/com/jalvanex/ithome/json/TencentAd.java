package com.jalvanex.ithome.json;

/**
 * Tencent GDT ad data of the old screens.
 */
public class TencentAd {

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

        public void setTargetId(String targetId) {
            this.targetId = targetId;
        }

        public DataBean getData() {
            return data;
        }

        /**
         * Click id, download link and the package of the app.
         */
        public static class DataBean {
            private String clickid;
            private String dstlink;
            private String packageName;

            public String getClickid() {
                return clickid;
            }

            public String getDstlink() {
                return dstlink;
            }

            public String getPackageName() {
                return packageName;
            }

            public void setPackageName(String packageName) {
                this.packageName = packageName;
            }
        }
    }
}
