/*
 * Holds two int codes, a token string and an array of ItemsBean entries. Each ItemsBean has a
 * title, a link, a picture, two ints and a double width value. The outer object and its nested
 * items are all filled and read through plain accessors, with no validation.
 */
package com.jalvanex.ithome.entities;

public class HomePopupSettingsEntity
{

    private int AppPopupType;
    private int Rule;
    /**
     * The array is stored and returned as the same reference, so changes made through getItems are
     * seen by every holder of this object; it is null until setItems is called.
     */
    private ItemsBean[] Items;
    private String Token;

    public String getToken()
    {
        return Token;
    }

    public void setToken(String token)
    {
        Token = token;
    }

    public int getAppPopupType() {
        return AppPopupType;
    }

    public void setAppPopupType(int appPopupType) {
        AppPopupType = appPopupType;
    }

    public int getRule() {
        return Rule;
    }

    public void setRule(int rule) {
        Rule = rule;
    }

    public ItemsBean[] getItems() {
        return Items;
    }

    public void setItems(ItemsBean[] items) {
        Items = items;
    }

    /**
     * Static nested, so items can be created without an enclosing HomePopupSettingsEntity
     * instance.
     */
    public static class ItemsBean {

        private String Title;
        private int Mall;
        private int Count;
        private String Picture;
        private String Link;
        private double WidthPerScreen;

        public String getTitle() {
            return Title;
        }

        public void setTitle(String title) {
            Title = title;
        }

        public int getMall() {
            return Mall;
        }

        public void setMall(int mall) {
            Mall = mall;
        }

        public int getCount() {
            return Count;
        }

        public void setCount(int count) {
            Count = count;
        }

        public String getPicture() {
            return Picture;
        }

        public void setPicture(String picture) {
            Picture = picture;
        }

        public String getLink() {
            return Link;
        }

        public void setLink(String link) {
            Link = link;
        }

        public double getWidthPerScreen() {
            return WidthPerScreen;
        }

        public void setWidthPerScreen(double widthPerScreen) {
            WidthPerScreen = widthPerScreen;
        }
    }
}
