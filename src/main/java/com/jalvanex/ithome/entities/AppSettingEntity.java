package com.jalvanex.ithome.entities;

import java.util.List;

/**
 * App settings synchronised with the account: the user's news columns and the keyword filter.
 */
public class AppSettingEntity {
    private List<UserNewsColumn> usernewscolumn;
    private FilterKeyword filterkeyword;

    public List<UserNewsColumn> getUserNewsColumn() {
        return usernewscolumn;
    }

    public void setUserNewsColumn(List<UserNewsColumn> userNewsColumn) {
        this.usernewscolumn = userNewsColumn;
    }

    public FilterKeyword getFilterKeyword() {
        return filterkeyword;
    }

    public void setFilterKeyword(FilterKeyword filterKeyword) {
        this.filterkeyword = filterKeyword;
    }

    /**
     * A news column of the user's tab list, by id.
     */
    public static class UserNewsColumn {
        public String id;

        public UserNewsColumn(String id) {
            this.id = id;
        }
    }

    /**
     * Filtered keywords and where the filter applies (news, forum, comments).
     */
    public static class FilterKeyword {
        private List<String> keywords;
        private boolean news;
        private boolean forum;
        private boolean comment;

        public List<String> getKeywords() {
            return keywords;
        }

        public void setKeywords(List<String> keywords) {
            this.keywords = keywords;
        }

        public boolean isNews() {
            return news;
        }

        public void setNews(boolean news) {
            this.news = news;
        }

        public boolean isForum() {
            return forum;
        }

        public void setForum(boolean forum) {
            this.forum = forum;
        }

        public boolean isComment() {
            return comment;
        }

        public void setComment(boolean comment) {
            this.comment = comment;
        }
    }
}
