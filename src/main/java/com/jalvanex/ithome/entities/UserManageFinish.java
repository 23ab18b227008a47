/*
 * Carries the outcome of a user-management step: two result flags plus an OrignalDataBean that
 * describes the content and user involved. OrignalDataBean holds text fields, two int ids and a
 * nested DataBean with a snapshot of profile values. Every member is a plain getter or setter, and
 * nothing is computed, checked or defaulted. Unset object fields therefore read as null, ints as 0
 * and booleans as false.
 */
package com.jalvanex.ithome.entities;

public class UserManageFinish {

    /**
     * Null until setOrignalData is called; getOrignalData returns it without a null check.
     */
    private OrignalDataBean orignalData;

    /**
     * Reported exactly as set. The class neither derives nor validates it, and it defaults to
     * false.
     */
    private boolean processSuccess;

    /**
     * A plain flag that defaults to false; no member here acts on it.
     */
    private boolean needDeleteContent;

    public OrignalDataBean getOrignalData() {
        return orignalData;
    }

    public void setOrignalData(OrignalDataBean orignalData) {
        this.orignalData = orignalData;
    }

    public boolean isProcessSuccess() {
        return processSuccess;
    }

    public void setProcessSuccess(boolean processSuccess) {
        this.processSuccess = processSuccess;
    }

    public boolean isNeedDeleteContent() {
        return needDeleteContent;
    }

    public void setNeedDeleteContent(boolean needDeleteContent) {
        this.needDeleteContent = needDeleteContent;
    }

    /**
     * A static nested class, so it can be built without an outer UserManageFinish instance and
     * attached later through setOrignalData.
     */
    public static class OrignalDataBean {

        /**
         * Stored and returned unchanged; it is null until set.
         */
        private String contentBody;

        /**
         * from and type are free-form strings, and nothing here restricts their values.
         */
        private String from;
        private String type;
        /**
         * userId and contentId default to 0 when never set, so these getters cannot tell a 0 id
         * apart from an unset one.
         */
        private int userId;
        private int contentId;
        /**
         * Nested profile snapshot; it is null until setData is called.
         */
        private DataBean data;

        public String getFrom() {
            return from;
        }

        public void setFrom(String from) {
            this.from = from;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public int getContentId() {
            return contentId;
        }

        public void setContentId(int contentId) {
            this.contentId = contentId;
        }

        public String getContentBody() {
            return contentBody;
        }

        public void setContentBody(String contentBody) {
            this.contentBody = contentBody;
        }

        public DataBean getData() {
            return data;
        }

        public void setData(DataBean data) {
            this.data = data;
        }

        /**
         * Mirrors most of UserInfoSimple's fields but as a plain bean. Each field has its own
         * getter and setter, and no method merges alternative spellings or supplies defaults.
         */
        public static class DataBean {
            /**
             * UserID, UserId and the later userid are three separate fields with separate
             * accessors. Unlike UserInfoSimple.getUuid, nothing here picks one of them, so a
             * reader has to check each field.
             */
            private int UserID;
            private int UserId;
            private int commentcount;
            private int fcount;
            private int gcount;
            private boolean isFollowed;
            private boolean isblock;
            private boolean isc;
            private boolean ise;
            private boolean ism;
            private boolean isn;
            private String medal;
            private int newscount;
            private String nickname;
            private int postcount;
            /**
             * prestige is an int here, while UserInfoSimple keeps it as a float.
             */
            private int prestige;
            private int rank;
            private String regtime;
            /**
             * rewardLevel and tougaoLevel use a capital L, unlike UserInfoSimple's rewardlevel and
             * tougaolevel fields.
             */
            private int rewardLevel;
            private int sex;
            private int tougaoLevel;
            /**
             * tougaocount is an int here, whereas UserInfoSimple stores it as a float.
             */
            private int tougaocount;
            private int userid;
            /**
             * vip has no boolean accessor; getVip returns the raw number.
             */
            private int vip;
            private String vipendtime;

            /**
             * Returns only the UserID field; getUserId and getUserid read the other two spellings.
             */
            public int getUserID() {
                return UserID;
            }

            public void setUserID(int UserID) {
                this.UserID = UserID;
            }

            public int getUserId() {
                return UserId;
            }

            public void setUserId(int UserId) {
                this.UserId = UserId;
            }

            public int getCommentcount() {
                return commentcount;
            }

            public void setCommentcount(int commentcount) {
                this.commentcount = commentcount;
            }

            public int getFcount() {
                return fcount;
            }

            public void setFcount(int fcount) {
                this.fcount = fcount;
            }

            public int getGcount() {
                return gcount;
            }

            public void setGcount(int gcount) {
                this.gcount = gcount;
            }

            /**
             * Accessor names keep the field's own is prefix, giving isIsFollowed and
             * setIsFollowed. The same pattern holds for isblock, isc, ise, ism and isn.
             */
            public boolean isIsFollowed() {
                return isFollowed;
            }

            public void setIsFollowed(boolean isFollowed) {
                this.isFollowed = isFollowed;
            }

            public boolean isIsblock() {
                return isblock;
            }

            public void setIsblock(boolean isblock) {
                this.isblock = isblock;
            }

            public boolean isIsc() {
                return isc;
            }

            public void setIsc(boolean isc) {
                this.isc = isc;
            }

            public boolean isIse() {
                return ise;
            }

            public void setIse(boolean ise) {
                this.ise = ise;
            }

            public boolean isIsm() {
                return ism;
            }

            public void setIsm(boolean ism) {
                this.ism = ism;
            }

            public boolean isIsn() {
                return isn;
            }

            public void setIsn(boolean isn) {
                this.isn = isn;
            }

            public String getMedal() {
                return medal;
            }

            public void setMedal(String medal) {
                this.medal = medal;
            }

            public int getNewscount() {
                return newscount;
            }

            public void setNewscount(int newscount) {
                this.newscount = newscount;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public int getPostcount() {
                return postcount;
            }

            public void setPostcount(int postcount) {
                this.postcount = postcount;
            }

            public int getPrestige() {
                return prestige;
            }

            public void setPrestige(int prestige) {
                this.prestige = prestige;
            }

            public int getRank() {
                return rank;
            }

            public void setRank(int rank) {
                this.rank = rank;
            }

            public String getRegtime() {
                return regtime;
            }

            public void setRegtime(String regtime) {
                this.regtime = regtime;
            }

            public int getRewardLevel() {
                return rewardLevel;
            }

            public void setRewardLevel(int rewardLevel) {
                this.rewardLevel = rewardLevel;
            }

            public int getSex() {
                return sex;
            }

            public void setSex(int sex) {
                this.sex = sex;
            }

            public int getTougaoLevel() {
                return tougaoLevel;
            }

            public void setTougaoLevel(int tougaoLevel) {
                this.tougaoLevel = tougaoLevel;
            }

            public int getTougaocount() {
                return tougaocount;
            }

            public void setTougaocount(int tougaocount) {
                this.tougaocount = tougaocount;
            }

            /**
             * Reads the lowercase userid field, which is distinct from getUserID and getUserId
             * despite the near-identical names.
             */
            public int getUserid() {
                return userid;
            }

            public void setUserid(int userid) {
                this.userid = userid;
            }

            public int getVip() {
                return vip;
            }

            public void setVip(int vip) {
                this.vip = vip;
            }

            public String getVipendtime() {
                return vipendtime;
            }

            public void setVipendtime(String vipendtime) {
                this.vipendtime = vipendtime;
            }
        }
    }
}
