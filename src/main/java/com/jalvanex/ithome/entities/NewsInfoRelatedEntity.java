package com.jalvanex.ithome.entities;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A related article shown under a news article.
 */
public class NewsInfoRelatedEntity implements MultiItemEntity {
    private int newsid;
    private String newstitle;
    private String img;
    private String postdate;
    private String url;

    public int getNewsid() {
        return newsid;
    }

    public String getNewstitle() {
        return newstitle;
    }

    public String getImg() {
        return img;
    }

    public String getPostdate() {
        return postdate;
    }

    public String getUrl() {
        return url;
    }

    /** The related list has a single layout. */
    @Override
    public int getItemType() {
        return 0;
    }
}
