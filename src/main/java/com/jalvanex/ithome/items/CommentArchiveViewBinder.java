package com.jalvanex.ithome.items;

import android.app.Activity;

import com.jalvanex.ithome.base.BaseActivity;

/**
 * The comment row of a user's comment archive: the news comment row without moderation
 * callbacks. The activity must be a BaseActivity.
 */
public class CommentArchiveViewBinder extends NewsCommentItemViewProvider {

    public CommentArchiveViewBinder(Activity activity) {
        super((BaseActivity) activity, null);
    }
}
