package com.jalvanex.ithome.entities.listad;

import java.io.Serializable;
import java.util.List;

/**
 * List ads from the Tencent GDT network.
 */
public class TencentAdEntity implements Serializable {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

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

    /**
     * Ad data.
     */
    public static class DataEntity implements Serializable {
        private PosidEntity posid;

        public PosidEntity getPosid() {
            return posid;
        }

        /**
         * Ads of one position.
         */
        public static class PosidEntity implements Serializable {
            private List<ListEntity> list;

            public List<ListEntity> getList() {
                return list;
            }

            /**
             * An ad: action type (0 open page, 1 download), landing url, view and target ids.
             */
            public static class ListEntity implements Serializable {
                private int acttype;
                private String rl;
                private String viewid;
                private String targetid;

                public int getActtype() {
                    return acttype;
                }

                public String getRl() {
                    return rl;
                }

                public String getViewid() {
                    return viewid;
                }

                public String getTargetid() {
                    return targetid;
                }
            }
        }
    }
}
