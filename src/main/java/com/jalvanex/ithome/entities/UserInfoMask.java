/*
 * Holds a user profile with much the same fields as UserInfo, but every accessor passes its field
 * straight through. There are no null-to-"" defaults, no country-code handling, no derived values
 * and no side effects. Some types differ from UserInfo: exp and remainexp are int here, and
 * modifycountremain is a String. It also has fields that UserInfo lacks, such as isverify, device,
 * qcld, lpcld and t. Copying values between the two classes therefore needs conversion for those
 * fields.
 */
package com.jalvanex.ithome.entities;

import java.util.List;

public class UserInfoMask {
    /**
     * Fields carry only Java's defaults: 0, false and null.
     */
    private int userid;
    private boolean ise;
    /**
     * A String rather than a boolean, so the getter returns whatever text was stored, or null.
     */
    private String isverify;
    private String device;
    private String username;
    private String nickname;
    private String medal;
    private int usergroup;
    private String userreg;
    private String alipay;
    private String qq;
    private String mobile;
    private String nationcode;
    private int coin;
    private float prestige;
    private int exp;
    private int remainexp;
    /**
     * A String here, unlike the int in UserInfo, so using it as a number requires parsing.
     */
    private String modifycountremain;
    /**
     * A String named rankdays, whereas UserInfo holds a float named randdays.
     */
    private String rankdays;
    private int conldays;
    private int qcld;
    private int lpcld;
    private String t;
    private String sex;
    private String birthday;
    private int rank;

    private boolean isc;
    private boolean isn;
    private boolean exam;
    private boolean ism;
    private int vip;
    private String vipendtime;
    private boolean m;
    private int moderator;
    private boolean nouserinfo;
    private int tougaolevel;
    private int rewardlevel;
    private boolean nocity;
    private String alipayname;

    /**
     * The setter stores the given list reference itself, so changes made through either side
     * appear in both.
     */
    private List<ITAccountEntity> itaccounts;
    private boolean nocomment;


    public List<ITAccountEntity> getItAccounts() {
        return itaccounts;
    }

    public void setItAccounts(List<ITAccountEntity> itAccounts) {
        this.itaccounts = itAccounts;
    }

    /**
     * Returned exactly as stored, with or without a leading "+"; unlike UserInfo's setter, "86" is
     * not mapped to "".
     */
    public String getNationcode() {
        return nationcode;
    }

    public void setNationcode(String nationcode) {
        this.nationcode = nationcode;
    }


    public int getModerator() {
        return moderator;
    }

    public void setModerator(int moderator) {
        this.moderator = moderator;
    }

    /**
     * isNouserinfo/setNouserinfo and isNoUserinfo/setNoUserinfo read and write the same nouserinfo
     * field, so either pair can be used.
     */
    public boolean isNouserinfo() {
        return nouserinfo;
    }

    public void setNouserinfo(boolean nouserinfo) {
        this.nouserinfo = nouserinfo;
    }

    public void setPrestige(float prestige) {
        this.prestige = prestige;
    }


    public String getVipendtime() {
        return vipendtime;
    }

    public void setVipendtime(String vipendtime) {
        this.vipendtime = vipendtime;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public float getPrestige() {
        return prestige;
    }

    public boolean isExam() {
        return exam;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public String getIsverify() {
        return isverify;
    }

    public void setIsverify(String isverify) {
        this.isverify = isverify;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getRankdays() {
        return rankdays;
    }

    public void setRankdays(String rankdays) {
        this.rankdays = rankdays;
    }

    public String getMedal() {
        return medal;
    }

    public void setMedal(String medal) {
        this.medal = medal;
    }

    public String getModifycountremain() {
        return modifycountremain;
    }

    public void setModifycountremain(String modifycountremain) {
        this.modifycountremain = modifycountremain;
    }

    public String getUserreg() {
        return userreg;
    }

    public void setUserreg(String userreg) {
        this.userreg = userreg;
    }

    public String getT() {
        return t;
    }

    public void setT(String t) {
        this.t = t;
    }

    public int getUsergroup() {
        return usergroup;
    }

    public void setUsergroup(int usergroup) {
        this.usergroup = usergroup;
    }

    public boolean isM() {
        return m;
    }

    public void setM(boolean m) {
        this.m = m;
    }

    /**
     * Returns null when no mobile was set, while UserInfo.getMobile returns "".
     */
    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public int getConldays() {
        return conldays;
    }

    public void setConldays(int conldays) {
        this.conldays = conldays;
    }

    public int getQcld() {
        return qcld;
    }

    public void setQcld(int qcld) {
        this.qcld = qcld;
    }

    public int getLpcld() {
        return lpcld;
    }

    public void setLpcld(int lpcld) {
        this.lpcld = lpcld;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    /**
     * An int here, while UserInfo keeps exp as a String.
     */
    public int getExp() {
        return exp;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    public int getRemainexp() {
        return remainexp;
    }

    public void setRemainexp(int remainexp) {
        this.remainexp = remainexp;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getAlipay() {
        return alipay;
    }

    public void setAlipay(String alipay) {
        this.alipay = alipay;
    }

    /**
     * Accessor names follow each class's own spelling, getQq here against getQQ in UserInfo, so
     * code that calls one class cannot call the other by the same method names.
     */
    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public int getTougaolevel() {
        return tougaolevel;
    }

    public void setTougaolevel(int tougaolevel) {
        this.tougaolevel = tougaolevel;
    }

    public int getRewardlevel() {
        return rewardlevel;
    }

    public void setRewardlevel(int rewardlevel) {
        this.rewardlevel = rewardlevel;
    }

    /**
     * These are raw flags only; there is no combined check like UserInfo.isPowerUser and no code
     * like UserInfo.getM.
     */
    public boolean isIsm() {
        return ism;
    }

    public void setIsm(boolean ism) {
        this.ism = ism;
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

    public boolean isIsn() {
        return isn;
    }

    public void setIsn(boolean isn) {
        this.isn = isn;
    }

    public boolean isNocity() {
        return nocity;
    }

    public void setNocity(boolean nocity) {
        this.nocity = nocity;
    }

    public boolean isNoUserinfo() {
        return nouserinfo;
    }

    public void setNoUserinfo(boolean nouserinfo) {
        this.nouserinfo = nouserinfo;
    }

    /**
     * Returns null when unset, the same as UserInfo.getAlipayName.
     */
    public String getAlipayname() {
        return alipayname;
    }

    public void setAlipayname(String alipayname) {
        this.alipayname = alipayname;
    }

    public boolean isNocomment() {
        return nocomment;
    }

    /**
     * Only stores the flag; unlike UserInfo.setNocomment, it writes nothing to SettingsStore.
     */
    public void setNocomment(boolean nocomment) {
        this.nocomment = nocomment;
    }
}
