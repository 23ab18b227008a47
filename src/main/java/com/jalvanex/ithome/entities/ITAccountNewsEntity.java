/*
 * Serializable list row for one news item of an account, holding counts, ids, a title, a time and
 * a list of thumbnail links. Because it implements MultiItemEntity, the multi-type adapter picks
 * the row layout from getItemType. getItemType returns whatever setItemType stored. Several
 * fields, such as draftid, addtime and newstitle, have getters only.
 */
package com.jalvanex.ithome.entities;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

public class ITAccountNewsEntity implements MultiItemEntity, Serializable
{
    /**
     * Layout types count up from 1, each one more than the last: TYPE_RIGHT 1, TYPE_LEFT 2,
     * TYPE_IMG_ONE 3, TYPE_IMG_THREE 4. The default itemType of 0 matches none of them, so a row
     * whose setItemType was never called carries 0.
     */
    public static final int TYPE_RIGHT = 1;
    public static final int TYPE_LEFT = TYPE_RIGHT + 1;
    public static final int TYPE_IMG_ONE = TYPE_LEFT + 1;
    public static final int TYPE_IMG_THREE = TYPE_IMG_ONE + 1;
    private int id;
    private int commentcount;
    private int draftid;
    private String addtime;
    private int newsid;
    private int vistitcount;
    private int accountid;
    private int state;
    private int itemType;

    /**
     * Stays null until setThumbs is called, and is returned as the same list reference.
     */
    private List<String> thumbs;
    private String newstitle;

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public int getAccountId()
    {
        return accountid;
    }

    public void setAccountId(int accountid)
    {
        this.accountid = accountid;
    }

    public String getNewsTitle()
    {
        return newstitle;
    }

    public int getState()
    {
        return state;
    }

    public void setState(int state)
    {
        this.state = state;
    }

    public int getDraftId()
    {
        return draftid;
    }

    public int getNewsId()
    {
        return newsid;
    }

    public void setNewsid(int newsid)
    {
        this.newsid = newsid;
    }

    public int getCommentcount()
    {
        return commentcount;
    }

    public void setCommentcount(int commentcount)
    {
        this.commentcount = commentcount;
    }

    public int getVistitcount()
    {
        return vistitcount;
    }

    public void setVistitcount(int vistitcount)
    {
        this.vistitcount = vistitcount;
    }

    public String getAddTime()
    {
        return addtime;
    }

    public List<String> getThumbs()
    {
        return thumbs;
    }

    public void setThumbs(List<String> thumbs)
    {
        this.thumbs = thumbs;
    }

    @Override
    public int getItemType()
    {
        return itemType;
    }

    public void setItemType(int itemType)
    {
        this.itemType = itemType;
    }
}
