/*
 * Models one submission and its review outcome, and turns the raw integer codes into display
 * values. TouGaoState drives most of the logic: it picks which label set getTouGaoTypeNameStr uses
 * for TouGaoType, and it maps to a list category in getTouGaoTypeENUM and to a state label in
 * getTouGaoStateNameStr. getTouGaoTypePreStr builds on the type label, and the two progress
 * getters split the Progress text at its slash. Unknown codes fall through to an empty string or
 * to TYPE_ALL instead of failing.
 */
package com.jalvanex.ithome.entities;

import android.text.TextUtils;

import com.jalvanex.ithome.ui.ContributeListActivity;

import java.util.List;

public class MyContribution {
    private int TouGaoID; // 投稿ID
    private int UserID; // 用户ID
    private int NewsID;
    private ItemEntity News; // 新闻实体
    private int TouGaoType; // 投稿类型 0：原创 1：线索
    private int TouGaoState; // 投稿状态 0：待审核 1：已采用 2：未采用
    private boolean IsReward; // 投稿者是否拿到悬赏
    private String Progress; // 累计进度 11/20
    private String TouGaoTime; // 投稿时间
    private String OpTime; // 处理时间
    private String Editor; // 审核该投稿的编辑
    private String TougaoTitle; // 投稿标题
    private String TougaoContent; // 投稿内容
    private String RewardResult; // 活动结果
    private String IgnoreReason; // 忽略原因

    private int TotalRewardCount;//获得奖励的用户总数
    private List<Integer> RewardUsers;//获得奖励的用户
    /**
     * Stored as an int, not a boolean. isChecking treats only the value 1 as true, so 0, 2 or any
     * other value means not checking.
     */
    private int Checking = 0; // 投稿是否正在审核

    private int ClueRewardCoin;//线索奖励积分

    public boolean isChecking() {
        return Checking == 1;
    }

    public String getProgress() {
        return Progress;
    }

    /**
     * Returns the text before the first slash, or "" when Progress is null, empty or has no slash.
     * For "11/20" the result is "11"; for "/20" it is "".
     */
    public String getProgressCurrent() {
        if (!TextUtils.isEmpty(Progress) && Progress.contains("/")) {
            return Progress.split("/")[0];
        }
        return "";
    }

    /**
     * Returns the second slash-separated piece, so "11/20" gives "20" and "1/2/3" gives "2". A
     * null, empty or slash-free Progress gives "".
     */
    public String getProgressTotal() {
        if (!TextUtils.isEmpty(Progress) && Progress.contains("/")) {
            return Progress.split("/")[1];
        }
        return "";
    }

    public String getOpTime() {
        return OpTime;
    }

    public String getTougaoTitle() {
        return TougaoTitle;
    }

    public void setTougaoTitle(String tougaoTitle) {
        TougaoTitle = tougaoTitle;
    }

    public int getTotalRewardCount() {
        return TotalRewardCount;
    }

    public void setTotalRewardCount(int totalRewardCount) {
        TotalRewardCount = totalRewardCount;
    }

    public List<Integer> getRewardUsers() {
        return RewardUsers;
    }

    public void setRewardUsers(List<Integer> rewardUsers) {
        RewardUsers = rewardUsers;
    }

    public String getEditor() {
        return Editor;
    }

    public void setEditor(String editor) {
        Editor = editor;
    }

    public int getNewsID() {
        return NewsID;
    }

    /**
     * Reads the same TougaoTitle field as getTougaoTitle, and setTouGaoTitle writes it just as
     * setTougaoTitle does, so both name pairs always agree.
     */
    public String getTouGaoTitle() {
        return TougaoTitle;
    }

    public String getTougaoContent() {
        return TougaoContent;
    }

    public void setTougaoContent(String tougaoContent) {
        TougaoContent = tougaoContent;
    }

    public void setTouGaoTitle(String touGaoTitle) {
        TougaoTitle = touGaoTitle;
    }

    public int getTouGaoID() {
        return TouGaoID;
    }

    public void setTouGaoID(int touGaoID) {
        TouGaoID = touGaoID;
    }

    public int getUserID() {
        return UserID;
    }

    public void setUserID(int userID) {
        UserID = userID;
    }

    public int getTouGaoType() {
        return TouGaoType;
    }

    /**
     * Wraps the type label in corner brackets, or returns "" when there is no label, so empty
     * brackets never appear. With state 1 and type 2 the result is 「独家线索」.
     */
    public String getTouGaoTypePreStr() {
        String typeName = getTouGaoTypeNameStr();
        if (!TextUtils.isEmpty(typeName)) {
            return "「" + typeName + "」";
        } else {
            return "";
        }
    }

    /**
     * The label depends on both codes. State 0 knows only types 0 and 1, so type 2 or 3 in that
     * state yields "". Any other state, including unknown ones, uses the four-entry table for
     * types 0 to 3. A type outside the table gives "".
     */
    public String getTouGaoTypeNameStr() {
        if (TouGaoState == 0) {// 待审核的显示「原创」和「线索」
            switch (TouGaoType) {
                case 0:
                    return "原创";
                case 1:
                    return "线索";
                default:
                    return "";
            }
        } else {// 投稿结果则显示具体的投稿类型
            switch (TouGaoType) {
                case 0:
                    return "普通原创";
                case 1:
                    return "普通线索";
                case 2:
                    return "独家线索";
                case 3:
                    return "精选原创";
                default:
                    return "";
            }
        }

    }

    /**
     * Maps states 0, 1 and 2 to their list categories and every other state, such as -1 or 3, to
     * TYPE_ALL.
     */
    public ContributeListActivity.ContributeType getTouGaoTypeENUM() {
        switch (TouGaoState) {
            case 0:// 待审核
                return ContributeListActivity.ContributeType.TYPE_IN_CHECK;
            case 1:// 已采用
                return ContributeListActivity.ContributeType.TYPE_CHECKED;
            case 2:// 未采用
                return ContributeListActivity.ContributeType.TYPE_UNADOPTED;
            default:
                return ContributeListActivity.ContributeType.TYPE_ALL;
        }
    }

    public void setTouGaoType(int touGaoType) {
        TouGaoType = touGaoType;
    }

    public int getTouGaoState() {
        return TouGaoState;
    }

    /**
     * Uses the same state codes as getTouGaoTypeENUM; a state outside 0 to 2 yields "".
     */
    public String getTouGaoStateNameStr() {
        switch (TouGaoState) {
            case 0:
                return "待审核";
            case 1:
                return "已采用";
            case 2:
                return "未采用";
            default:
                return "";

        }
    }

    public void setTouGaoState(int touGaoState) {
        TouGaoState = touGaoState;
    }

    public String getTouGaoTime() {
        return TouGaoTime;
    }

    public void setTouGaoTime(String touGaoTime) {
        TouGaoTime = touGaoTime;
    }

    public ItemEntity getNews() {
        return News;
    }

    public void setNews(ItemEntity news) {
        News = news;
    }

    public boolean isReward() {
        return IsReward;
    }

    public void setReward(boolean reward) {
        IsReward = reward;
    }

    public String getRewardResult() {
        return RewardResult;
    }

    public void setRewardResult(String rewardResult) {
        RewardResult = rewardResult;
    }

    public int getClueRewardCoin() {
        return ClueRewardCoin;
    }

    public void setClueRewardCoin(int clueRewardCoin) {
        ClueRewardCoin = clueRewardCoin;
    }

    /**
     * Never returns null: a null IgnoreReason becomes "".
     */
    public String getIgnoreReason() {
        if (!TextUtils.isEmpty(IgnoreReason)) {
            return IgnoreReason;
        }
        return "";
    }

    public void setIgnoreReason(String ignoreReason) {
        IgnoreReason = ignoreReason;
    }

    /**
     * NewsID is stored separately from News, and nothing here keeps it equal to the nested item's
     * own NewsID.
     */
    public void setNewsID(int newsID) {
        NewsID = newsID;
    }


    /**
     * Nested news summary with a setter for every field except Image, which callers can read but
     * not set from outside the package.
     */
    public static class ItemEntity {
        private int NewsID;
        private String NewsTitle;
        private String NewsDesc;
        private String NewsUrl;
        private String Image;
        private String NewsPostDate;

        public String getImage() {
            return Image;
        }

        public String getNewsDesc() {
            return NewsDesc;
        }

        public void setNewsDesc(String newsDesc) {
            NewsDesc = newsDesc;
        }

        public int getNewsID() {
            return NewsID;
        }

        public void setNewsID(int newsID) {
            NewsID = newsID;
        }

        public String getNewsTitle() {
            return NewsTitle;
        }

        public void setNewsTitle(String newsTitle) {
            NewsTitle = newsTitle;
        }

        public String getNewsPostDate() {
            return NewsPostDate;
        }

        public void setNewsPostDate(String newsPostDate) {
            NewsPostDate = newsPostDate;
        }

        public String getNewsUrl() {
            return NewsUrl;
        }

        public void setNewsUrl(String newsUrl) {
            NewsUrl = newsUrl;
        }
    }
}
