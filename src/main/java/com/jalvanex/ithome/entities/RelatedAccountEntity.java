package com.jalvanex.ithome.entities;

import java.io.Serializable;
import java.util.List;

/**
 * Accounts used on the same devices as the current user.
 */
public class RelatedAccountEntity implements Serializable {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One device and the accounts used on it.
     */
    public static class DataBean implements Serializable {
        private String deviceid;
        private List<UserlistBean> userlist;

        public String getDeviceid() {
            return deviceid;
        }

        public List<UserlistBean> getUserlist() {
            return userlist;
        }

        /**
         * An account: level, whether it is blocked, last use time and place.
         */
        public static class UserlistBean implements Serializable {
            private int userid;
            private String usernick;
            private int level;
            private boolean block;
            private String updatetime;
            private String pos;

            public int getUserid() {
                return userid;
            }

            public String getUsernick() {
                return usernick;
            }

            public int getLevel() {
                return level;
            }

            public boolean isBlock() {
                return block;
            }

            public String getUpdatetime() {
                return updatetime;
            }

            public String getPos() {
                return pos;
            }
        }
    }
}
