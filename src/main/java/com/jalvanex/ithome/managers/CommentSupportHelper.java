package com.jalvanex.ithome.managers;

import android.widget.ImageView;
import android.widget.TextView;

import com.jalvanex.ithome.account.CommentManager;
import com.jalvanex.ithome.base.BaseActivity;

/**
 * 评论“支持”按钮，实现见 CommentManager.voteSupport。
 */
public class CommentSupportHelper {

    private static final CommentSupportHelper INSTANCE = new CommentSupportHelper();

    public static CommentSupportHelper getInstance() {
        return INSTANCE;
    }

    /**
     * supportText 显示支持数，flowerView 为投票时播放动画的图标；supportIcon 由调用方按结果更新。
     */
    public void supportComment(BaseActivity activity, int commentId, boolean useLapin, Object comment,
                               ImageView supportIcon, TextView supportText, ImageView flowerView) {
        CommentManager.getInstance().voteSupport(activity, commentId, useLapin, comment, supportText, flowerView);
    }
}
