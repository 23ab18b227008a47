/*
 * Holds the options and current state for banning a user: a list of ban choices, a block flag, a
 * nickname, levels, time strings and a coin amount. Each BanOption turns a memo and optional
 * punishment text into one label through getOptionName, and also carries days, a coin amount and a
 * delete-content flag.
 */
package com.jalvanex.ithome.entities;

import android.text.TextUtils;

import java.util.List;

public class BanUserOptions {

    private List<BanOption> BanUserOption;
    private boolean IsBlock;
    private String UserNick;
    private int UserLevel;
    private String CancelUserTime;
    private String BlockEndTime;
    private int RewardLevel;
    private int TougaoLevel;
    /**
     * Starts at -9999999 instead of 0 when no value is set or read in.
     */
    private int Coin = -9999999;
    private boolean Custom;

    public int getCoin() {
        return Coin;
    }

    public String getBlockEndTime() {
        return BlockEndTime;
    }

    public void setCoin(int coin) {
        Coin = coin;
    }

    /**
     * Returns the list as stored, which is null if it was never filled in.
     */
    public List<BanOption> getBanUserOption() {
        return BanUserOption;
    }

    public void setBlock(boolean block) {
        IsBlock = block;
    }

    public boolean isBlock() {
        return IsBlock;
    }

    public int getUserLevel() {
        return UserLevel;
    }

    public void setUserLevel(int userLevel) {
        UserLevel = userLevel;
    }

    public int getTougaoLevel() {
        return TougaoLevel;
    }

    public void setTougaoLevel(int tougaoLevel) {
        TougaoLevel = tougaoLevel;
    }

    public int getRewardLevel() {
        return RewardLevel;
    }

    public void setRewardLevel(int rewardLevel) {
        RewardLevel = rewardLevel;
    }

    public boolean isCustom() {
        return Custom;
    }

    public void setCustom(boolean custom) {
        Custom = custom;
    }

    public String getCancelUserTime() {
        return CancelUserTime;
    }

    public void setCancelUserTime(String cancelUserTime) {
        CancelUserTime = cancelUserTime;
    }

    public String getUserNick() {
        return UserNick;
    }

    public void setUserNick(String userNick) {
        UserNick = userNick;
    }

    /**
     * One selectable ban choice; its fields are package-private, and DeleteContent is the only one
     * without a setter.
     */
    public static class BanOption {

        int ID;
        String Memo;
        String Punish;
        int Days;
        int Coin;

        boolean DeleteContent;

        public int getID() {
            return ID;
        }

        public void setID(int ID) {
            this.ID = ID;
        }

        public String getMemo() {
            return Memo;
        }

        public void setMemo(String memo) {
            Memo = memo;
        }

        public String getPunish() {
            return Punish;
        }

        public void setPunish(String punish) {
            Punish = punish;
        }

        public int getDays() {
            return Days;
        }

        public void setDays(int days) {
            Days = days;
        }

        public int getCoin() {
            return Coin;
        }

        public void setCoin(int coin) {
            Coin = coin;
        }

        /**
         * Builds the display label from Memo and adds the Punish text in parentheses only when
         * that text is non-empty. Memo "Spam" with Punish "3 days" yields "Spam (3 days)"; with no
         * Punish it yields just "Spam".
         */
        public String getOptionName() {
            String optionName = getMemo();
            if (!TextUtils.isEmpty(getPunish())) {
                optionName = optionName + " (" + getPunish() + ")";
            }
            return optionName;
        }

        public boolean isDeleteContent() {
            return DeleteContent;
        }
    }


}
