/*
 * List entry whose getItemType always returns TYPE_NORMAL, so every entry uses the same row
 * layout; the setters return this so calls can be chained.
 */
package com.jalvanex.ithome.entities;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class HotSearchKey implements MultiItemEntity
{

    public static final int TYPE_NORMAL = 0;
    private String keyword;
    private String mark;

    private String KeyValue;
    public HotSearchKey setKeyword(String keyword)
    {
        this.keyword = keyword;
        return this;
    }

    /**
     * KeyValue wins when it is non-empty; otherwise the keyword from setKeyword is returned. For
     * example, KeyValue "a" and keyword "b" give "a", while an empty KeyValue gives "b".
     */
    public String getKeyword()
    {
        return !TextUtils.isEmpty(KeyValue) ? KeyValue : keyword;
    }

    public HotSearchKey setMark(String mark)
    {
        this.mark = mark;
        return this;
    }


    public String getMark()
    {
        return mark;
    }

    @Override
    public int getItemType()
    {
        return TYPE_NORMAL;
    }
}
