/*
 * Holds one user's profile data and folds fields that arrive under several spellings into single
 * answers. getUuid picks the first positive of UserId, userid and UserID, and getNickname picks
 * the first non-empty of UserNick, Nick, usernick, then nickname. getComplainText merges
 * ComplainMemo and Memo into one display string, and isSuperPowerUser combines the four flags ism,
 * isc, ise and isn. The other members read or write one field each. setUuid and setNickname write
 * the spelling that is checked last, so their values only show through when the earlier spellings
 * are unset.
 */
package com.jalvanex.ithome.entities;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class UserInfoSimple {
    private String Memo;
    private int UserId;
    private String medal;
    private String cancelusertime;
    private String nickname;
    private String regtime;
    private int rank;
    private int newscount;
    private int postcount;
    private int commentcount;
    /**
     * Stored as a float here, while the matching field in UserManageFinish's DataBean is an int.
     */
    private float tougaocount;
    private boolean ise;
    private boolean ism;
    private boolean isc;
    private boolean isn;
    private boolean isFollowed;
    private boolean isblock;
    private int rewardlevel;
    private int tougaolevel;
    private String AddTime;
    private String Money;
    private String UserNick;

    private int gcount;
    private int fcount;

    private String ComplainMemo;
    private int UserID;
    private int sex;

    private float prestige;
    private String vipendtime;
    private int vip;
    private List<ITAccountEntity> itaccountlist;
    private String Nick;
    private String regip;
    private String loginip;

    private int userid;
    private String usernick;

    /**
     * Never returns null. A null list yields a fresh empty ArrayList that is not stored, so adding
     * to it leaves this object unchanged; use setITAccountList to keep a list.
     */
    public List<ITAccountEntity> getITAccountList() {
        return itaccountlist == null ? new ArrayList<>() : itaccountlist;
    }

    public void setITAccountList(List<ITAccountEntity> itaccountlist) {
        this.itaccountlist = itaccountlist;
    }

    /**
     * Returns the first positive id in the order UserId, userid, UserID; for example UserId 0 and
     * userid 42 give 42. When the first two are not positive, UserID is returned as is, even if it
     * is zero.
     */
    public int getUuid() {
        if(UserId > 0) {
            return UserId;
        } else if(userid > 0) {
            return userid;
        } else {
            return UserID;
        }
    }

    /**
     * TextUtils.isEmpty treats null and an empty string alike, so both fall through to the next
     * spelling. The last fallback, nickname, is returned unchecked and may be null.
     */
    public String getNickname() {
        if(!TextUtils.isEmpty(UserNick)) {
            return UserNick;
        } else if(!TextUtils.isEmpty(Nick)) {
            return Nick;
        } else if(!TextUtils.isEmpty(usernick)) {
            return usernick;
        } else {
            return nickname;
        }
    }

    public float getPrestige() {
        return prestige;
    }

    public boolean isVip() {
        return false;
    }

    public String getVipendtime() {
        return vipendtime;
    }

    public String getRegIP() {
        return regip;
    }

    public String getLoginIP() {
        return loginip;
    }

    public boolean ism() {
        return ism;
    }

    public boolean isc() {
        return isc;
    }

    public boolean ise() {
        return ise;
    }

    public boolean isn() {
        return isn;
    }

    /**
     * Starts from an empty string, so the result is never null. ComplainMemo, when set, goes in
     * front inside 【】: ComplainMemo "x" with Memo "y" gives "【x】y", and Memo "y" alone gives "y".
     */
    public String getComplainText() {
        String complain = "";
        if (!TextUtils.isEmpty(Memo))
            complain += Memo;

        if (!TextUtils.isEmpty(ComplainMemo))
            complain = "【" + ComplainMemo + "】" + complain;

        return complain;
    }

    public String getAddTime() {
        return AddTime;
    }

    public String getMemo() {
        return Memo;
    }

    public void setMemo(String memo) {
        Memo = memo;
    }

    /**
     * Writes UserID, which getUuid consults last, so this value is returned only while UserId and
     * userid are not positive. Returns this for chaining.
     */
    public UserInfoSimple setUuid(int uuid) {
        UserID = uuid;
        return this;
    }

    /**
     * True when any of the four flags is set. The non-short-circuit | reads all four fields but
     * gives the same result as ||.
     */
    public boolean isSuperPowerUser() {
        return ism | isc | ise | isn;
    }

    public int getCommentcount() {
        return commentcount;
    }

    public void setCommentcount(int commentcount) {
        this.commentcount = commentcount;
    }

    public String getMedal() {
        return medal;
    }

    public void setMedal(String medal) {
        this.medal = medal;
    }

    public int getPostcount() {
        return postcount;
    }

    public void setPostcount(int postcount) {
        this.postcount = postcount;
    }

    public int getNewscount() {
        return newscount;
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

    /**
     * nickname is getNickname's last fallback, so this value is shown only when UserNick, Nick and
     * usernick are empty. Returns this for chaining.
     */
    public UserInfoSimple setNickname(String nickname) {
        this.nickname = nickname;
        return this;
    }

    public float getTougaocount() {
        return tougaocount;
    }

    public void setTougaocount(float tougaocount) {
        this.tougaocount = tougaocount;
    }

    public int getTougaoLevel() {
        return tougaolevel;
    }

    public void setTougaolevel(int tougaolevel) {
        this.tougaolevel = tougaolevel;
    }

    public int getRewardLevel() {
        return rewardlevel;
    }

    public void setRewardlevel(int rewardlevel) {
        this.rewardlevel = rewardlevel;
    }

    public String getMoney() {
        return Money;
    }

    public void setMoney(String money) {
        Money = money;
    }

    public void setAddTime(String addTime) {
        AddTime = addTime;
    }

    public boolean isblock() {
        return isblock;
    }

    public void setIsblock(boolean isblock) {
        this.isblock = isblock;
    }

    public String getCancelusertime() {
        return cancelusertime;
    }

    public void setCancelusertime(String cancelusertime) {
        this.cancelusertime = cancelusertime;
    }

    public int getSex() {
        return sex;
    }

    public int getGcount() {
        return gcount;
    }

    public void setGcount(int gcount) {
        this.gcount = gcount;
    }

    public int getFcount() {
        return fcount;
    }

    public void setFcount(int fcount) {
        this.fcount = fcount;
    }

    public boolean isFollow() {
        return isFollowed;
    }

    public void setFollow(boolean isFollowed) {
        this.isFollowed = isFollowed;
    }
}
