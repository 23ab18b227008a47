/*
 * Sends support and oppose votes on a comment by forwarding every argument to CommentManager. A
 * single shared instance is used, and it keeps no state.
 */
package com.jalvanex.ithome.requests;

import android.widget.ImageView;
import android.widget.TextView;

import com.jalvanex.ithome.account.CommentManager;
import com.jalvanex.ithome.base.BaseActivity;

/**
 * 评论的支持和反对（需要登录），实现见 CommentManager.voteSupport / voteOppose。
 */
public class CommentActionHelper {

    private static final CommentActionHelper INSTANCE = new CommentActionHelper();

    public static CommentActionHelper getInstance() {
        return INSTANCE;
    }

    /**
     * countView 显示票数，iconView 播放投票动画。
     */
    public void support(BaseActivity activity, int commentId, boolean useLapin, Object comment, TextView countView, ImageView iconView) {
        // comment is passed as Object and useLapin as a flag, unchanged; CommentManager updates
        // countView and iconView.
        CommentManager.getInstance().voteSupport(activity, commentId, useLapin, comment, countView, iconView);
    }

    public void against(BaseActivity activity, int commentId, boolean useLapin, Object comment, TextView countView, ImageView iconView) {
        // Same arguments as support, sent to voteOppose instead.
        CommentManager.getInstance().voteOppose(activity, commentId, useLapin, comment, countView, iconView);
    }
}
