/*
 * Shows one FAQ entry picked by an integer type extra. start puts the type into the intent, and
 * initialize inflates the layout, binds views and calls initViews. initViews maps the type to a
 * toolbar title, a question and an HTML answer. If a type matches no case, the activity finishes
 * at once. Otherwise each link in the answer is rewritten to route clicks to app screens, and
 * onStatusBarRefresh recolors the bound views from ThemeHelper.
 */
package com.jalvanex.ithome.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalvanex.ithome.R;
import com.jalvanex.ithome.base.BaseToolBarActivity;
import com.jalvanex.ithome.helpers.NotificationHelper;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.helpers.UriJumpHelper;

public class FeedbackFAQActivity extends BaseToolBarActivity {

    /**
     * Values passed to start and matched by the switch in initViews; FeedbackNewActivity sends one
     * of them per FAQ row.
     */
    public static final int TYPE_CANNOT_USE_SYSTEM_FONT = 0;
    public static final int TYPE_CANNOT_FULLSCREEN = 1;
    public static final int TYPE_CANNOT_LOAD = 2;
    public static final int TYPE_CANNOT_POST_COMMENT = 3;
    public static final int TYPE_NO_TOAST = 4;
    public static final int TYPE_NO_NEWS_COMMENT = 5;
    public static final int TYPE_DELETE_TIP = 7;

    /**
     * Holds the extra read in initViews; -1 when the intent carried none.
     */
    private int type;

    /**
     * The key "type" must match the one initViews reads back.
     */
    public static void start(Activity activity, int type) {
        activity.startActivity(new Intent(activity, FeedbackFAQActivity.class).
                putExtra("type", type));
    }

    @BindView(R.id.rl_content)
    RelativeLayout rl_content;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_desc)
    TextView tv_desc;

    /**
     * Order matters: the layout must be inflated before ButterKnife.bind can find its views, and
     * binding must happen before initViews, which writes to tv_title and tv_desc.
     */
    @Override
    protected void initialize(Bundle bundle) {
        super.initialize(bundle);
        inflateContentLayout(R.layout.activity_feedback_faq);
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        // The default -1 matches no case, so an intent without the extra leaves all three strings
        // null and ends in finish().
        type = getIntent().getIntExtra("type", -1);

        String sectionTitle = null;
        String questionTitle = null;
        String answerHtml = null;
        // Every case fills all three strings; the first four share the display section title and
        // the two network cases share the network one.
        switch (type) {
            case TYPE_CANNOT_USE_SYSTEM_FONT:
                sectionTitle = getString(R.string.faq_title_display);
                questionTitle = getString(R.string.faq_title_cannot_use_system_font);
                answerHtml = getString(R.string.faq_desc_cannot_use_system_font);
                break;

            case TYPE_CANNOT_FULLSCREEN:
                sectionTitle = getString(R.string.faq_title_display);
                questionTitle = getString(R.string.faq_title_cannot_fullscreen);
                answerHtml = getString(R.string.faq_desc_cannot_fullscreen);
                break;

            case TYPE_NO_TOAST:
                sectionTitle = getString(R.string.faq_title_display);
                questionTitle = getString(R.string.faq_title_no_toast);
                answerHtml = getString(R.string.faq_desc_no_toast);
                break;

            case TYPE_NO_NEWS_COMMENT:
                sectionTitle = getString(R.string.faq_title_display);
                questionTitle = getString(R.string.faq_title_no_news_comment);
                answerHtml = getString(R.string.faq_desc_no_news_comment);
                break;

            case TYPE_CANNOT_LOAD:
                sectionTitle = getString(R.string.faq_title_network);
                questionTitle = getString(R.string.faq_title_cannot_load);
                answerHtml = getString(R.string.faq_desc_cannot_load);
                break;

            case TYPE_CANNOT_POST_COMMENT:
                sectionTitle = getString(R.string.faq_title_network);
                questionTitle = getString(R.string.faq_title_cannot_post_comment);
                answerHtml = getString(R.string.faq_desc_cannot_post_comment);
                break;
            case TYPE_DELETE_TIP:
                sectionTitle = "常见问题";
                questionTitle = "我的帖子/评论为什么不见了？";
                answerHtml = "通常以下情况会导致评论、帖子不可见：<br>" +
                        "1、您主动删除了内容<br>" +
                        "2、您发表的内容因违规或引起大量用户反感被多次举报而被系统自动隐藏。针对此种情" +
                        "况，居委会会对每条被举报内容进行审核。经核实，如确实违反<a href='ithome://quan?id=3116'>家规</a>会视情节给予相应惩罚；如没有违反家规，并且评论内容不存在消极影响则会被恢复。同时，对于滥用举报权利的用户会给予一定惩罚，包括但不限于扣金币、禁言、禁用举报权利等等<br>" +
                        "3、管理员接到国家有关部门要求删除违法违规内容<br>" +
                        "4、内容所在楼层的主楼、主贴、文章，因上述原因已被删除<br>";
                break;
        }

        // Catches unknown types and also any resource string that resolves to empty, so the screen
        // never shows a partial entry.
        if (TextUtils.isEmpty(sectionTitle) || TextUtils.isEmpty(questionTitle) || TextUtils.isEmpty(answerHtml)) {
            finish();
            return;
        }

        setToolbarTitle(sectionTitle);
        tv_title.setText(questionTitle);

        // fromHtml turns the <br> tags into line breaks and each <a href> into a URLSpan over the
        // link text.
        SpannableStringBuilder spannableStringBuilder = (SpannableStringBuilder) Html.fromHtml(answerHtml);
        URLSpan spans[] = spannableStringBuilder.getSpans(0, spannableStringBuilder.length(), URLSpan.class);
        // Replace each link so clicks go to the app's own screens instead of the default handler
        for (final URLSpan span : spans) {
            // The bounds are read before removeSpan because a removed span no longer reports a
            // position.
            int start = spannableStringBuilder.getSpanStart(span);
            int end = spannableStringBuilder.getSpanEnd(span);
            spannableStringBuilder.removeSpan(span);
            // The replacement keeps the same URL and covers the same range, so only the click
            // behavior changes.
            spannableStringBuilder.setSpan(new URLSpan(span.getURL()) {
                @Override
                public void onClick(View widget) {
                    if (getURL().equals("notification")) {
                        Intent settingsIntent = NotificationHelper.getNotificationSettingsIntent("", FeedbackFAQActivity.this);
                        startActivity(settingsIntent);
                    } else if (getURL().equals("customfont")) {
                        CustomFontActivity.start(FeedbackFAQActivity.this);
                    } else if (getURL().equals("newscomment")) {
                        Intent intent = UserCenterActivity.createScrollDownIntent(FeedbackFAQActivity.this);
                        startActivity(intent);
                    }else if (getURL().startsWith("ithome://") || getURL().startsWith("http")) {
                        UriJumpHelper.handleJump(FeedbackFAQActivity.this, getURL());
                    }
                }
            }, start, end, 0);
        }
        // Without LinkMovementMethod the TextView would not pass taps to the spans' onClick.
        tv_desc.setMovementMethod(new LinkMovementMethod());
        tv_desc.setText(spannableStringBuilder);

        // Links take the theme accent color rather than the default link color.
        tv_desc.setLinkTextColor(ThemeHelper.getInstance().getColorAccent());
    }

    /**
     * Reads the three bound views, so it assumes binding has already run when the base class calls
     * it.
     */
    @Override
    protected void onStatusBarRefresh() {
        super.onStatusBarRefresh();
        rl_content.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundGreyColor());
        tv_title.setTextColor(ThemeHelper.getInstance().getCoreTextColor(this));
        tv_desc.setTextColor(ThemeHelper.getInstance().getCoreTextColor(this));
    }
}
