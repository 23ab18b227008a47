// Stand-in for Umeng share (com.umeng.socialize.media.BaseMediaObject): com.umeng.umsdk:share-core is not served.
package com.umeng.socialize.media;

/** Shared fields of web/mini-program/image share content. */
public abstract class BaseMediaObject {
    protected String mUrl;
    protected String mTitle;
    protected String mDescription;
    protected UMImage mThumb;

    public BaseMediaObject() {
    }

    public BaseMediaObject(String url) {
        this.mUrl = url;
    }

    public String toUrl() {
        return mUrl;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setThumb(UMImage thumb) {
        this.mThumb = thumb;
    }
}
