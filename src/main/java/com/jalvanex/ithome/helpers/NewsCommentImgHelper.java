/*
 * Builds shareable images of a news item, a news comment, a forum post or a post reply. Each
 * renderer inflates its own layout, fills the views and adds the layout invisibly to the caller's
 * root so that it gets laid out. On the main thread it then draws the content container onto an
 * ARGB_8888 canvas, passes the bitmap to the OnGetBitmapListener, and removes the layout one
 * second later. The post and reply renderers first load the author's avatar on a pool thread, then
 * switch back to draw. PostShareInfo holds post fields, and the makePostShareInfo overloads fill
 * it from either forum item type.
 */
package com.jalvanex.ithome.helpers;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.example.ruanmeiauthshare.JalvanexAuthShareActivity;
import com.jalvanex.emotionkeyboard.emoji.EmojiManager;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.entities.CommentFloorAllEntity;
import com.jalvanex.ithome.entities.CommentFloorEntity;
import com.jalvanex.ithome.entities.IthomeQuanItem;
import com.jalvanex.ithome.entities.IthomeQuanItemAll;
import com.jalvanex.ithome.entities.IthomeRssItem;
import com.jalvanex.ithome.entities.ReplyModel;
import com.jalvanex.ithome.utils.Logger;
import com.jalvanex.ithome.utils.QrCodeHelper;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.ScaledImageSpan;

import java.io.IOException;
import java.io.InputStream;

/**
 * All entry points are static and the class keeps no fields, so each call makes its own views,
 * Handler and bitmap and shares no state with other calls.
 */
public class NewsCommentImgHelper {

    /**
     * Renders a news card with title, time, source, shortened description and QR codes.
     * root.addView runs on the calling thread before anything is posted, so call this from the
     * main thread.
     */
    public static void getNewsImg(final Activity activity, final ViewGroup root, @NonNull IthomeRssItem item, final Bitmap xcxCode, final OnGetBitmapListener listener) {
        // With no item or root, the listener receives null at once and no view is inflated; the
        // toast appears only when Logger is enabled.
        if (item == null || root == null) {
            listener.onSuccess(null);
            if (Logger.isEnabled()) {
                Toast.makeText(activity, "分享实体或跟视图为空", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        // Inflated with no parent so the share layout is built detached; it joins root only after
        // every field is filled.
        View shareView = View.inflate(activity, R.layout.news_share_img, null);
        final LinearLayout ll_content = (LinearLayout) shareView.findViewById(R.id.ll_content);
        TextView tv_newsTitle = (TextView) shareView.findViewById(R.id.tv_newsTitle);
        TextView tv_date = (TextView) shareView.findViewById(R.id.tv_date);
        TextView tv_source = (TextView) shareView.findViewById(R.id.tv_source);
        TextView tv_content = (TextView) shareView.findViewById(R.id.tv_content);
        ImageView iv_xcxCode = (ImageView) shareView.findViewById(R.id.iv_xcxCode);
        ImageView iv_qrcode = (ImageView) shareView.findViewById(R.id.iv_qrcode);
        LinearLayout ll_xcxCode = (LinearLayout) shareView.findViewById(R.id.ll_xcxCode);

        tv_newsTitle.setText(item.getTitle());
        // The post date is formatted to minute precision, without seconds.
        tv_date.setText(CommonUtils.formatTime(item.getPostdate(), "yyyy-MM-dd HH:mm"));
        String description = item.getDescription();
        //去掉末尾的标点后再加省略号
        boolean endStr = description.endsWith("，") || description.endsWith("。") || description.endsWith("：") ||
                description.endsWith("？") || description.endsWith("！") || description.endsWith("、") || description.endsWith("；");
        // Example: "Rain expected。" loses its final full-width stop and becomes "Rain
        // expected..."; text ending in any other character keeps it and just gets "..." appended.
        if (endStr) description = description.substring(0, description.length() - 1);
        description += "...";
        tv_content.setText(description);

        // The fixed query is appended to the item URL before encoding, so URL U becomes
        // U?f=qr&client=android.
        String qrCodeUrl = item.getUrl() + "?f=qr&client=android";
        // When xcxCode is null its whole container is GONE, so it takes no space in the rendered
        // image.
        if (xcxCode != null) {
            ll_xcxCode.setVisibility(View.VISIBLE);
            iv_xcxCode.setImageBitmap(xcxCode);
        } else
            ll_xcxCode.setVisibility(View.GONE);
        // The QR bitmap is 51 dp converted to pixels, black on white, with the logo resource and a
        // 0.2f factor passed to the generator.
        iv_qrcode.setImageBitmap(QrCodeHelper.createQrCode(qrCodeUrl, CommonUtils.dip2px(activity, 51),
                "UTF-8", "M", "0", Color.BLACK, Color.WHITE, null, BitmapFactory.decodeResource(activity.getResources(), R.drawable.ithome_logo_qrcode), 0.2f));

        String v = item.getV();
        String newsSourceAndAuthor;
        // Reads the third character of v. For v = "ab1", charAt(2) is '1', so the source line
        // becomes a fixed label with the author in parentheses; any other character uses the
        // item's own source.
        boolean isQuan = (!TextUtils.isEmpty(v)) && ("1".equals(String.valueOf(v.charAt(2))));
        if (isQuan) {
            newsSourceAndAuthor = "IT之家(" + item.getNewsauthor() + ")";
        } else {
            newsSourceAndAuthor = item.getNewssource();
            // Example: source "S" with author "A" gives "S(A)"; an empty or null author leaves
            // just "S".
            if (!TextUtils.isEmpty(item.getNewsauthor())) {
                newsSourceAndAuthor += "(" + item.getNewsauthor() + ")";
            }
        }
        tv_source.setText(newsSourceAndAuthor);
        // INVISIBLE rather than GONE, so the view is still measured and laid out inside root and
        // ll_content gets a real width and height, yet it never shows on screen.
        shareView.setVisibility(View.INVISIBLE);
        root.addView(shareView);
        // The Handler is bound to the main looper, so drawing, the listener call and the view
        // removal all run on the UI thread.
        final Handler h = new Handler(Looper.getMainLooper());
        // The 10 ms delay gives root a layout pass for the newly added view before its size is
        // read.
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    // Width is ll_content's width on screens wider than 760 px, otherwise a fixed
                    // 760. A 1080 px screen uses the view width; a 720 px screen gives a 760 px
                    // bitmap. A zero height makes createBitmap throw, which ends in the catch
                    // below.
                    bitmap = Bitmap.createBitmap(CommonUtils.getScreenWidth(activity)>760? ll_content.getWidth() : 760, ll_content.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    // A new ARGB_8888 bitmap starts fully transparent, so the window background
                    // colour is painted first to give the shared image an opaque backdrop.
                    canvas.drawColor(ContextCompat.getColor(activity, R.color.windowBackground));
                    // Places ll_content at the origin using its layout params, so it draws from
                    // the bitmap's top-left corner.
                    ll_content.layout(0, 0, ll_content.getLayoutParams().width, ll_content.getLayoutParams().height);
                    ll_content.draw(canvas);
                    // The detached view lingers for one second before it is removed; any exception
                    // from the removal is ignored.
                    h.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                root.removeView(shareView);
                            } catch (Exception e) {
                            }
                        }
                    }, 1000);
                } catch (Exception e) {
                    // On any drawing failure the bitmap is dropped and the view is removed at
                    // once, so the listener gets null.
                    e.printStackTrace();
                    bitmap = null;
                    root.removeView(shareView);
                }
                // Reached on both paths, so the listener receives either the drawn bitmap or null.
                listener.onSuccess(bitmap);
            }
        }, 10);
    }

    /**
     * Renders one comment with the news title, quoted text, author line, votes and codes. A null
     * avatarDrawable leaves the layout's own avatar, and isNight selects the night tail style.
     * Drawing follows the same delayed draw-then-remove steps as getNewsImg.
     */
    public static void getCommentImg(final Activity activity, final ViewGroup root, String newsTitle, String qrCodeUrl, CommentFloorAllEntity commentFloorAllEntity, Drawable avatarDrawable, boolean isNight, Bitmap xcxCode, final OnGetBitmapListener listener) {
        if (commentFloorAllEntity == null || root == null) {
            listener.onSuccess(null);
            if (Logger.isEnabled()) {
                Toast.makeText(activity, "分享实体或跟视图为空", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        // Every comment field shown below comes from this object, taken from getM of the wrapper.
        final CommentFloorEntity commentFloorEntity = commentFloorAllEntity.getM();
        View shareView = View.inflate(activity, R.layout.comment_share_img, null);
        final LinearLayout ll_content = (LinearLayout) shareView.findViewById(R.id.ll_content);
        TextView tv_newsTitle = (TextView) shareView.findViewById(R.id.tv_newsTitle);
        TextView tv_content = (TextView) shareView.findViewById(R.id.tv_content);
        ImageView iv_essence = (ImageView) shareView.findViewById(R.id.iv_essence);
        ImageView iv_avatar = (ImageView) shareView.findViewById(R.id.iv_avatar);
        TextView tv_nickname = (TextView) shareView.findViewById(R.id.tv_nickname);
        ImageView iv_tail = (ImageView) shareView.findViewById(R.id.iv_tail);
        TextView tv_tail = (TextView) shareView.findViewById(R.id.tv_tail);
        TextView tv_subtitle = (TextView) shareView.findViewById(R.id.tv_subtitle);
        TextView tv_support = (TextView) shareView.findViewById(R.id.tv_support);
        TextView tv_against = (TextView) shareView.findViewById(R.id.tv_against);
        ImageView iv_xcxCode = (ImageView) shareView.findViewById(R.id.iv_xcxCode);
        ImageView iv_qrcode = (ImageView) shareView.findViewById(R.id.iv_qrcode);
        TextView tv_tip = (TextView) shareView.findViewById(R.id.tv_tip);
        LinearLayout ll_xcxCode = (LinearLayout) shareView.findViewById(R.id.ll_xcxCode);

        // newsTitle is placed into the commentImg_news_title format string.
        tv_newsTitle.setText(String.format(activity.getString(R.string.commentImg_news_title), newsTitle));

        //首尾的 0 用引号图片替换
        String quoteContent = "0  " + CommonUtils.decodeText(commentFloorEntity.getC());
        // Pads with a marker character and two spaces at each end. Decoded text "ab" gives "0  ab
        // 0", length 8, so the quote spans below cover index 0 and index 7.
        quoteContent = quoteContent + "  0";
        ScaledImageSpan image_quote_top = new ScaledImageSpan(activity, R.drawable.quote_top);
        ScaledImageSpan image_quote_bottom = new ScaledImageSpan(activity, R.drawable.quote_bottom);

        // Emoji spans are applied first, then the first and last characters are covered by the
        // quote image spans, which replace the two markers visually.
        SpannableString _s = EmojiManager.toSpannable(activity, quoteContent);
        _s.setSpan(image_quote_top, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        _s.setSpan(image_quote_bottom, quoteContent.length() - 1, quoteContent.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_content.setText(_s);
        //设置精帖图标
        if (commentFloorEntity.isCheckBest()) {
            iv_essence.setVisibility(View.VISIBLE);
        } else iv_essence.setVisibility(View.GONE);
        // The badge is drawn at 60% opacity whenever isCheckBest shows it.
        iv_essence.setAlpha(0.6f);

        //设置头像
        if (avatarDrawable != null)
            iv_avatar.setImageDrawable(avatarDrawable);

        tv_nickname.setText(CommonUtils.decodeText(commentFloorEntity.getN()));
        //设置尾巴图标
        if (!isNight)
            CommonUtils.setTail(tv_tail, commentFloorEntity.getTa(), commentFloorEntity.getCl());
        else
            CommonUtils.setTailNight(tv_tail, commentFloorEntity.getTa(), commentFloorEntity.getCl());
        // Whatever left compound drawable the tail helper set (index 0) is moved into iv_tail and
        // then cleared from the text so it is not drawn twice. With no drawable, iv_tail goes
        // INVISIBLE, keeping its space in the row.
        Drawable drawableLeft = tv_tail.getCompoundDrawables()[0];
        if (drawableLeft != null) {
            iv_tail.setImageDrawable(drawableLeft);
        } else {
            iv_tail.setVisibility(View.INVISIBLE);
        }
        tv_tail.setCompoundDrawables(null, null, null, null);
        String floor = commentFloorEntity.getRealFloor();
        String userIP = CommonUtils.decodeText(commentFloorEntity.getY());
        String subTitle = userIP + "(" + commentFloorEntity.getUi() + ")";
        // The subtitle joins decoded getY, getUi in parentheses, the minute-precision time and the
        // floor with single spaces, e.g. "X(5) <time> F".
        tv_subtitle.setText(subTitle + " " + CommonUtils.formatTime(commentFloorEntity.getT(), "yyyy-MM-dd HH:mm") + " " + floor);
        // Math.abs drops any sign, so a count of -3 shows as 3; the same holds for getA below.
        tv_support.setText(String.valueOf(Math.abs(commentFloorEntity.getS())));
        tv_against.setText(String.valueOf(Math.abs(commentFloorEntity.getA())));
        if (xcxCode != null) {
            ll_xcxCode.setVisibility(View.VISIBLE);
            iv_xcxCode.setImageBitmap(xcxCode);
        } else
            ll_xcxCode.setVisibility(View.GONE);

        // An empty or null qrCodeUrl skips QR generation, leaving iv_qrcode with whatever the
        // layout provides.
        if (!TextUtils.isEmpty(qrCodeUrl))
            iv_qrcode.setImageBitmap(QrCodeHelper.createQrCode(qrCodeUrl + "?f=qr&client=android", CommonUtils.dip2px(activity, 51),
                    "UTF-8", "M", "0", Color.BLACK, Color.WHITE, null, BitmapFactory.decodeResource(activity.getResources(), R.drawable.ithome_logo_qrcode), 0.2f));

        // Hidden but laid out, as in getNewsImg, so the content container has a size when the
        // posted task measures it.
        shareView.setVisibility(View.INVISIBLE);
        root.addView(shareView);
        final Handler h = new Handler(Looper.getMainLooper());
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    // Same width rule as getNewsImg: the view width above 760 px screens,
                    // otherwise 760.
                    bitmap = Bitmap.createBitmap(CommonUtils.getScreenWidth(activity)>760? ll_content.getWidth() : 760, ll_content.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    canvas.drawColor(ContextCompat.getColor(activity, R.color.windowBackground));
                    ll_content.layout(0, 0, ll_content.getLayoutParams().width, ll_content.getLayoutParams().height);
                    ll_content.draw(canvas);
                    h.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                root.removeView(shareView);
                            } catch (Exception e) {
                            }
                        }
                    }, 1000);
                } catch (Exception e) {
                    // A failure removes the view immediately and reports null instead of a bitmap.
                    e.printStackTrace();
                    bitmap = null;
                    root.removeView(shareView);
                }
                listener.onSuccess(bitmap);
            }
        }, 10);
    }

    /**
     * Renders a forum post card. Unlike the news and comment renderers, it fetches the avatar on
     * ThreadPoolHelper before drawing, and it uses postShareImgBg for both the QR background and
     * the canvas.
     */
    public static void getPostImg(final Activity activity, final ViewGroup root, final PostShareInfo postShareInfo, OnGetBitmapListener listener) {
        if (postShareInfo == null || root == null) {
            listener.onSuccess(null);
            if (Logger.isEnabled()) {
                Toast.makeText(activity, "分享实体或跟视图为空", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        final View shareView = View.inflate(activity, R.layout.post_share_img, null);
        final LinearLayout ll_content = (LinearLayout) shareView.findViewById(R.id.ll_content);
        final ImageView iv_avatar = (ImageView) shareView.findViewById(R.id.iv_avatar);
        TextView tv_nickname = (TextView) shareView.findViewById(R.id.tv_nickname);
        TextView tv_subtitle = (TextView) shareView.findViewById(R.id.tv_subtitle);
        ImageView iv_essence = (ImageView) shareView.findViewById(R.id.iv_essence);
        TextView tv_newsTitle = (TextView) shareView.findViewById(R.id.tv_newsTitle);
        TextView tv_content = (TextView) shareView.findViewById(R.id.tv_content);
        ImageView iv_qrcode = (ImageView) shareView.findViewById(R.id.iv_qrcode);

        tv_nickname.setText(postShareInfo.getUserNick());
        // Post time keeps seconds, unlike the minute precision used for news and comments.
        tv_subtitle.setText(CommonUtils.formatTime(postShareInfo.getPostTime(), "yyyy-MM-dd HH:mm:ss"));
        tv_newsTitle.setText(EmojiManager.toSpannable(activity, postShareInfo.getTitle()));
        // Null content becomes "". Newlines turn into <br> before HTML parsing, because fromHtml
        // treats raw newlines as whitespace and would join lines; the parsed text is then filtered
        // and trimmed.
        String content = CommonUtils.filterText(Html.fromHtml((!TextUtils.isEmpty(postShareInfo.getContent()) ? postShareInfo.getContent() : "").replaceAll("\\n", "<br>")).toString().replaceAll("<br>", "\\n").trim());
        // Content over 300 characters is cut: a 350-character body keeps its first 300 plus "……",
        // while exactly 300 stays whole.
        if (content.length() > 300) {
            content = content.substring(0, 300).concat("……");
        }
        tv_content.setText(EmojiManager.toSpannable(activity, content));
        // The QR encodes the post URL from getPostUrl without the query suffix, and its light
        // colour matches postShareImgBg so the code blends into the card.
        iv_qrcode.setImageBitmap(QrCodeHelper.createQrCode(CommonUtils.getPostUrl(postShareInfo.getPostId()), CommonUtils.dip2px(activity, 51),
                "UTF-8", "M", "0", Color.BLACK, activity.getResources().getColor(R.color.postShareImgBg), null, BitmapFactory.decodeResource(activity.getResources(), R.drawable.ithome_logo_qrcode), 0.2f));

        // The badge shows when either flag is set and is drawn at 60% opacity.
        iv_essence.setVisibility(postShareInfo.isJing() || postShareInfo.isYou() ? View.VISIBLE : View.GONE);
        iv_essence.setAlpha(0.6f);
        // isJing wins when both flags are set. An IOException is only logged, leaving the badge
        // with the layout's image; try-with-resources closes the asset stream either way.
        if (postShareInfo.isJing()) {
            try (InputStream in = activity.getAssets().open("QuanPost/quan_essence.png")) {
                iv_essence.setImageDrawable(Drawable.createFromStream(in, null));
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (postShareInfo.isYou()) {
            try (InputStream in = activity.getAssets().open("QuanPost/quan_you.png")) {
                iv_essence.setImageDrawable(Drawable.createFromStream(in, null));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        shareView.setVisibility(View.INVISIBLE);
        root.addView(shareView);
        final Handler h = new Handler(Looper.getMainLooper());
        //在后台加载头像，再回到主线程绘制
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                final Drawable avatar_drawable = JalvanexAuthShareActivity.loadAvatarDrawable(CommonUtils.getAvatarUrl(postShareInfo.getUserId()));
                final Drawable drawable = avatar_drawable == null ? activity.getResources().getDrawable(R.drawable.avatar_default_cir) : avatar_drawable;
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap bitmap = null;
                        try {
                            // Set inside the try, so a failure while applying the avatar also
                            // yields a null bitmap.
                            iv_avatar.setImageDrawable(drawable);
                            bitmap = Bitmap.createBitmap(CommonUtils.getScreenWidth(activity)>760? ll_content.getWidth() : 760, ll_content.getHeight(), Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(bitmap);
                            // The canvas uses postShareImgBg here, not windowBackground as in the
                            // other renderers.
                            canvas.drawColor(ContextCompat.getColor(activity, R.color.postShareImgBg));
                            ll_content.layout(0, 0, ll_content.getLayoutParams().width, ll_content.getLayoutParams().height);
                            ll_content.draw(canvas);
                            h.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        root.removeView(shareView);
                                    } catch (Exception e) {
                                    }
                                }
                            }, 1000);
                        } catch (Exception e) {
                            e.printStackTrace();
                            bitmap = null;
                            root.removeView(shareView);
                        }
                        // Runs after the try/catch, so the listener gets the bitmap or null
                        // exactly as in the other renderers.
                        listener.onSuccess(bitmap);
                    }
                }, 10);
            }
        });
    }

    /**
     * Renders a forum reply. postId only feeds the QR URL, while the avatar URL comes from the
     * reply's getUi.
     */
    public static void getPostReplyImg(final Activity activity, final ViewGroup root, String newsTitle, int postId, final ReplyModel replyModel, final OnGetBitmapListener listener) {
        if (replyModel == null || root == null) {
            listener.onSuccess(null);
            if (Logger.isEnabled()) {
                Toast.makeText(activity, "分享实体或跟视图为空", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        final View shareView = View.inflate(activity, R.layout.post_reply_share_img, null);
        final LinearLayout ll_content = (LinearLayout) shareView.findViewById(R.id.ll_content);
        TextView tv_newsTitle = (TextView) shareView.findViewById(R.id.tv_newsTitle);
        TextView tv_content = (TextView) shareView.findViewById(R.id.tv_content);
        final ImageView iv_avatar = (ImageView) shareView.findViewById(R.id.iv_avatar);
        TextView tv_nickname = (TextView) shareView.findViewById(R.id.tv_nickname);
        ImageView iv_tail = (ImageView) shareView.findViewById(R.id.iv_tail);
        TextView tv_tail = (TextView) shareView.findViewById(R.id.tv_tail);
        TextView tv_subtitle = (TextView) shareView.findViewById(R.id.tv_subtitle);
        TextView tv_support = (TextView) shareView.findViewById(R.id.tv_support);
        TextView tv_against = (TextView) shareView.findViewById(R.id.tv_against);
        ImageView iv_xcxCode = (ImageView) shareView.findViewById(R.id.iv_xcxCode);
        ImageView iv_qrcode = (ImageView) shareView.findViewById(R.id.iv_qrcode);
        TextView tv_tip = (TextView) shareView.findViewById(R.id.tv_tip);

        // newsTitle fills the commentImg_post_title format string, not the news variant.
        tv_newsTitle.setText(String.format(activity.getString(R.string.commentImg_post_title), newsTitle));

        //首尾的 0 用引号图片替换
        String quoteContent = "0  " + CommonUtils.filterText(Html.fromHtml((!TextUtils.isEmpty(replyModel.getC()) ? CommonUtils.decodeText(replyModel.getC()) : "").replaceAll("\\n", "<br>")).toString().replaceAll("<br>", "\\n").trim());
        // Same marker padding as getCommentImg, but the decoded getC text first passes HTML
        // parsing and filterText. An empty getC yields "0    0", length 6, showing only the two
        // quote images at indexes 0 and 5.
        quoteContent = quoteContent + "  0";
        ScaledImageSpan image_quote_top = new ScaledImageSpan(activity, R.drawable.quote_top);
        ScaledImageSpan image_quote_bottom = new ScaledImageSpan(activity, R.drawable.quote_bottom);

        SpannableString _s = EmojiManager.toSpannable(activity, quoteContent);
        _s.setSpan(image_quote_top, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        _s.setSpan(image_quote_bottom, quoteContent.length() - 1, quoteContent.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_content.setText(_s);

        tv_nickname.setText(CommonUtils.decodeText(replyModel.getN()));
        //设置尾巴图标
        CommonUtils.setTail(tv_tail, replyModel.getTa(), replyModel.getCl());
        Drawable drawableLeft = tv_tail.getCompoundDrawables()[0];
        if (drawableLeft != null) {
            iv_tail.setImageDrawable(drawableLeft);
        } else {
            iv_tail.setVisibility(View.INVISIBLE);
        }
        tv_tail.setCompoundDrawables(null, null, null, null);
        // The floor label takes the first non-empty of getFsf, getSf and getSfloor.
        String floor = replyModel.getFsf();
        if (TextUtils.isEmpty(floor)) floor = replyModel.getSf();
        if (TextUtils.isEmpty(floor)) floor = replyModel.getSfloor();
        String userIP = CommonUtils.decodeText(replyModel.getCity());
        // A null or empty decoded value becomes "" so the prefix check and concatenation below
        // work on a string.
        if (TextUtils.isEmpty(userIP)) userIP = "";
        // The location is wrapped in a fixed prefix and suffix unless it already contains the
        // prefix text, so it is never doubled; an empty value yields just prefix plus suffix.
        if (!userIP.contains("IT之家")) {
            userIP = "IT之家" + userIP + "网友";
        }
        String subTitle = userIP + "(" + replyModel.getUi() + ")";
        tv_subtitle.setText(subTitle + " " + CommonUtils.formatTime(replyModel.getT(), "yyyy-MM-dd HH:mm") + " " + floor);
        tv_support.setText(String.valueOf(Math.abs(replyModel.getS())));
        tv_against.setText(String.valueOf(Math.abs(replyModel.getA())));

        // The QR link is built from postId; an empty result skips QR generation.
        String qrCodeUrl = CommonUtils.getPostUrl(postId);
        if (!TextUtils.isEmpty(qrCodeUrl))
            iv_qrcode.setImageBitmap(QrCodeHelper.createQrCode(qrCodeUrl + "?f=qr&client=android", CommonUtils.dip2px(activity, 51),
                    "UTF-8", "M", "0", Color.BLACK, Color.WHITE, null, BitmapFactory.decodeResource(activity.getResources(), R.drawable.ithome_logo_qrcode), 0.2f));

        shareView.setVisibility(View.INVISIBLE);
        root.addView(shareView);

        final Handler h = new Handler(Looper.getMainLooper());
        //在后台加载头像，再回到主线程绘制
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                final Drawable avatar_drawable = JalvanexAuthShareActivity.loadAvatarDrawable(CommonUtils.getAvatarUrl(replyModel.getUi()));
                final Drawable drawable = avatar_drawable == null ? activity.getResources().getDrawable(R.drawable.avatar_default_cir) : avatar_drawable;
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Here the avatar is set before the try, so a failure while setting it is
                        // not caught by the block below.
                        iv_avatar.setImageDrawable(drawable);
                        Bitmap bitmap = null;
                        try {
                            bitmap = Bitmap.createBitmap(CommonUtils.getScreenWidth(activity)>760? ll_content.getWidth() : 760, ll_content.getHeight(), Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(bitmap);
                            canvas.drawColor(ContextCompat.getColor(activity, R.color.windowBackground));
                            ll_content.layout(0, 0, ll_content.getLayoutParams().width, ll_content.getLayoutParams().height);
                            ll_content.draw(canvas);
                            h.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        root.removeView(shareView);
                                    } catch (Exception e) {
                                    }
                                }
                            }, 1000);
                        } catch (Exception e) {
                            e.printStackTrace();
                            bitmap = null;
                            root.removeView(shareView);
                        }
                        listener.onSuccess(bitmap);
                    }
                }, 10);
            }
        });
    }

    /**
     * Callback for all four renderers; the shown code reports through onSuccess, passing null when
     * input is missing or drawing fails.
     */
    public interface OnGetBitmapListener {
        void onSuccess(@Nullable Bitmap bitmap);

        void onFailed();
    }

    /**
     * Plain holder for the post fields getPostImg reads, filled by makePostShareInfo. Its fields
     * are package-private and mirrored by getters and setters.
     */
    public static class PostShareInfo {
        /**
         * These two flags decide the badge: either one shows it, and isJing chooses the image when
         * both are set.
         */
        boolean isJing, isYou;
        String userNick, postTime, content, title;
        /**
         * userId selects the avatar URL; postId selects the QR link.
         */
        int userId, postId;

        public boolean isJing() {
            return isJing;
        }

        public void setJing(boolean jing) {
            isJing = jing;
        }

        public boolean isYou() {
            return isYou;
        }

        public void setYou(boolean you) {
            isYou = you;
        }

        public String getUserNick() {
            return userNick;
        }

        public void setUserNick(String userNick) {
            this.userNick = userNick;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public int getPostId() {
            return postId;
        }

        public void setPostId(int postId) {
            this.postId = postId;
        }

        public String getPostTime() {
            return postTime;
        }

        public void setPostTime(String postTime) {
            this.postTime = postTime;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Copies a forum item into a new PostShareInfo. A null input returns null, which getPostImg
     * turns into an immediate null bitmap.
     */
    public static PostShareInfo makePostShareInfo(IthomeQuanItem quanItem) {
        if (quanItem == null) return null;

        PostShareInfo postShareInfo = new PostShareInfo();
        postShareInfo.setUserNick(quanItem.getUn());
        postShareInfo.setContent(quanItem.getContent());
        postShareInfo.setPostTime(quanItem.getPt());
        postShareInfo.setTitle(quanItem.getT());
        postShareInfo.setContent(quanItem.getContent());
        postShareInfo.setPostId(quanItem.getId());
        postShareInfo.setUserId(quanItem.getUid());
        // isIC maps to the jing flag, which picks the essence badge asset.
        postShareInfo.setJing(quanItem.isIC());
        postShareInfo.setYou(quanItem.isYou());
        return postShareInfo;
    }

    /**
     * Same field mapping as the IthomeQuanItem overload, applied to the IthomeQuanItemAll type.
     */
    public static PostShareInfo makePostShareInfo(IthomeQuanItemAll quanItem) {
        if (quanItem == null) return null;

        PostShareInfo postShareInfo = new PostShareInfo();
        postShareInfo.setUserNick(quanItem.getUn());
        postShareInfo.setContent(quanItem.getContent());
        postShareInfo.setPostTime(quanItem.getPt());
        postShareInfo.setTitle(quanItem.getT());
        postShareInfo.setContent(quanItem.getContent());
        postShareInfo.setPostId(quanItem.getId());
        postShareInfo.setUserId(quanItem.getUid());
        postShareInfo.setJing(quanItem.isIC());
        postShareInfo.setYou(quanItem.isYou());
        return postShareInfo;
    }
}
