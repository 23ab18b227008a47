/*
 * Holds one income record: user id, nick, money as a string, add time and a nested news item.
 * Apart from getNick, every member only stores and returns a value.
 */
package com.jalvanex.ithome.entities;

import android.text.TextUtils;

public class MyContributeIncome {
    private int UserID;
    private String Nick;
    private String Money;
    private String AddTime;
    private NewsItem news;

    public void setUserID(int userID) {
        UserID = userID;
    }

    public void setNick(String nick) {
        Nick = nick;
    }

    public void setAddTime(String addTime) {
        AddTime = addTime;
    }

    public int getUserID() {
        return UserID;
    }

    /**
     * Falls back to a fixed placeholder nickname when Nick is null or empty, so callers always get
     * a non-empty string.
     */
    public String getNick() {
        if (!TextUtils.isEmpty(Nick))
            return Nick;
        else
            return "IT之家网友";
    }

    public String getMoney() {
        return Money;
    }

    public String getAddTime() {
        return AddTime;
    }

    public NewsItem getNews() {
        return news;
    }

    public void setMoney(String money) {
        Money = money;
    }

    /**
     * Read-only from outside the package: it has getters but no setters or constructor, so its
     * fields stay 0 or null unless code in this package assigns them.
     */
    public static class NewsItem {
        int NewsID;
        String NewsTitle;
        String NewsDesc;
        String NewsUrl;
        String Image;
        String NewsPostDate;

        public int getNewsID() {
            return NewsID;
        }

        public String getNewsTitle() {
            return NewsTitle;
        }

        public String getNewsDesc() {
            return NewsDesc;
        }

        public String getNewsUrl() {
            return NewsUrl;
        }

        public String getImage() {
            return Image;
        }

        public String getNewsPostDate() {
            return NewsPostDate;
        }
    }
}
