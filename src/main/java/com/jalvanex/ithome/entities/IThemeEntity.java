/*
 * Describes one theme entry by title, file name, loop flag and static progress value; setTitle
 * returns this so calls can be chained.
 */
package com.jalvanex.ithome.entities;

import android.text.TextUtils;

public class IThemeEntity
{
    private String title;
    private String fileName;
    private boolean loop;
    private float staticProgress = 0;
    private float commonMarginLeftRight;


    /**
     * A null or empty title is replaced by a fixed fallback string, so callers always get a
     * non-empty title.
     */
    public String getTitle()
    {
        return TextUtils.isEmpty(title) ? "未知主题" : title;
    }

    public IThemeEntity setTitle(String title)
    {
        this.title = title;
        return this;
    }

    public String getFileName()
    {
        return fileName;
    }

    public void setFileName(String fileName)
    {
        this.fileName = fileName;
    }

    public boolean isLoop()
    {
        return loop;
    }

    public void setLoop(boolean loop)
    {
        this.loop = loop;
    }

    public float getStaticProgress()
    {
        return staticProgress;
    }

    public void setStaticProgress(float staticProgress)
    {
        this.staticProgress = staticProgress;
    }

}
