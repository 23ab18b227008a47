/*
 * Holds a signed-in user's profile and account flags, mostly through plain getters and setters.
 * Most String getters turn null into "" so callers can use the result without a null check. The
 * phone country code is normalized on the way in and out, and a few getters derive values from
 * several fields. getOrignalJson returns the raw JSON if one was stored and otherwise serializes
 * the object with Gson. setNocomment is the only setter that writes outside the object: it also
 * stores the flag in SettingsStore under a key tied to the saved username.
 */
package com.jalvanex.ithome.entities;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.jalvanex.ithome.account.UserInfoController;
import com.jalvanex.ithome.utils.SettingsStore;

import java.util.List;

public class UserInfo {
    private boolean ise;
    private boolean ithomelogon;
    private int userid;
    private String username;
    private String password;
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
    private String exp;
    private String remainexp;
    private int modifycountremain;
    private int conldays;
    private float randdays;
    private String sex;
    private String birthday;

    private boolean isc;
    private int tail;
    private boolean isn;
    private boolean exam;
    private boolean ism;
    private int vip;
    private String vipendtime;
    private boolean m;
    private List<GoldTaskInfo> goldInfo;
    private int moderator;

    private List<ITAccountEntity> itaccounts;

    private int rewardlevel;
    private int tougaolevel;
    private int rank;
    private boolean nouserinfo;
    private boolean nocity;
    private boolean nocomment;  // 热评言论专栏的评论屏蔽开关
    private String alipayname; // 支付宝实名

    /**
     * Stored raw JSON; null or empty means none was stored, and getOrignalJson then falls back to
     * serializing.
     */
    private String __orignalJson;

    /**
     * A stored raw JSON does not reflect setter calls made after it was stored, while the Gson
     * fallback is built from the current fields on each call and is not kept.
     */
    public String getOrignalJson() {
        if (!TextUtils.isEmpty(__orignalJson)) {
            return __orignalJson;
        }

        // 未缓存原始JSON时，序列化当前对象
        return new Gson().toJson(this);
    }

    public void setOrignalJson(String orignalJson) {
        this.__orignalJson = orignalJson;
    }

    public List<ITAccountEntity> getItAccounts() {
        return itaccounts;
    }

    public void setItAccounts(List<ITAccountEntity> itAccounts) {
        this.itaccounts = itAccounts;
    }


    /**
     * Adds a "+" when it is missing, so a stored "1" comes back as "+1". Empty or null gives "",
     * and so does a code of 86, because the setter stores that as "".
     */
    public String getNationcode() {
        if (!TextUtils.isEmpty(nationcode)) {
            if (nationcode.startsWith("+")) {
                return nationcode;
            } else {
                return "+" + nationcode;
            }
        }
        return "";
    }

    /**
     * Strips one leading "+" and then maps "86" to "": set("+86") stores "" and set("+44") stores
     * "44". null and "" are stored unchanged.
     */
    public void setNationcode(String nationcode) {
        if (!TextUtils.isEmpty(nationcode)) {
            if (nationcode.startsWith("+")) {
                nationcode = nationcode.substring(1);
            }

            if ("86".equals(nationcode)) {   // 中国区手机号则置为空
                nationcode = "";
            }
        }
        this.nationcode = nationcode;
    }

    public int getModerator() {
        return moderator;
    }

    public void setModerator(int moderator) {
        this.moderator = moderator;
    }


    public String getVipendtime() {
        return vipendtime;
    }

    public void setVipendtime(String vipendtime) {
        this.vipendtime = vipendtime;
    }


    public float getPrestige() {
        return prestige;
    }

    public void setPrestige(float prestige) {
        this.prestige = prestige;
    }

    public boolean isExam() {
        return exam;
    }

    public void setExam(boolean exam) {
        this.exam = exam;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public boolean isC() {
        return isc;
    }

    public void setC(boolean isc) {
        this.isc = isc;
    }

    public boolean isE() {
        return ise;
    }

    public void setE(boolean ise) {
        this.ise = ise;
    }

    public boolean isN() {
        return isn;
    }

    public boolean isM_New() {
        return ism;
    }

    /**
     * True when any one of isc, ise, isn or ism is set; the m field is not checked here.
     */
    public boolean isPowerUser() {
        return isc || ise || isn || ism;
    }

    public void setIsm(boolean ism) {
        this.ism = ism;
    }

    /**
     * exp and remainexp are kept as strings in this class, and their getters return "" for null.
     */
    public String getExp() {
        return exp == null ? "" : exp;
    }

    public void setN(boolean isn) {
        this.isn = isn;
    }

    /**
     * Checks isc, then ise, then ism, and the first true flag wins: isc and ism both true gives 1.
     * isn plays no part, and with none set the result is 0.
     */
    public int getM() {
        return isc ? 1 : ise ? 2 : ism ? 9 : 0;
    }

    public void setExp(String exp) {
        this.exp = exp;
    }

    public String getRemainExp() {
        return remainexp == null ? "" : remainexp;
    }

    public void setRemainExp(String remainexp) {
        this.remainexp = remainexp;
    }

    public String getQQ() {
        return qq == null ? "" : qq;
    }

    public void setQQ(String qq) {
        this.qq = qq;
    }

    public String getAlipay() {
        return alipay == null ? "" : alipay;
    }

    public void setAlipay(String alipay) {
        this.alipay = alipay;
    }

    public String getBirthday() {
        return birthday == null ? "" : birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getSex() {
        return sex == null ? "" : sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public int getUserID() {
        return userid;
    }

    public void setUserID(int userid) {
        this.userid = userid;
    }

    /**
     * Returns username only when it is non-empty and contains "@"; otherwise "".
     */
    public String getEmail() {
        if (!TextUtils.isEmpty(username) && username.contains("@")) {
            return username;
        }
        return "";
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickName() {
        return nickname == null ? "" : nickname;
    }

    public void setNickName(String nickname) {
        this.nickname = nickname;
    }

    public int getModifyCountRemain() {
        return modifycountremain;
    }

    public void setModifyCountRemain(int modifycountremain) {
        this.modifycountremain = modifycountremain;
    }

    public String getPassword() {
        return password == null ? "" : password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public float getRandDays() {
        return randdays;
    }

    public void setRandDays(float randdays) {
        this.randdays = randdays;
    }

    /**
     * True only for tail == 1; any other value, 0 and negatives included, gives false.
     */
    public boolean isHideTail() {
        return tail == 1;
    }

    public int getTail() {
        return tail;
    }

    public void setTail(int tail) {
        this.tail = tail;
    }

    public String getMedal() {
        return medal == null ? "" : medal;
    }

    public void setMedal(String medal) {
        this.medal = medal;
    }

    public boolean isIthomeLogon() {
        return ithomelogon;
    }

    public void setIthomeLogon(boolean ithomelogon) {
        this.ithomelogon = ithomelogon;
    }

    public int getUserGroup() {
        return usergroup;
    }

    public void setUserGroup(int usergroup) {
        this.usergroup = usergroup;
    }

    public int getConLDays() {
        return conldays;
    }

    public void setConLDays(int conldays) {
        this.conldays = conldays;
    }

    public boolean isMOld() {
        return m;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public void setM(boolean m) {
        this.m = m;
    }

    public List<GoldTaskInfo> getGoldInfo() {
        return goldInfo;
    }

    public void setGoldInfo(List<GoldTaskInfo> goldInfo) {
        this.goldInfo = goldInfo;
    }

    /**
     * Adds the normalized country code and a dash unless the number is empty, the code is empty,
     * or the number already starts with "+". Mobile "5551234" with code "1" gives "+1-5551234";
     * with code 86 it stays "5551234".
     */
    public String getMobileWithNationCode() {
        String ret = getMobile();
        if (!TextUtils.isEmpty(ret)) {
            if (!TextUtils.isEmpty(getNationcode()) && !ret.startsWith("+")) {
                ret = getNationcode() + "-" + ret;
            }
        }
        return ret;
    }

    /**
     * Still used by getMobileWithNationCode and getUserEmailOrMobile; never returns null.
     */
    @Deprecated
    public String getMobile() {
        return mobile == null ? "" : mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * Tests the raw mobile field. With a number set, it returns getMobileWithNationCode; otherwise
     * it returns username as stored, which can be null.
     */
    public String getUserEmailOrMobile() {
        return !TextUtils.isEmpty(mobile) ? getMobileWithNationCode() : username;
    }

    public String getUserReg() {
        return userreg == null ? "" : userreg;
    }

    public void setUserReg(String userreg) {
        this.userreg = userreg;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getTougaoLevel() {
        return tougaolevel;
    }

    public void setTougaoLevel(int tougaolevel) {
        this.tougaolevel = tougaolevel;
    }

    public int getRewardLevel() {
        return rewardlevel;
    }

    public void setRewardLevel(int rewardLevel) {
        this.rewardlevel = rewardLevel;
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

    public String getAlipayName() {
        return alipayname;
    }

    public void setAlipayName(String alipayName) {
        this.alipayname = alipayName;
    }

    public boolean isNocomment() {
        return nocomment;
    }

    /**
     * Each call writes both the field and the stored setting. Gson fills fields directly when it
     * builds an instance, so objects created that way skip this write.
     */
    public void setNocomment(boolean nocomment) {
        this.nocomment = nocomment;
        // The key ends with UserInfoController.getSavedUsername(), so each saved username keeps
        // its own value.
        SettingsStore.putValue(
                "disableComment4HotCommentColumnPrefix-"
                        + UserInfoController.getSavedUsername(),
                Boolean.valueOf(nocomment)
        );
    }
}
