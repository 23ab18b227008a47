/*
 * Holds check-in state: the day counts cdays, mdays and remainday, a rule text, a sign flag, coin
 * amounts, a link, a next-reward text, a reminder value and a share message. ShareMsg is a nested
 * title, content, image and url holder that CheckInEntity and ClickDateEntity also use. The
 * share-message getter never returns null, so callers can read its fields without a null check.
 */
package com.jalvanex.ithome.entities;

public class CheckInBasicData {

    private int cdays;
    private int mdays;
    private String rule;
    private int recount;
    private boolean issign;
    private int remainday;
    private int coin;
    private String url;
    private int totalcoin;
    private String nextreward;
    private ShareMsg sharemsg;
    private int signremind;
    private boolean lapinsigned;

    public int getCdays() {
        return cdays;
    }

    public void setCdays(int cdays) {
        this.cdays = cdays;
    }

    public int getMdays() {
        return mdays;
    }

    public void setMdays(int mdays) {
        this.mdays = mdays;
    }

    public String getRule() {
        return rule;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public int getRecount() {
        return recount;
    }

    public void setRecount(int recount) {
        this.recount = recount;
    }

    /**
     * Reads the issign field; this getter is named isSign, while its setter is setIssign.
     */
    public boolean isSign() {
        return issign;
    }

    public void setIssign(boolean issign) {
        this.issign = issign;
    }

    public int getRemainday() {
        return remainday;
    }

    public void setRemainday(int remainday) {
        this.remainday = remainday;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getTotalcoin() {
        return totalcoin;
    }

    public void setTotalcoin(int totalcoin) {
        this.totalcoin = totalcoin;
    }

    public String getNextreward() {
        return nextreward;
    }

    public void setNextreward(String nextreward) {
        this.nextreward = nextreward;
    }

    /**
     * Falls back to a new empty ShareMsg when none was set. The fallback is not stored, so changes
     * made to it are lost and each call returns a fresh object.
     */
    public ShareMsg getSharemsg() {
        if (sharemsg == null) {
            return new ShareMsg();
        }
        return sharemsg;
    }

    public void setSharemsg(ShareMsg sharemsg) {
        this.sharemsg = sharemsg;
    }

    public int getSignremind() {
        return signremind;
    }

    public void setSignremind(int signremind) {
        this.signremind = signremind;
    }

    public boolean isLapinsigned() {
        return lapinsigned;
    }

    public void setLapinsigned(boolean lapinsigned) {
        this.lapinsigned = lapinsigned;
    }

    /**
     * Plain holder for share text: title, content, image and url, each null until set.
     */
    public static class ShareMsg {

        private String title;
        private String content;
        private String img;
        private String url;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
