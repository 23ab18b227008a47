/*
 * Builds a bottom share sheet inside a host ViewGroup and sends the entry the user picks to
 * UmengHelper, the system chooser, the clipboard or SMS. A caller gets an instance from get with a
 * share type, fills fields through the chained setters, then calls share, which checks them with
 * checkData and routes to one method per type. The news, comment and quan routes may first have
 * NewsCommentImgHelper render a share bitmap, and then call showShareView. showShareView inflates
 * the sheet, builds a platform row and an option row, and hands the clicked entry back through
 * onShareItemClickedCallback. Every close path restores back-key and gesture handling on the
 * BaseActivity, and reports a failed result if nothing was clicked.
 */
package com.jalvanex.ithome.helpers;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.base.BaseActivity;
import com.jalvanex.ithome.base.BaseAdapter;
import com.jalvanex.ithome.callbacks.ResultCallback;
import com.jalvanex.ithome.callbacks.SafeClickListener;
import com.jalvanex.ithome.entities.CommentFloorAllEntity;
import com.jalvanex.ithome.entities.IthomeRssItem;
import com.jalvanex.ithome.entities.ReplyModel;
import com.jalvanex.ithome.ui.MainActivity;
import com.jalvanex.ithome.ui.UserPageActivity;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.EventTracker;
import com.jalvanex.ithome.utils.ImageUtils;
import com.jalvanex.ithome.utils.Logger;
import com.jalvanex.ithome.utils.RecyclerViewUtils;
import com.jalvanex.ithome.utils.SettingsStore;
import com.jalvanex.ithome.utils.SharePrefUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ShareTask {

    /**
     * Event page name used by every EventTracker call in this class, so all share clicks are
     * grouped under one name.
     */
    private static final String CLICK_AGENT_PAGE_NAME = "shareDialog";

    //分享
    public static final int SHARE_TYPE_NEWS = 10;  //资讯IThomeRssItem
    public static final int SHARE_TYPE_COMMENT = 11;  //评论CommentFloorAllEntity
    public static final int SHARE_TYPE_OTHER = 12;  //文字，图片，url
    public static final int SHARE_TYPE_QUAN_POST = 13;  //圈子主帖
    /**
     * The five values 10 to 14 must stay in step with the ShareType IntDef, the switch in share,
     * checkData and the saved-image naming in showShareView. A new type needs a case in each of
     * them.
     */
    public static final int SHARE_TYPE_QUAN_REPLY = 14;  //圈子楼层回复ReplyModel

    private IthomeRssItem mIthomeRssItem;
    /**
     * mImgVg is the container handed to NewsCommentImgHelper to render share images.
     * mBottomViewRoot receives the mask, the preview and the sheet through addView. For
     * MainActivity and UserPageActivity, showShareView casts the preview's layout params to
     * FrameLayout.LayoutParams, so there the root must give its children FrameLayout params.
     */
    private ViewGroup mImgVg, mBottomViewRoot;
    /**
     * Set through setTitle, setContent, setImgUrl and setTargetUrl, which store "" for null or
     * empty input. A field whose setter was never called stays null. The OTHER and QUAN_POST
     * routes read these fields.
     */
    private String mTitle, mContent, mImgUrl, mTargetUrl;
    /**
     * mImgRes is only stored. mPostId comes from setPostShareInfo or setQuanPostId, whichever ran
     * last. It feeds the quan share URL, the Xcx link call and the saved image name.
     */
    private int mImgRes, mPostId;
    private BaseActivity mActivity;
    @ShareType
    private int mShareType;
    /**
     * When null, shareQuanPost skips rendering and opens the sheet without an image preview.
     */
    private NewsCommentImgHelper.PostShareInfo postShareInfo;
    private ReplyModel replyModel;
    /**
     * Both start as "" and their setters ignore empty input, so they are never null. The comment
     * and reply renderers receive them, and the comment route uses mNewsLink as its share and copy
     * target.
     */
    private String mNewsTitle = "", mNewsLink = "";
    /**
     * When true, the comment route never takes either Xcx path: it neither fetches an image with
     * getXcxImg nor calls postShareXcxUrl.
     */
    private boolean mIsLapin;
    /**
     * Only the comment route reads this, as the newsid for getXcxImg and postShareXcxUrl. The news
     * route takes its ids from mIthomeRssItem instead.
     */
    private int mNewsId;
    /**
     * Read once in the constructor, so changing the preference later does not affect an instance
     * that already exists. Every Xcx branch requires this flag in addition to any per-click
     * choice.
     */
    private boolean mShareXcx;
    /**
     * Defaults to true. When false, the NEWS and QUAN_POST routes pass a null bitmap straight to
     * their listener, so the sheet has no preview.
     */
    private boolean mShareImgWhenShareNews = true;
    /**
     * Set to true on any item click and never reset. hideBottomShareDialog sends onResult(false,
     * null) only while it is still false, so closing after a click sends no failure.
     */
    private boolean mClickedShareItem;
    /**
     * Holds the last clicked entry; the code here only writes it.
     */
    private ShareTypeEntity mShareTypeEntity;
    /**
     * Bound to the main looper. getXcxImg uses it to return from its worker thread, and the show
     * methods use it to defer work until the inflated views have had a chance to be measured.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Non-null only while the link-type picker is on screen. A tap on the background mask uses it
     * to close the picker together with the sheet.
     */
    private View mWeixinTypeView;
    /**
     * When set, the OTHER route passes platform entries to this proxy instead of calling
     * UmengHelper. Option entries are handled as usual.
     */
    private onSharePlatformHandleProxy mOnSharePlatformHandleProxy;
    private onShareResultCallback mOnShareResultCallback;
    /**
     * A null or empty list selects the default rows in showShareView. Otherwise it filters which
     * platforms and options appear.
     */
    private List<ShareTypeEntity> mMediaList;
    private Drawable mAvatarDrawable;
    private onDialogDismissListener mOnDialogDismissListener;
    private CommentFloorAllEntity mCommentFloorAllEntity;

    /**
     * Private so that instances come only from get.
     */
    private ShareTask(BaseActivity activity, int shareType) {
        mActivity = activity;
        mShareType = shareType;
        // The preference is stored with a default of false, so a missing key disables every Xcx
        // path for this instance.
        mShareXcx = (boolean) SharePrefUtils.getPreference(mActivity, "shareUseXiaochengxu", false);
    }

    /**
     * Each call makes a fresh instance, so no click state or callbacks carry over from an earlier
     * share.
     */
    public static ShareTask get(@NonNull BaseActivity activity, int shareType) {
        return new ShareTask(activity, shareType);
    }

    /**
     * Convenience entry for a feed item. With neither slink nor otherlink, it shares as NEWS, and
     * only when newsid or sid is positive; otherwise nothing happens. With either link present, it
     * shares as OTHER with the item's title, image, URL and trimmed description, and no rendered
     * image.
     */
    public static void shareNews(BaseActivity activity, IthomeRssItem itemRssItem, ViewGroup imgVg, ViewGroup bottomViewRoot) {
        if (TextUtils.isEmpty(itemRssItem.getSlink()) && TextUtils.isEmpty(itemRssItem.getOtherlink())) {
            if (itemRssItem.getNewsid() > 0 || itemRssItem.getSid() > 0) {
                ShareTask.get(activity, ShareTask.SHARE_TYPE_NEWS)
                        .setIthomeRssItem(itemRssItem)
                        .setImgVg(imgVg)
                        .setBottomViewRoot(bottomViewRoot)
                        .share();
            }
        } else {
            String content = itemRssItem.getDescription();
            if (!TextUtils.isEmpty(content)) {
                // Descriptions longer than 80 chars are cut. For example, a 100-char text keeps
                // its first 78 chars, loses one trailing full-width punctuation mark if there is
                // one, and gains "...", giving 80 or 81 chars. An 80-char text is kept whole.
                if (content.length() > 80) {
                    content = removeLastPunctuation(content.substring(0, 78)) + "...";
                }
            } else {
                content = "";
            }
            // The suffix begins with a full-width space and is appended even when the description
            // was empty.
            content = content + "　来自@示例资讯，详细点击";
            ShareTask.get(activity, ShareTask.SHARE_TYPE_OTHER)
                    .setBottomViewRoot(bottomViewRoot)
                    .setTitle(itemRssItem.getTitle())
                    .setImgUrl(itemRssItem.getImage())
                    .setContent(content)
                    .setTargetUrl(itemRssItem.getUrl())
                    .share();
        }
    }

    /**
     * If checkData fails, the error is logged and nothing is shown. A share type outside the five
     * constants matches no case and also does nothing.
     */
    public void share() {
        if (!checkData()) {
            Logger.logError(this.getClass().getSimpleName(), "缺少必要的数据！");
            return;
        }
        switch (mShareType) {
            case SHARE_TYPE_NEWS:
                shareNews();
                break;
            case SHARE_TYPE_COMMENT:
                shareComment();
                break;
            case SHARE_TYPE_OTHER:
                shareOther();
                break;
            case SHARE_TYPE_QUAN_POST:
                shareQuanPost();
                break;
            case SHARE_TYPE_QUAN_REPLY:
                shareQuanReply();
                break;
        }
    }

    /**
     * Renders the reply image from mNewsTitle, mPostId and replyModel. The sheet appears only from
     * onSuccess; onFailed is empty, so a failed render shows nothing at all.
     */
    private void shareQuanReply() {
        NewsCommentImgHelper.getPostReplyImg(mActivity, mImgVg, mNewsTitle, mPostId, replyModel, new NewsCommentImgHelper.OnGetBitmapListener() {
            @Override
            public void onSuccess(Bitmap shareImgBitmap) {
                // Built from mPostId, so the post id has to be set before share is called, or the
                // URL uses the default 0.
                String shareTargetUrl = CommonUtils.buildQuanShareUrl(mPostId);
                showShareView(shareImgBitmap, new onShareItemClickedCallback() {
                    @Override
                    public void onClicked(boolean needImg, ShareTypeEntity shareTypeEntity, boolean shareXcx) {
                        // The texts are built on each click from the reply's N and C fields after
                        // decodeUnicodeEscapes. The title names the author, and the body is
                        // "author：content".
                        String shareContentTitle = "示例资讯用户「" + CommonUtils.decodeUnicodeEscapes(replyModel.getN()) + "」的回帖";
                        String detail = CommonUtils.decodeUnicodeEscapes(replyModel.getC());
                        String shareContent = CommonUtils.decodeUnicodeEscapes(replyModel.getN()) + "：" + detail;
                        // Bodies over 120 chars are cut to 118, one trailing punctuation mark is
                        // dropped, and "..." is added. For example, 150 chars become 120 or 121
                        // before the fixed suffix is appended.
                        if (shareContent.length() > 120) {
                            shareContent = removeLastPunctuation(shareContent.substring(0, 118)) + "...";
                        }
                        shareContent = shareContent + " 来自@示例资讯，详细点击";
                        if (shareTypeEntity.platform != null) {
                            // In image mode, only the rendered bitmap is sent, with the target URL
                            // in the text slot and an empty title. In link mode, a web card is
                            // sent with a fixed default image, the reply text and the title.
                            if (needImg) {
                                UMImage localImg = new UMImage(mActivity, shareImgBitmap);
                                localImg.setThumb(new UMImage(mActivity, shareImgBitmap));
                                UmengHelper.Image
                                        image = new UmengHelper.Image(localImg, null);
                                image.setNeedSaveForTim(true);
                                UmengHelper.getInstance().postShare(mActivity, shareTypeEntity.platform, shareTargetUrl,
                                        image, "", "", true, false);
                            } else {
                                UMImage webImg = new UMImage(mActivity, "https://img.example/app/images/default.png");
                                UmengHelper.Image
                                        image = new UmengHelper.Image(webImg, null);
                                UmengHelper.getInstance().postShare(mActivity, shareTypeEntity.platform, shareContent,
                                        image, shareTargetUrl, shareContentTitle, true, false);
                            }
                            EventTracker.sendEventWithPairs(mActivity, CLICK_AGENT_PAGE_NAME, new String[][]{{"type", shareTypeEntity.platform.toString()}});
                        } else if (shareTypeEntity.type > 0) {
                            switch (shareTypeEntity.type) {
                                case 1:
                                    shareToSystem(mActivity, shareContentTitle,
                                            shareContent, shareTargetUrl, needImg ? shareImgBitmap : null);
                                    break;
                                case 2:
                                    CommonUtils.copyToClipboard(mActivity, shareTargetUrl);
                                    Toast.makeText(mActivity, "已复制到剪贴板中", Toast.LENGTH_SHORT).show();
                                    EventTracker.sendEventWithPairs(mActivity, CLICK_AGENT_PAGE_NAME, new String[][]{{"type", "复制链接"}});
                                    break;
                                case 3:
                                    shareSms(shareContentTitle, shareTargetUrl);
                                    break;
                            }
                        }
                    }
                });
            }

            @Override
            public void onFailed() {

            }
        });
    }

    private void shareQuanPost() {
        // The listener is built first so that it can run after rendering or be called directly
        // with a null bitmap when no image is rendered.
        NewsCommentImgHelper.OnGetBitmapListener onGetBitmapListener = new NewsCommentImgHelper.OnGetBitmapListener() {
            @Override
            public void onSuccess(@Nullable Bitmap shareImgBitmap) {
                showShareView(shareImgBitmap, new onShareItemClickedCallback() {
                    @Override
                    public void onClicked(boolean needImg, ShareTypeEntity shareTypeEntity, boolean shareXcx) {
                        if (shareTypeEntity.platform != null) {
                            // In image mode, the rendered bitmap goes out as a local image with
                            // mTargetUrl as the text and an empty title.
                            if (needImg) {
                                UMImage localImg = new UMImage(mActivity, shareImgBitmap);
                                localImg.setThumb(new UMImage(mActivity, shareImgBitmap));
                                UmengHelper.Image
                                        image = new UmengHelper.Image(localImg, null);
                                image.setNeedSaveForTim(true);
                                UmengHelper.getInstance().postShare(mActivity, shareTypeEntity.platform, mTargetUrl,
                                        image, "", "", true, false);
                            } else {
                                // The Xcx link is sent only for SHARE_MEDIA.WEIXIN, and only when
                                // both the stored preference and this click's choice are true. It
                                // passes mImgUrl, mPostId and type 3.
                                if (shareTypeEntity.platform == SHARE_MEDIA.WEIXIN && mShareXcx && shareXcx) {
                                    UmengHelper.getInstance().postShareXcxUrl(shareTypeEntity.platform, mImgUrl, mActivity,
                                            mTargetUrl, mTitle, mContent, mPostId, true, 3);
                                } else {
                                    // Falls back to a fixed quan image when no image URL was set;
                                    // TextUtils.isEmpty also covers null.
                                    String imgUrl = mImgUrl;
                                    if (TextUtils.isEmpty(imgUrl)) {
                                        imgUrl = "http://img.example/app/images/quan.png";
                                    }
                                    UMImage webImg = new UMImage(mActivity, imgUrl);
                                    webImg.setThumb(new UMImage(mActivity, imgUrl));
                                    UmengHelper.Image
                                            image = new UmengHelper.Image(webImg, "");
                                    UmengHelper.getInstance().postShare(mActivity, shareTypeEntity.platform, mContent,
                                            image, mTargetUrl, mTitle, true, false);
                                }
                            }
                        } else if (shareTypeEntity.type > 0) {
                            switch (shareTypeEntity.type) {
                                case 1:
                                    // The system chooser gets no bitmap on this route, even in
                                    // image mode.
                                    shareToSystem(mActivity, mTitle,
                                            mContent, mTargetUrl, null);
                                    break;
                                case 2:
                                    CommonUtils.copyToClipboard(mActivity, mTargetUrl);
                                    Toast.makeText(mActivity, "已复制到剪贴板中", Toast.LENGTH_SHORT).show();
                                    EventTracker.sendEventWithPairs(mActivity, CLICK_AGENT_PAGE_NAME, new String[][]{{"type", "复制链接"}});
                                    break;
                                case 3:
                                    shareSms(mTitle, mTargetUrl);
                                    break;
                            }
                        }
                    }
                });
            }

            @Override
            public void onFailed() {

            }
        };
        // A preview is rendered only when image sharing is enabled and post info exists. Otherwise
        // the sheet opens without a preview, and the image tab shows a toast.
        if (mShareImgWhenShareNews && postShareInfo != null) {
            NewsCommentImgHelper.getPostImg(mActivity, mImgVg, postShareInfo,
                    onGetBitmapListener);
        } else {
            onGetBitmapListener.onSuccess(null);
        }
    }

    private void shareOther() {
        // No bitmap is passed, so the sheet never has a preview, and showShareView hides the
        // link/image toggle for this route.
        showShareView(null, new onShareItemClickedCallback() {
            @Override
            public void onClicked(boolean needImg, final ShareTypeEntity shareTypeEntity, boolean shareXcx) {
                if (shareTypeEntity.platform != null) {
                    if (mOnSharePlatformHandleProxy == null) {
                        // Uses a fixed default image when mImgUrl is empty. The proxy below still
                        // receives the raw mImgUrl.
                        String imgUrl = mImgUrl;
                        if (TextUtils.isEmpty(mImgUrl)) {
                            imgUrl = "https://img.example/app/images/default.png";
                        }
                        UMImage webImg = new UMImage(mActivity, imgUrl);
                        webImg.setThumb(new UMImage(mActivity, imgUrl));
                        UmengHelper.Image
                                image = new UmengHelper.Image(webImg, "");
                        // Umeng's result is forwarded together with the clicked entry rather than
                        // the platform Umeng reports.
                        UmengHelper.getInstance().postShare(mActivity, shareTypeEntity.platform, mContent,
                                image, mTargetUrl, mTitle, true, false, new UmengHelper.onUmengShareResultCallback() {
                                    @Override
                                    public void onResult(boolean success, SHARE_MEDIA platform) {
                                        if (mOnShareResultCallback != null) {
                                            mOnShareResultCallback.onResult(success, shareTypeEntity);
                                        }
                                    }
                                });
                    } else {
                        mOnSharePlatformHandleProxy.onHandle(shareTypeEntity, mTargetUrl, mTitle, mImgUrl, mContent);
                    }
                } else if (shareTypeEntity.type > 0) {
                    switch (shareTypeEntity.type) {
                        case 1:
                            shareToSystem(mActivity, mTitle,
                                    mContent, mTargetUrl, null);
                            break;
                        case 2:
                            // Copy prefers the target URL. Without one, it joins the title and
                            // content with two spaces; for example, title "A" with content "B"
                            // gives "A  B", and title "" gives just "B". This matches the
                            // copy-text label chosen in showShareView when mTargetUrl is empty.
                            String content = "";
                            if (!TextUtils.isEmpty(mTitle)) {
                                content += mTitle;
                            }
                            if (!TextUtils.isEmpty(mContent)) {
                                if (!TextUtils.isEmpty(content)) {
                                    content += "  ";
                                }
                                content += mContent;
                            }
                            CommonUtils.copyToClipboard(mActivity,
                                    !TextUtils.isEmpty(mTargetUrl) ? mTargetUrl : content);
                            Toast.makeText(mActivity, "已复制到剪贴板中", Toast.LENGTH_SHORT).show();
                            EventTracker.sendEventWithPairs(mActivity, CLICK_AGENT_PAGE_NAME, new String[][]{{"type", "复制链接"}});
                            break;
                        case 3:
                            shareSms(mTitle, mTargetUrl);
                            break;
                    }
                    // Reports success for any positive option code right after dispatch, whatever
                    // the chooser or SMS app later does.
                    if (mOnShareResultCallback != null) {
                        mOnShareResultCallback.onResult(true, shareTypeEntity);
                    }
                }
            }
        });
    }

    private void shareComment() {
        // Renders the comment card. The trailing null is the extra bitmap slot that getXcxImg
        // fills with its downloaded image.
        NewsCommentImgHelper.getCommentImg(mActivity, mImgVg, mNewsTitle, mNewsLink, mCommentFloorAllEntity, mAvatarDrawable, mIsLapin, null, new NewsCommentImgHelper.OnGetBitmapListener() {
            @Override
            public void onSuccess(Bitmap shareImgBitmap) {
                showShareView(shareImgBitmap, new onShareItemClickedCallback() {
                    @Override
                    public void onClicked(boolean needImg, final ShareTypeEntity shareTypeEntity, boolean shareXcx) {
                        // Title and body come from the floor's M author name and content after
                        // decodeUnicodeEscapes. The body is then trimmed at 120 chars in the same
                        // way as the reply route.
                        String shareContentTitle = "示例资讯用户「" + CommonUtils.decodeUnicodeEscapes(mCommentFloorAllEntity.getM().getN()) + "」的评论";
                        String detail = CommonUtils.decodeUnicodeEscapes(mCommentFloorAllEntity.getM().getC());
                        String shareContent = CommonUtils.decodeUnicodeEscapes(mCommentFloorAllEntity.getM().getN()) + "：" + detail;
                        if (shareContent.length() > 120) {
                            shareContent = removeLastPunctuation(shareContent.substring(0, 118)) + "...";
                        }
                        shareContent = shareContent + " 来自@示例资讯，详细点击";
                        if (shareTypeEntity.platform != null) {
                            if (needImg) {
                                // In image mode with Xcx enabled, and for items other than Lapin
                                // ones, the preview bitmap is not used. getXcxImg downloads a
                                // server image for mNewsId and re-renders the comment card with
                                // it. Failures show a retry toast.
                                if (mShareXcx && !mIsLapin) {
                                    getXcxImg(mNewsId, new ResultCallback<Bitmap, String>() {
                                        @Override
                                        public void onSuccess(Bitmap data) {
                                            UMImage localImg = new UMImage(mActivity, data);
                                            UmengHelper.Image image = new UmengHelper.Image(localImg, null);
                                            image.setNeedSaveForTim(true);
                                            UmengHelper.getInstance().postShare(mActivity, shareTypeEntity.platform, mNewsLink,
                                                    image, "", "", true, false);
                                        }

                                        @Override
                                        public void onError(String message) {
                                            Toast.makeText(mActivity, "分享失败，请重试", Toast.LENGTH_SHORT).show();
                                        }
                                    }, false);
                                } else {
                                    UMImage localImg = new UMImage(mActivity, shareImgBitmap);
                                    localImg.setThumb(new UMImage(mActivity, shareImgBitmap));
                                    UmengHelper.Image
                                            image = new UmengHelper.Image(localImg, null);
                                    image.setNeedSaveForTim(true);
                                    UmengHelper.getInstance().postShare(mActivity, shareTypeEntity.platform, mNewsLink,
                                            image, "", "", true, false);
                                }
                            } else {
                                // The Xcx link is used only for SHARE_MEDIA.WEIXIN with both flags
                                // set and not for Lapin items. It passes an empty image URL,
                                // mNewsLink, mNewsId and type 0.
                                if (shareTypeEntity.platform == SHARE_MEDIA.WEIXIN && mShareXcx && shareXcx && !mIsLapin) {
                                    UmengHelper.getInstance().postShareXcxUrl(shareTypeEntity.platform, "", mActivity, mNewsLink,
                                            shareContentTitle, shareContent, mNewsId, false, 0);
                                } else {
                                    // Other link-mode platforms get a web card with a fixed
                                    // default image, the comment body and mNewsLink.
                                    String imgUrl = "https://img.example/app/images/default.png";
                                    UMImage webImg = new UMImage(mActivity, imgUrl);
                                    UmengHelper.Image image = new UmengHelper.Image(webImg, null);
                                    UmengHelper.getInstance().postShare(mActivity, shareTypeEntity.platform, shareContent,
                                            image, mNewsLink, shareContentTitle, true, false);
                                }
                            }
                            EventTracker.sendEventWithPairs(mActivity, CLICK_AGENT_PAGE_NAME, new String[][]{{"type", shareTypeEntity.platform.toString()}});
                        } else if (shareTypeEntity.type > 0) {
                            switch (shareTypeEntity.type) {
                                case 1:
                                    shareToSystem(mActivity, shareContentTitle,
                                            shareContent, mNewsLink, needImg ? shareImgBitmap : null);
                                    break;
                                case 2:
                                    CommonUtils.copyToClipboard(mActivity, mNewsLink);
                                    Toast.makeText(mActivity, "已复制到剪贴板中", Toast.LENGTH_SHORT).show();
                                    EventTracker.sendEventWithPairs(mActivity, CLICK_AGENT_PAGE_NAME, new String[][]{{"type", "复制链接"}});
                                    break;
                                case 3:
                                    shareSms(shareContentTitle, mNewsLink);
                                    break;
                            }
                        }
                    }
                });
            }

            @Override
            public void onFailed() {

            }
        });
    }

    private void shareNews() {
        NewsCommentImgHelper.OnGetBitmapListener onGetBitmapListener = new NewsCommentImgHelper.OnGetBitmapListener() {
            @Override
            public void onSuccess(@Nullable Bitmap shareImgBitmap) {
                showShareView(shareImgBitmap, new onShareItemClickedCallback() {
                    @Override
                    public void onClicked(boolean needImg, final ShareTypeEntity shareTypeEntity, boolean shareXcx) {
                        String description = mIthomeRssItem.getDescription();
                        // Same trimming as the static shareNews: over 80 chars, keep 78, drop one
                        // trailing punctuation mark, add "...", then append the suffix.
                        final String finalShareContent = (description.length() > 80
                                ? removeLastPunctuation(description.substring(0, 78)) + "..." : description)
                                + "　来自@示例资讯，详细点击";
                        if (shareTypeEntity.platform != null) {
                            if (needImg) {
                                // Unlike the comment route, there is no Lapin check here. itemType
                                // true makes getXcxImg re-render the news card from
                                // mIthomeRssItem.
                                if (mShareXcx) {
                                    getXcxImg(mIthomeRssItem.getNewsid(), new ResultCallback<Bitmap, String>() {
                                        @Override
                                        public void onSuccess(Bitmap shareImgBitmap) {
                                            UMImage localImg = new UMImage(mActivity, shareImgBitmap);
                                            UmengHelper.Image image = new UmengHelper.Image(localImg, null);
                                            image.setNeedSaveForTim(true);
                                            UmengHelper.getInstance().postShare(mActivity, shareTypeEntity.platform, finalShareContent,
                                                    image, "", "", true, true);
                                        }

                                        @Override
                                        public void onError(String message) {
                                            Toast.makeText(mActivity, "分享失败，请重试", Toast.LENGTH_SHORT).show();
                                        }
                                    }, true);
                                } else {
                                    UMImage localImg = new UMImage(mActivity, shareImgBitmap);
                                    localImg.setThumb(new UMImage(mActivity, shareImgBitmap));
                                    UmengHelper.Image
                                            image = new UmengHelper.Image(localImg, null);
                                    image.setNeedSaveForTim(true);
                                    UmengHelper.getInstance().postShare(mActivity, shareTypeEntity.platform, finalShareContent,
                                            image, "", "", true, true);
                                }
                            } else {
                                // Chooses the id and type for the Xcx link. A live item sends its
                                // newsid with type 1. Otherwise a positive sid replaces the id
                                // with type 2, else the newsid goes with type 0. For example,
                                // isLive false and sid 42 give id 42 and type 2; live wins even
                                // when sid is set.
                                if (shareTypeEntity.platform == SHARE_MEDIA.WEIXIN && mShareXcx && shareXcx) {
                                    int id = mIthomeRssItem.getNewsid();
                                    int type = 0;
                                    if (mIthomeRssItem.isLive()) {
                                        type = 1;
                                    } else if (mIthomeRssItem.getSid() > 0) {
                                        id = mIthomeRssItem.getSid();
                                        type = 2;
                                    }
                                    UmengHelper.getInstance().postShareXcxUrl(shareTypeEntity.platform, mIthomeRssItem.getImage(), mActivity,
                                            mIthomeRssItem.getUrl(), mIthomeRssItem.getTitle(), finalShareContent, id, true, type);
                                } else {
                                    // Falls back to a fixed default image when the item has none.
                                    String imgUrl = mIthomeRssItem.getImage();
                                    if (TextUtils.isEmpty(imgUrl)) {
                                        imgUrl = "https://img.example/app/images/default.png";
                                    }
                                    UMImage webImg = new UMImage(mActivity, imgUrl);
                                    webImg.setThumb(new UMImage(mActivity, imgUrl));
                                    UmengHelper.Image
                                            image = new UmengHelper.Image(webImg, "");
                                    UmengHelper.getInstance().postShare(mActivity, shareTypeEntity.platform, finalShareContent,
                                            image, mIthomeRssItem.getUrl(), mIthomeRssItem.getTitle(), true, true);
                                }
                            }
                            EventTracker.sendEventWithPairs(mActivity, CLICK_AGENT_PAGE_NAME, new String[][]{{"type", shareTypeEntity.platform.toString()}});
                        } else if (shareTypeEntity.type > 0) {
                            switch (shareTypeEntity.type) {
                                case 1:
                                    shareToSystem(mActivity, mIthomeRssItem.getTitle(),
                                            finalShareContent, mIthomeRssItem.getUrl(), needImg ? shareImgBitmap : null);
                                    break;
                                case 2:
                                    CommonUtils.copyToClipboard(mActivity, mIthomeRssItem.getUrl());
                                    Toast.makeText(mActivity, "已复制到剪贴板中", Toast.LENGTH_SHORT).show();
                                    EventTracker.sendEventWithPairs(mActivity, CLICK_AGENT_PAGE_NAME, new String[][]{{"type", "复制链接"}});
                                    break;
                                case 3:
                                    shareSms(mIthomeRssItem.getTitle(), mIthomeRssItem.getUrl());
                                    break;
                            }
                        }
                    }
                });
            }

            @Override
            public void onFailed() {

            }
        };
        // Only this flag decides whether the news card is rendered; the item itself is already
        // guaranteed by checkData.
        if (mShareImgWhenShareNews) {
            NewsCommentImgHelper.getNewsImg(mActivity, mImgVg, mIthomeRssItem, null, onGetBitmapListener);
        } else {
            onGetBitmapListener.onSuccess(null);
        }
    }

    /**
     * Static so it can be used without an instance. A bitmap switches the intent to image-only: no
     * text extra is added. The event is tracked only after the chooser starts, because the
     * IOException path returns earlier.
     */
    public static void shareToSystem(Activity activity, String shareContentTitle, String shareContent,
                                     String shareUrl, Bitmap shareImgBitmap) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        if (shareImgBitmap != null) {
            // If writing the image fails, a toast is shown and the chooser is not opened.
            try {
                // The PNG is always written to the same file name under the app's external files
                // dir, so each image share overwrites the previous one.
                String targetPath = activity.getExternalFilesDir(null).getAbsolutePath() + "/ithome/";
                File f = new File(targetPath);
                if (!f.exists()) {
                    f.mkdirs();
                }
                String imgUrl = targetPath + "timshare.png";
                OutputStream fOutputStream = new FileOutputStream(imgUrl);
                shareImgBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOutputStream);
                fOutputStream.flush();
                fOutputStream.close();
                // The authority string must match a FileProvider declared by the app, and the file
                // must sit under a path that provider exposes.
                Uri uri = FileProvider.getUriForFile(activity,
                        "com.jalvanex.ithome.fileprovider",
                        new File(imgUrl));
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                shareIntent.setType("image/*");
            } catch (IOException e) {
                Toast.makeText(activity, "分享失败，请重试", Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            // The content is preferred over the title, and a non-empty URL is appended after two
            // spaces. For example, content "" with title "T" and URL "u" gives "T  u"; all three
            // empty give "".
            String shareContentText = "";
            if (!TextUtils.isEmpty(shareContent)) {
                shareContentText += shareContent;
            } else if (!TextUtils.isEmpty(shareContentTitle)) {
                shareContentText += shareContentTitle;
            }
            if (!TextUtils.isEmpty(shareUrl)) {
                shareContentText += "  " + shareUrl;
            }
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareContentText);
            shareIntent.setType("text/plain");
        }
        activity.startActivity(Intent.createChooser(shareIntent, "分享到"));
        EventTracker.sendEventWithPairs(activity, CLICK_AGENT_PAGE_NAME, new String[][]{{"type", "系统分享"}});
    }

    /**
     * Delegates the message to UmengHelper and records an SMS event.
     */
    private void shareSms(String shareContentTitle, String shareUrl) {
        UmengHelper.getInstance().shareSms(mActivity, shareContentTitle, shareUrl);
        EventTracker.sendEventWithPairs(mActivity, CLICK_AGENT_PAGE_NAME, new String[][]{{"type", "短信"}});
    }

    /**
     * Strips at most one trailing full-width mark from the seven listed. For example, "你好，"
     * becomes "你好", and "你好，。" becomes "你好，". Callers use it before adding "..." so the ellipsis
     * does not follow punctuation.
     */
    private static String removeLastPunctuation(String input) {
        if (input.endsWith("，") || input.endsWith("。") || input.endsWith("：")
                || input.endsWith("？") || input.endsWith("！") || input.endsWith("、")
                || input.endsWith("；")) {
            int length = input.length();
            input = input.substring(0, length - 1);
        }
        return input;
    }

    /**
     * Shows a non-cancelable progress dialog and downloads an image on ThreadPoolHelper from the
     * server entry "getXiaochengxuImg" with a newsid query. It then re-renders the share card on
     * the main thread. itemType true renders the news card, false the comment card. resultCallback
     * gets onSuccess with the card, or onError("") when the download or the render yields null.
     */
    private void getXcxImg(final int newsId, final ResultCallback<Bitmap, String> resultCallback, final boolean itemType) {
        final ProgressDialog progressDialog = CommonUtils.createProgressDialog(mActivity);
        progressDialog.setMessage("请稍后...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                String xcxUrl = ServerInterfaceHelper.getInstance().get("getXiaochengxuImg") + "?newsid=" + newsId;
                HttpURLConnection connection = null;
                InputStream inputStream = null;
                Bitmap shareImgBitmap = null;
                try {
                    URL url = new URL(xcxUrl);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setDoInput(true);
                    // Connect and read each time out after 10 s. Any exception leaves
                    // shareImgBitmap null, which the main-thread step reports as an error.
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    connection.connect();
                    inputStream = connection.getInputStream();
                    try {
                        // BitmapFactory.decodeStream returns null for data it cannot decode, and
                        // that null is reported as an error too.
                        shareImgBitmap = BitmapFactory.decodeStream(inputStream);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Both cleanup steps swallow their own exceptions, so a failed close never
                    // hides the download result.
                    if (connection != null) {
                        try {
                            connection.disconnect();
                        } catch (Exception e) {
                        }
                    }
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (Exception e) {
                        }
                    }
                }

                final Bitmap finalShareImgBitmap = shareImgBitmap;
                // Returns to the main looper because the dialog and the view rendering must run on
                // the UI thread. The dialog is dismissed before any result is reported.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        if (finalShareImgBitmap != null) {
                            if (itemType) {
                                NewsCommentImgHelper.getNewsImg(mActivity, mImgVg, mIthomeRssItem, finalShareImgBitmap, new NewsCommentImgHelper.OnGetBitmapListener() {
                                    @Override
                                    public void onSuccess(Bitmap shareImgBitmap) {
                                        if (shareImgBitmap != null) {
                                            resultCallback.onSuccess(shareImgBitmap);
                                        } else {
                                            resultCallback.onError("");
                                        }
                                    }

                                    @Override
                                    public void onFailed() {

                                    }
                                });
                            } else {
                                NewsCommentImgHelper.getCommentImg(mActivity, mImgVg, mNewsTitle, mNewsLink,
                                        mCommentFloorAllEntity, mAvatarDrawable, mIsLapin, finalShareImgBitmap,
                                        new NewsCommentImgHelper.OnGetBitmapListener() {
                                            @Override
                                            public void onSuccess(@Nullable Bitmap shareImgBitmap) {
                                                if (shareImgBitmap != null) {
                                                    resultCallback.onSuccess(shareImgBitmap);
                                                } else {
                                                    resultCallback.onError("");
                                                }
                                            }

                                            @Override
                                            public void onFailed() {

                                            }
                                        });
                            }
                        } else {
                            resultCallback.onError("");
                        }
                    }
                });
            }
        });
    }

    private void showShareView(@Nullable final Bitmap bitmap, final onShareItemClickedCallback listener) {
        // Builds the whole sheet. The local views are captured by the listener closures below, and
        // hideBottomShareDialog later removes them from mBottomViewRoot.
        View view = View.inflate(mActivity, R.layout.dialog_share_news_comment, null);
        final RecyclerView rv_platform = (RecyclerView) view.findViewById(R.id.rv_platform);
        final RecyclerView rv_option = (RecyclerView) view.findViewById(R.id.rv_option);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        RelativeLayout rl_shareOption = (RelativeLayout) view.findViewById(R.id.rl_shareOption);
        final View mask = view.findViewById(R.id.mask);
        final TextView tv_shareUrl = (TextView) view.findViewById(R.id.tv_shareUrl);
        final TextView tv_shareImg = (TextView) view.findViewById(R.id.tv_shareImg);
        // Tints the link/image selector mask with the accent color and applies theme colors to the
        // sheet, the cancel button and the toggle background.
        CommonUtils.setDrawableColor(mask.getBackground(), ThemeHelper.getInstance().getColorAccent());
        view.setBackgroundColor(ThemeHelper.getInstance().getDialogBackgroundColor());
        CommonUtils.setBackgroundColors(tv_cancel, new int[]{
                ThemeHelper.getInstance().getGreyBtnBgColor()
        });
        CommonUtils.setDrawableColor(rl_shareOption.getBackground(), ThemeHelper.getInstance().getGreyBtnBgColor());
        tv_cancel.setTextColor(ThemeHelper.getInstance().getCoreTextColor(mActivity));
        tv_shareImg.setTextColor(ThemeHelper.getInstance().getCoreTextColor(mActivity));
        // Each scroll state change reapplies the accent color through RecyclerViewUtils, so the
        // accent survives scrolling.
        rv_platform.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                RecyclerViewUtils.applyScrollAccent(rv_platform, ThemeHelper.getInstance().getColorAccent());
            }
        });
        rv_option.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                RecyclerViewUtils.applyScrollAccent(rv_option, ThemeHelper.getInstance().getColorAccent());
            }
        });
        final View preview;
        // A preview exists only when a bitmap was rendered. It starts INVISIBLE, and the mode
        // logic near the end decides whether it fades in.
        if (bitmap != null) {
            preview = View.inflate(mActivity, R.layout.news_comment_img_share_preview, null);
            ImageView iv = (ImageView) preview.findViewById(R.id.iv);
            TextView tv_save = (TextView) preview.findViewById(R.id.tv_save);
            iv.setImageBitmap(bitmap);
            CommonUtils.setBackgroundColors(tv_save, new int[]{
                    Color.parseColor("#66000000")
            });
            tv_save.setOnClickListener(new SafeClickListener() {
                @Override
                public void doClick(View v) {
                    String imgName = "";
                    // File names depend on the share type. For example, newsid 123 gives
                    // "news_share_123.png", so saving the same item twice reuses a name, while
                    // OTHER uses the current time for a new name on each save. A save failure
                    // message comes back through onError and is shown as a toast.
                    switch (mShareType) {
                        case SHARE_TYPE_NEWS:
                            imgName = "news_share_" + mIthomeRssItem.getNewsid();
                            break;
                        case SHARE_TYPE_COMMENT:
                            imgName = "comment_share_" + mCommentFloorAllEntity.getM().getCi();
                            break;
                        case SHARE_TYPE_OTHER:
                            imgName = "other_share_" + System.currentTimeMillis();
                            break;
                        case SHARE_TYPE_QUAN_POST:
                            imgName = "quan_share_" + mPostId;
                            break;
                        case SHARE_TYPE_QUAN_REPLY:
                            imgName = "quan_share_reply_" + replyModel.getCi();
                            break;
                    }
                    imgName = imgName + ".png";
                    ImageUtils.savePictureBitmap(mActivity, bitmap, imgName, new ResultCallback<String, String>() {
                        @Override
                        public void onSuccess(String data) {
                            ToastHelper.showShort(data);
                        }

                        @Override
                        public void onError(String message) {
                            ToastHelper.showShort(message);
                        }
                    });
                }
            });
            preview.setVisibility(View.INVISIBLE);
        } else {
            preview = null;
        }
        // A full-screen translucent layer added before the preview and the sheet, so those draw
        // above it. Tapping it closes the sheet and any open link-type picker.
        final View bgMask = new View(mActivity);
        bgMask.setBackgroundColor(Color.parseColor("#50000000"));
        bgMask.setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                hideBottomShareDialog(view, bgMask, preview);
                if (mWeixinTypeView != null) {
                    hideWeixinTypeView(mWeixinTypeView, null);
                }
            }
        });
        bgMask.setVisibility(View.INVISIBLE);
        bgMask.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mBottomViewRoot.addView(bgMask);
        if (preview != null) {
            mBottomViewRoot.addView(preview);
            // On these two activities, the preview is pushed down 27 dp from its inflated top
            // margin.
            if (mActivity instanceof MainActivity || mActivity instanceof UserPageActivity) {
                FrameLayout.LayoutParams imgPreviewParams = (FrameLayout.LayoutParams) preview.getLayoutParams();
                imgPreviewParams.setMargins(imgPreviewParams.leftMargin, imgPreviewParams.topMargin + CommonUtils.dpToPx(mActivity, 27),
                        imgPreviewParams.rightMargin, imgPreviewParams.bottomMargin);
                preview.setLayoutParams(imgPreviewParams);
            }
        }
        rv_platform.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        rv_option.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        List<ShareTypeEntity> data_platform = new ArrayList<>();
        // With no custom list, platforms come in the order given by
        // UmengHelper.getShareClickSortList. Otherwise only the type 0 entries of mMediaList other
        // than EMAIL are used, in list order; EMAIL goes to the option row.
        if (mMediaList == null || mMediaList.isEmpty()) {
            // Default platform order comes from UmengHelper's sort list. Each key is mapped by
            // getShareTypeEntity, which returns null for keys outside its seven known names.
            for (SharePlatformSortEntity sortEntity : UmengHelper.getShareClickSortList()) {
                data_platform.add(getShareTypeEntity(sortEntity.getPlatform()));
            }
        } else {
            for (ShareTypeEntity shareTypeEntity : mMediaList) {
                if (shareTypeEntity.getType() == 0 && shareTypeEntity.getPlatform() != SHARE_MEDIA.EMAIL) {
                    // Relies on SHARE_MEDIA.getName returning the same keys that
                    // getShareTypeEntity switches on.
                    data_platform.add(getShareTypeEntity(shareTypeEntity.getPlatform().getName()));
                }
            }
        }
        final ShareAdapter shareAdapter_platform = new ShareAdapter(data_platform);
        rv_platform.setAdapter(shareAdapter_platform);
        List<ShareTypeEntity> data_option = new ArrayList<>();
        // Default option row: system share (code 1), copy (code 2), SMS (code 3), and email as a
        // platform entry. With a custom list, only email, code 1 and code 3 entries are added, in
        // list order, so a copy entry comes only from the defaults.
        if (mMediaList == null || mMediaList.isEmpty()) {
            data_option.add(new ShareTypeEntity(R.drawable.news_comment_share_system, "系统分享", null, 1));
            data_option.add(new ShareTypeEntity(R.drawable.news_comment_share_copy, (mShareType == SHARE_TYPE_OTHER && TextUtils.isEmpty(mTargetUrl)) ? "复制文本" : "复制链接", null, 2));
            data_option.add(new ShareTypeEntity(R.drawable.news_comment_share_sms, "短信", null, 3));
            data_option.add(new ShareTypeEntity(R.drawable.news_comment_share_mail, "邮件", SHARE_MEDIA.EMAIL, 0));
        } else {
            for (ShareTypeEntity shareTypeEntity : mMediaList) {
                if (shareTypeEntity.getType() == 0 && shareTypeEntity.getPlatform() == SHARE_MEDIA.EMAIL) {
                    data_option.add(new ShareTypeEntity(R.drawable.news_comment_share_mail, "邮件", SHARE_MEDIA.EMAIL, 0));
                } else if (shareTypeEntity.getType() == 1) {
                    data_option.add(new ShareTypeEntity(R.drawable.news_comment_share_system, "系统分享", null, 1));
                } else if (shareTypeEntity.getType() == 3) {
                    data_option.add(new ShareTypeEntity(R.drawable.news_comment_share_sms, "短信", null, 3));
                }
            }
        }
        final ShareAdapter shareAdapter_option = new ShareAdapter(data_option);
        rv_option.setAdapter(shareAdapter_option);
        BaseAdapter.OnItemClickListener onItemClickListener;
        // One listener serves both rows. Entries with a platform, including email, take the
        // platform branch in the route callbacks; entries without one take the code branch.
        shareAdapter_platform.setOnItemClickListener(onItemClickListener = new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, int position, View itemView) {
                final ShareTypeEntity shareTypeEntity = (ShareTypeEntity) adapter.getItem(position);
                boolean needImg = false; //false为链接形式
                // Image mode needs both the image tab's tag "1" and an existing bitmap, so link
                // mode is used whenever no preview was rendered.
                if (tv_shareImg.getTag() != null && TextUtils.equals(tv_shareImg.getTag().toString(), "1") && bitmap != null) {
                    needImg = true;
                }
                // Stored choice for the link type: 0 asks each time; the picker's checkbox writes
                // 1 for Xcx or 2 for a normal link.
                int weixinDefaultType = (int) SharePrefUtils.getPreference(mActivity, "weixinShareTypeDefault", 0);
                // Because the last clause requires WEIXIN, WEIXIN_CIRCLE never opens the picker.
                // The picker also needs link mode, a route other than OTHER, and a stored choice
                // of 0.
                boolean showWeixinShareType = weixinDefaultType == 0 && shareTypeEntity.platform != null
                        && (shareTypeEntity.platform == SHARE_MEDIA.WEIXIN || shareTypeEntity.platform == SHARE_MEDIA.WEIXIN_CIRCLE)
                        && mShareType != SHARE_TYPE_OTHER && !needImg && shareTypeEntity.platform == SHARE_MEDIA.WEIXIN;//非图片形式，分享可选链接类型
                // The picker is shown only when Xcx is enabled. Its answer becomes shareXcx, and
                // needImg is forced to false. Until the user answers, the sheet stays open and no
                // click is recorded.
                if (showWeixinShareType && mShareXcx) {
                    showWeixinTypeView(view.getHeight(), false, new ResultCallback<Boolean, String>() {
                        @Override
                        public void onSuccess(Boolean data) {
                            mClickedShareItem = true;
                            mShareTypeEntity = shareTypeEntity;
                            listener.onClicked(false, shareTypeEntity, data);
                            hideBottomShareDialog(view, bgMask, preview);
                        }

                        @Override
                        public void onError(String message) {
                        }
                    });
                } else {
                    mClickedShareItem = true;
                    mShareTypeEntity = shareTypeEntity;
                    // shareXcx here is true only when the stored choice is 1, Xcx is enabled and
                    // the route is not OTHER. A stored choice of 2 always sends a normal link.
                    listener.onClicked(needImg, shareTypeEntity, weixinDefaultType == 1 && mShareXcx && mShareType != SHARE_TYPE_OTHER);
                    hideBottomShareDialog(view, bgMask, preview);
                }
                // Runs right after the click, even before a picker answer arrives. It stores 1 for
                // image mode and 0 otherwise, but only when a preview existed; the mode logic
                // below reads it to preselect image mode next time.
                if (bitmap != null) {
                    SettingsStore.putValue("lastShareType", !needImg ? 0 : 1);
                }
            }

            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, int position, View itemView) {

            }
        });
        shareAdapter_option.setOnItemClickListener(onItemClickListener);
        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            // Computed once: the screen width minus 245 dp, divided by 4, is used as every item's
            // right gap. For example, on a 1080 px screen where 245 dp is 735 px, each gap is 86
            // px.
            private int space = (CommonUtils.getDisplayWidth(mActivity) - CommonUtils.dpToPx(mActivity, 245)) / 4;

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.right = space;
            }
        };
        rv_platform.addItemDecoration(itemDecoration);
        rv_option.addItemDecoration(itemDecoration);
        tv_cancel.setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                hideBottomShareDialog(view, bgMask, preview);
            }
        });
        // Tag "1" marks link mode. A repeat tap returns early; otherwise the labels and mask
        // animate over and any preview fades out in 200 ms, then becomes INVISIBLE.
        tv_shareUrl.setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                if (tv_shareUrl.getTag() != null && TextUtils.equals(tv_shareUrl.getTag().toString(), "1")) {
                    return;
                }
                tv_shareUrl.setTag("1");
                tv_shareImg.setTag(null);
                changeTypeMask(tv_shareUrl, tv_shareImg, mask, true);
                if (preview != null) {
                    Animation animation = AnimationUtils.loadAnimation(mActivity, android.R.anim.fade_out);
                    animation.setDuration(200);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            preview.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    preview.startAnimation(animation);
                }
            }
        });
        // Without a preview, it shows a toast telling the user to close and retry. Otherwise it
        // selects image mode and fades the preview in.
        tv_shareImg.setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                if (preview == null) {
                    Toast.makeText(mActivity, "生成分享图片失败，请关闭分享菜单后重试", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (tv_shareImg.getTag() != null && TextUtils.equals(tv_shareImg.getTag().toString(), "1")) {
                    return;
                }
                tv_shareImg.setTag("1");
                tv_shareUrl.setTag(null);
                changeTypeMask(tv_shareUrl, tv_shareImg, mask, false);
                Animation animation = AnimationUtils.loadAnimation(mActivity, android.R.anim.fade_in);
                animation.setDuration(200);
                preview.setVisibility(View.VISIBLE);
                preview.startAnimation(animation);
            }
        });


        // Three layouts. Without a preview, the toggle is hidden and cancel becomes a full-width
        // 60 dp ripple button. The comment and quan reply routes force image mode and hide the
        // toggle in the same way. The remaining routes with a preview start in link mode, unless
        // the last stored mode was image.
        if (preview == null) {
            rl_shareOption.setVisibility(View.GONE);
            RelativeLayout.LayoutParams cancelParams = (RelativeLayout.LayoutParams) tv_cancel.getLayoutParams();
            cancelParams.height = CommonUtils.dpToPx(mActivity, 60);
            cancelParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            cancelParams.topMargin = CommonUtils.dpToPx(mActivity, 7);
            cancelParams.leftMargin = 0;
            tv_cancel.setLayoutParams(cancelParams);
            TypedValue outValue = new TypedValue();
            mActivity.getTheme().resolveAttribute(R.attr.selectableItemBackground, outValue, true);
            tv_cancel.setBackgroundResource(outValue.resourceId);
        } else if (preview != null && (mShareType == SHARE_TYPE_COMMENT || mShareType == SHARE_TYPE_QUAN_REPLY)) {
            Animation animation = AnimationUtils.loadAnimation(mActivity, android.R.anim.fade_in);
            animation.setDuration(200);
            preview.setVisibility(View.VISIBLE);
            preview.startAnimation(animation);
            tv_shareImg.setTag("1");
            rl_shareOption.setVisibility(View.GONE);
            RelativeLayout.LayoutParams cancelParams = (RelativeLayout.LayoutParams) tv_cancel.getLayoutParams();
            cancelParams.height = CommonUtils.dpToPx(mActivity, 60);
            cancelParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            cancelParams.topMargin = CommonUtils.dpToPx(mActivity, 7);
            cancelParams.leftMargin = 0;
            tv_cancel.setLayoutParams(cancelParams);
            TypedValue outValue = new TypedValue();
            mActivity.getTheme().resolveAttribute(R.attr.selectableItemBackground, outValue, true);
            tv_cancel.setBackgroundResource(outValue.resourceId);
        } else {
            // Preselects image mode without animation. It sets the tags, the label colors and the
            // 85 dp mask offset to the end state that changeTypeMask would produce.
            if ((int) SettingsStore.getValue("lastShareType", 0) == 1) {
                Animation animation = AnimationUtils.loadAnimation(mActivity, android.R.anim.fade_in);
                animation.setDuration(200);
                preview.setVisibility(View.VISIBLE);
                preview.startAnimation(animation);
                tv_shareImg.setTag("1");
                tv_shareImg.setTag("1");
                tv_shareUrl.setTag(null);
                tv_shareUrl.setTextColor(ThemeHelper.getInstance().getCoreTextColor(mActivity));
                tv_shareImg.setTextColor(Color.WHITE);
                mask.setTranslationX(CommonUtils.dpToPx(mActivity, 85));
            }
        }
        // An empty click listener makes the sheet consume taps, so touches on it never fall
        // through to bgMask and close it.
        view.setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
            }
        });
        // Added invisible, pinned to the bottom with wrap-content height; its height is not known
        // yet.
        view.setVisibility(View.INVISIBLE);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        view.setLayoutParams(params);
        mBottomViewRoot.addView(view);
        // Deferred to a later main-thread message so the sheet has a measured height. The
        // preview's scroll view gets a bottom margin equal to that height, keeping the image above
        // the sheet; the sheet is moved down by its height and then slid up.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (preview != null) {
                    ScrollView sv = (ScrollView) preview.findViewById(R.id.sv);
                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) sv.getLayoutParams();
                    lp.bottomMargin = view.getHeight();
                    sv.setLayoutParams(lp);
                }
                view.setTranslationY(view.getHeight());
                showBottomView(view, bgMask);
                // The back key now closes the sheet. This replaces the activity's current back
                // listener, and hideBottomShareDialog later clears it to null.
                mActivity.setBackListener(new BaseActivity.BackKeyListener() {
                    @Override
                    public void onBack() {
                        hideBottomShareDialog(view, bgMask, preview);
                    }
                });
            }
        });
    }

    /**
     * Maps seven platform keys to entries carrying an icon, a label, a share title, a SHARE_MEDIA
     * value and code 0. Any other key returns null, and a null key throws NullPointerException
     * from the string switch.
     */
    public static ShareTypeEntity getShareTypeEntity(String name) {
        ShareTypeEntity shareTypeEntity = null;
        switch (name) {
            case "wxsession":
                shareTypeEntity = new ShareTypeEntity(R.drawable.news_comment_share_weixin, "微信", "分享到微信", SHARE_MEDIA.WEIXIN, 0);
                break;
            case "wxtimeline":
                shareTypeEntity = new ShareTypeEntity(R.drawable.news_comment_share_weixincircle, "朋友圈", "分享到朋友圈", SHARE_MEDIA.WEIXIN_CIRCLE, 0);
                break;
            case "qq":
                shareTypeEntity = new ShareTypeEntity(R.drawable.news_comment_share_qq, "QQ", "分享到QQ好友", SHARE_MEDIA.QQ, 0);
                break;
            case "qzone":
                shareTypeEntity = new ShareTypeEntity(R.drawable.news_comment_share_qzone, "QQ空间", "分享到QQ空间", SHARE_MEDIA.QZONE, 0);
                break;
            case "sina":
                shareTypeEntity = new ShareTypeEntity(R.drawable.news_comment_share_weibo, "微博", "分享到微博", SHARE_MEDIA.SINA, 0);
                break;
            case "pocket":
                shareTypeEntity = new ShareTypeEntity(R.drawable.news_comment_share_pocket, "Pocket", "分享到Pocket", SHARE_MEDIA.POCKET, 0);
                break;
            case "dingtalk":
                shareTypeEntity = new ShareTypeEntity(R.drawable.news_comment_share_dingding, "钉钉", "分享到钉钉", SHARE_MEDIA.DINGTALK, 0);
                break;
        }
        return shareTypeEntity;
    }

    /**
     * Slides a picker over the sheet, sized to the given height so it covers the sheet. type true
     * uses QR-code wording and false link wording; the call in showShareView passes false. The
     * current back listener is saved so closing the picker gives back control of the back key to
     * the sheet.
     */
    @SuppressLint("RestrictedApi")
    private void showWeixinTypeView(int height, boolean type, ResultCallback<Boolean, String> resultCallback) {
        View view = View.inflate(mActivity, R.layout.dialog_weixin_share_type, null);
        ImageButton iv_close = (ImageButton) view.findViewById(R.id.iv_close);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        TextView tv_xcx = (TextView) view.findViewById(R.id.tv_xcx);
        TextView tv_normal = (TextView) view.findViewById(R.id.tv_normal);
        final AppCompatCheckBox cb_default = (AppCompatCheckBox) view.findViewById(R.id.cb_default);
        mWeixinTypeView = view;
        final BaseActivity.BackKeyListener backCallback = mActivity.getBackListener();
        view.setBackgroundColor(ThemeHelper.getInstance().getDialogBackgroundColor());
        tv_title.setTextColor(ThemeHelper.getInstance().getCoreTextColor(mActivity));
        tv_xcx.setTextColor(ThemeHelper.getInstance().getCoreTextColor(mActivity));
        tv_normal.setTextColor(ThemeHelper.getInstance().getCoreTextColor(mActivity));
        CommonUtils.setBackgroundColors(tv_xcx, new int[]{
                ThemeHelper.getInstance().getGreyBtnBgColor()
        });
        CommonUtils.setBackgroundColors(tv_normal, new int[]{
                ThemeHelper.getInstance().getGreyBtnBgColor()
        });
        cb_default.setTextColor(ThemeHelper.getInstance().getCoreTextColor(mActivity));
        // The checkbox tint uses the red theme color when checked and the normal control color
        // when unchecked.
        cb_default.setSupportButtonTintList(new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_checked},
                        new int[]{-android.R.attr.state_checked}
                },
                new int[]{
                        ThemeHelper.getInstance().getIthomeRedColor(),
                        ContextCompat.getColor(mActivity, R.color.colorControlNormal)
                }
        ));
        tv_title.setText(type ? "选择微信分享二维码类型" : "选择微信分享链接类型");
        tv_xcx.setText(type ? "小程序码" : "小程序链接");
        tv_normal.setText(type ? "网页链接二维码" : "网页链接");
        iv_close.setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                hideWeixinTypeView(view, backCallback);
            }
        });
        // While the picker is up, the back key closes only the picker and restores the saved
        // listener.
        mActivity.setBackListener(new BaseActivity.BackKeyListener() {
            @Override
            public void onBack() {
                hideWeixinTypeView(view, backCallback);
            }
        });
        tv_xcx.setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                // The picker is hidden before the callback runs, because the callback closes the
                // sheet and clears the back listener. A checked box then stores 1, so later taps
                // skip the picker.
                hideWeixinTypeView(view, backCallback);
                resultCallback.onSuccess(true);
                if (cb_default.isChecked()) {
                    SharePrefUtils.putPreference(mActivity, "weixinShareTypeDefault", 1);
                }
            }
        });
        tv_normal.setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                // Same order as the Xcx button; a checked box stores 2, so later taps send a
                // normal link without asking.
                hideWeixinTypeView(view, backCallback);
                resultCallback.onSuccess(false);
                if (cb_default.isChecked()) {
                    SharePrefUtils.putPreference(mActivity, "weixinShareTypeDefault", 2);
                }
            }
        });
        view.setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
            }
        });
        view.setVisibility(View.INVISIBLE);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        params.gravity = Gravity.BOTTOM;
        view.setLayoutParams(params);
        mBottomViewRoot.addView(view);
        // Uses the same deferred slide-in as the sheet: once measured, the picker moves down by
        // its own height and animates to 0 over 250 ms.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                view.setTranslationY(view.getHeight());
                view.animate().translationY(0)
                        .setDuration(250)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                view.setVisibility(View.VISIBLE);
                            }
                        }).start();
            }
        });
    }

    /**
     * The back listener is restored and mWeixinTypeView is cleared at once. The view itself is
     * removed only when its 250 ms slide-out ends.
     */
    private void hideWeixinTypeView(final View view, BaseActivity.BackKeyListener backCallback) {
        view.animate().translationY(view.getHeight())
                .setDuration(250)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (view.getParent() != null) {
                            ((ViewGroup) view.getParent()).removeView(view);
                        }
                    }
                }).start();
        mActivity.setBackListener(backCallback);
        mWeixinTypeView = null;
    }

    /**
     * The sheet turns visible as its 250 ms slide starts, and the mask fades in. Activity gestures
     * stay off until hideBottomShareDialog turns them on again.
     */
    private void showBottomView(final View view, final View mask) {
        view.animate().translationY(0)
                .setDuration(250)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        view.setVisibility(View.VISIBLE);
                    }
                })
                .start();
        Animation animation = AnimationUtils.loadAnimation(mActivity, android.R.anim.fade_in);
        animation.setDuration(250);
        mask.setVisibility(View.VISIBLE);
        mask.startAnimation(animation);
        mActivity.setGestureEnabled(false);
    }

    /**
     * Every close path ends here. The preview is removed at once, while the sheet slides out and
     * the mask fades out before removal. Gestures come back on, the back listener is cleared, the
     * dismiss listener runs, and a failure is reported only if no item was clicked.
     */
    private void hideBottomShareDialog(final View view, final View mask, final View preview) {
        if (preview != null && preview.getParent() != null) {
            ((ViewGroup) preview.getParent()).removeView(preview);
        }
        view.animate().translationY(view.getHeight())
                .setDuration(250)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (view.getParent() != null) {
                            ((ViewGroup) view.getParent()).removeView(view);
                        }
                    }
                })
                .start();
        Animation animation = AnimationUtils.loadAnimation(mActivity, android.R.anim.fade_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (mask.getParent() != null) {
                    ((ViewGroup) mask.getParent()).removeView(mask);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        animation.setDuration(250);
        mask.startAnimation(animation);
        mActivity.setGestureEnabled(true);
        mActivity.setBackListener(null);
        if (mOnDialogDismissListener != null) {
            mOnDialogDismissListener.onDismiss();
        }
        if (mOnShareResultCallback != null && !mClickedShareItem) {
            mOnShareResultCallback.onResult(false, null);
        }
    }

    /**
     * Swaps the selected label. The chosen label animates to white and the other to the theme text
     * color, each from its current color, so a tap in mid-transition continues smoothly. The mask
     * slides to 0 for link mode or 85 dp for image mode.
     */
    private void changeTypeMask(final TextView tv_shareUrl, final TextView tv_shareImg, final View mask, final boolean shareUrl) {
        int startColor1 = tv_shareUrl.getCurrentTextColor();
        int endColor1 = shareUrl ? Color.WHITE : ThemeHelper.getInstance().getCoreTextColor(mActivity);
        int startColor2 = tv_shareImg.getCurrentTextColor();
        int endColor2 = shareUrl ? ThemeHelper.getInstance().getCoreTextColor(mActivity) : Color.WHITE;
        // ofInt alone would interpolate the packed color as one integer; ArgbEvaluator blends each
        // channel separately instead.
        ValueAnimator valueAnimator1 = ValueAnimator.ofInt(startColor1, endColor1).setDuration(200);
        valueAnimator1.setEvaluator(new ArgbEvaluator());
        valueAnimator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                tv_shareUrl.setTextColor((Integer) animation.getAnimatedValue());
            }
        });
        ValueAnimator valueAnimator2 = ValueAnimator.ofInt(startColor2, endColor2).setDuration(200);
        valueAnimator2.setEvaluator(new ArgbEvaluator());
        valueAnimator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                tv_shareImg.setTextColor((Integer) animation.getAnimatedValue());
            }
        });
        valueAnimator1.start();
        valueAnimator2.start();
        float distance = shareUrl ? 0 : CommonUtils.dpToPx(mActivity, 85);
        mask.animate().translationX(distance).start();
    }

    public ShareTask setImgVg(ViewGroup imgVg) {
        mImgVg = imgVg;
        return this;
    }

    public ShareTask setIthomeRssItem(IthomeRssItem ithomeRssItem) {
        mIthomeRssItem = ithomeRssItem;
        return this;
    }

    /**
     * Affects only the NEWS and QUAN_POST routes; comments and replies always render an image.
     */
    public ShareTask setShareImgWhenShareNews(boolean shareImgWhenShareNews) {
        mShareImgWhenShareNews = shareImgWhenShareNews;
        return this;
    }

    /**
     * Empty input is ignored and the current value is kept, which is "" unless an earlier call set
     * one.
     */
    public ShareTask setNewsTitle(String newsTitle) {
        if (!TextUtils.isEmpty(newsTitle)) {
            this.mNewsTitle = newsTitle;
        }
        return this;
    }

    public ShareTask setNewsLink(String newsLink) {
        if (!TextUtils.isEmpty(newsLink)) {
            this.mNewsLink = newsLink;
        }
        return this;
    }

    public ShareTask setAvatarDrawable(Drawable avatarDrawable) {
        mAvatarDrawable = avatarDrawable;
        return this;
    }

    /**
     * The argument must be non-null, since its post id is read at once. A later setQuanPostId call
     * overrides that id.
     */
    public ShareTask setPostShareInfo(NewsCommentImgHelper.PostShareInfo postShareInfo) {
        this.postShareInfo = postShareInfo;
        this.mPostId = postShareInfo.getPostId();
        return this;
    }

    public ShareTask setReplyModel(ReplyModel replyModel) {
        this.replyModel = replyModel;
        return this;
    }

    public ShareTask setCommentFloorAllEntity(CommentFloorAllEntity commentFloorAllEntity) {
        mCommentFloorAllEntity = commentFloorAllEntity;
        return this;
    }

    public ShareTask setBottomViewRoot(ViewGroup bottomViewRoot) {
        mBottomViewRoot = bottomViewRoot;
        return this;
    }

    public ShareTask setLapin(boolean lapin) {
        mIsLapin = lapin;
        return this;
    }

    public ShareTask setNewsId(int newsId) {
        mNewsId = newsId;
        return this;
    }

    /**
     * Null or empty input becomes "", which the OTHER route's concatenation and emptiness checks
     * depend on.
     */
    public ShareTask setTitle(String title) {
        mTitle = TextUtils.isEmpty(title) ? "" : title;
        return this;
    }

    public ShareTask setContent(String content) {
        mContent = TextUtils.isEmpty(content) ? "" : content;
        return this;
    }

    public ShareTask setImgUrl(String imgUrl) {
        mImgUrl = TextUtils.isEmpty(imgUrl) ? "" : imgUrl;
        return this;
    }

    public ShareTask setImgRes(int imgRes) {
        mImgRes = imgRes;
        return this;
    }

    public ShareTask setTargetUrl(String targetUrl) {
        mTargetUrl = TextUtils.isEmpty(targetUrl) ? "" : targetUrl;
        return this;
    }

    public ShareTask setOnDialogDismissListener(onDialogDismissListener onDialogDismissListener) {
        mOnDialogDismissListener = onDialogDismissListener;
        return this;
    }

    public ShareTask setQuanPostId(int postId) {
        this.mPostId = postId;
        return this;
    }

    /**
     * Consulted only by the OTHER route, and only for entries with a platform.
     */
    public ShareTask setOnSharePlatformHandleProxy(onSharePlatformHandleProxy onSharePlatformHandleProxy) {
        this.mOnSharePlatformHandleProxy = onSharePlatformHandleProxy;
        return this;
    }

    /**
     * On the OTHER route, each click reports its own result. On every route, closing without a
     * click reports (false, null).
     */
    public ShareTask setOnShareResultCallback(onShareResultCallback onShareResultCallback) {
        this.mOnShareResultCallback = onShareResultCallback;
        return this;
    }

    public ShareTask setMediaList(List<ShareTypeEntity> list) {
        mMediaList = list;
        return this;
    }

    /**
     * Returns false without an activity, and also when any required field for the type is missing.
     * NEWS and COMMENT need their item, mImgVg and mBottomViewRoot; OTHER and QUAN_POST need only
     * mBottomViewRoot. QUAN_REPLY matches no case and needs only the activity.
     */
    private boolean checkData() {
        boolean result = mActivity != null;
        switch (mShareType) {
            case SHARE_TYPE_NEWS:
                result = result && mIthomeRssItem != null && mImgVg != null && mBottomViewRoot != null;
                break;
            case SHARE_TYPE_COMMENT:
                result = result && mCommentFloorAllEntity != null && mImgVg != null && mBottomViewRoot != null;
                break;
            case SHARE_TYPE_OTHER:
            case SHARE_TYPE_QUAN_POST:
                result = result && mBottomViewRoot != null;
                break;
        }
        return result;
    }

    public interface ShareViewVgHolder {
        FrameLayout getShareViewVg();

        ViewGroup getPageRootView();
    }

    /**
     * SOURCE retention limits this to lint checks on annotated ints such as mShareType; nothing is
     * kept at run time.
     */
    @IntDef({SHARE_TYPE_NEWS, SHARE_TYPE_COMMENT, SHARE_TYPE_OTHER, SHARE_TYPE_QUAN_POST, SHARE_TYPE_QUAN_REPLY})
    @Retention(RetentionPolicy.SOURCE)
    @interface ShareType {
    }

    /**
     * Binds one row item. The item background and icon alpha follow the night theme. Option and
     * email icons are tinted grey except for code 5, which is drawn as is; platform icons are
     * drawn as is.
     */
    private static class ShareAdapter extends BaseAdapter<ShareTypeEntity, BaseViewHolder> {

        private ShareAdapter(@Nullable List<ShareTypeEntity> data) {
            super(R.layout.item_news_comment_share_dialog, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, ShareTypeEntity item) {
            super.convert(holder, item);
            TypedValue outValue = new TypedValue();
            holder.convertView.getContext().getTheme().resolveAttribute(R.attr.selectableItemBackgroundBorderless, outValue, true);
            holder.convertView.setBackgroundResource(outValue.resourceId);
            holder.setBackgroundRes(R.id.iv, !ThemeHelper.getInstance().isColorReverse() ?
                    R.drawable.shape_bg_news_comment_share_item : R.drawable.shape_bg_news_comment_share_item_night)
                    .setAlpha(R.id.iv, ThemeHelper.getInstance().getImgAlpha())
                    .setTextColor(R.id.tv, ThemeHelper.getInstance().getCoreTextColor());
            if (item.platform == null || item.platform == SHARE_MEDIA.EMAIL) {
                if (item.type == 5) {
                    holder.setImageResource(R.id.iv, item.drawable);
                } else {
                    holder.setImageDrawable(R.id.iv, ThemeHelper.getTintDrawable(item.drawable, ThemeHelper.getInstance().getGreyIconColor()));
                }
            } else {
                holder.setImageResource(R.id.iv, item.drawable);
            }
            holder.setText(R.id.tv, item.title);
        }
    }

    /**
     * An entry with a platform goes to the Umeng branch of each route. One without a platform uses
     * code 1, 2 or 3. The enclosing class reads the private fields directly.
     */
    public static class ShareTypeEntity {
        @DrawableRes
        private int drawable;
        private String title, shareTitle;
        private SHARE_MEDIA platform;
        private int type;

        public ShareTypeEntity(@DrawableRes int drawable, String title, SHARE_MEDIA platform, int type) {
            this.drawable = drawable;
            this.title = title;
            this.platform = platform;
            this.type = type;
        }

        /**
         * Only this constructor sets shareTitle, so getShareTitle returns null for entries built
         * with the four-argument form.
         */
        public ShareTypeEntity(@DrawableRes int drawable, String title, String shareTitle, SHARE_MEDIA platform, int type) {
            this.drawable = drawable;
            this.title = title;
            this.shareTitle = shareTitle;
            this.platform = platform;
            this.type = type;
        }

        public SHARE_MEDIA getPlatform() {
            return platform;
        }

        public int getType() {
            return type;
        }

        public int getDrawable() {
            return drawable;
        }

        public String getShareTitle() {
            return shareTitle;
        }
    }

    /**
     * Pairs a platform key with a count; showShareView reads only the key, in the order
     * UmengHelper returns them.
     */
    public static class SharePlatformSortEntity {
        private String platform;
        private int count;

        public SharePlatformSortEntity(String platform, int count) {
            this.platform = platform;
            this.count = count;
        }

        public String getPlatform() {
            return platform;
        }

        public void setPlatform(String platform) {
            this.platform = platform;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }

    /**
     * Implemented by each route. needImg selects image or link mode, and shareXcx carries the
     * picker answer or the stored choice.
     */
    private interface onShareItemClickedCallback {
        void onClicked(boolean needImg, ShareTypeEntity shareTypeEntity, boolean shareXcx);
    }

    public interface onDialogDismissListener {
        void onDismiss();
    }

    /**
     * Receives the raw mImgUrl, which can be "" or null, not the default image the built-in path
     * substitutes.
     */
    public interface onSharePlatformHandleProxy {
        void onHandle(ShareTypeEntity shareTypeEntity, String targetUrl, String title, String imgUrl, String content);
    }

    /**
     * shareTypeEntity is null when the sheet was closed without a click.
     */
    public interface onShareResultCallback {
        void onResult(boolean success, ShareTypeEntity shareTypeEntity);
    }
}
