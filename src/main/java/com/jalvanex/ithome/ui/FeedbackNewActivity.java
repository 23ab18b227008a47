/*
 * Help and feedback hub. Each FAQ row opens FeedbackFAQActivity with the matching type constant.
 * The three buttons open a feedback post, a report post and the network diagnosis screen.
 * onStatusBarRefresh recolors the content, the button bar and the button tints from ThemeHelper.
 */
package com.jalvanex.ithome.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalvanex.ithome.R;
import com.jalvanex.ithome.base.BaseToolBarActivity;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.utils.ClickThrottleUtils;

public class FeedbackNewActivity extends BaseToolBarActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, FeedbackNewActivity.class));
    }

    @BindView(R.id.rl_content)
    RelativeLayout rl_content;
    @BindView(R.id.ll_btn)
    LinearLayout ll_btn;
    @BindView(R.id.btn_write)
    Button btn_write;
    @BindView(R.id.btn_complain)
    Button btn_complain;
    @BindView(R.id.btn_diagnose)
    Button btn_diagnose;

    @Override
    protected void initialize(Bundle bundle) {
        super.initialize(bundle);
        inflateContentLayout(R.layout.activity_feedback_new);
        ButterKnife.bind(this);
        initViews();
    }

    public void initViews() {
        setToolbarTitle("帮助与反馈");
    }

    /**
     * Row handlers pass straight to FeedbackFAQActivity; only the three button handlers below also
     * consult ClickThrottleUtils.
     */
    @OnClick(R.id.rl_cannotUseSystemFont)
    public void cannotUseSystemFont() {
        FeedbackFAQActivity.start(this, FeedbackFAQActivity.TYPE_CANNOT_USE_SYSTEM_FONT);
    }

    @OnClick(R.id.rl_cannotFullscreen)
    public void cannotFullscreen() {
        FeedbackFAQActivity.start(this, FeedbackFAQActivity.TYPE_CANNOT_FULLSCREEN);
    }

    @OnClick(R.id.rl_noToast)
    public void noToast() {
        FeedbackFAQActivity.start(this, FeedbackFAQActivity.TYPE_NO_TOAST);
    }

    @OnClick(R.id.rl_noNewsComment)
    public void noNewsComment() {
        FeedbackFAQActivity.start(this, FeedbackFAQActivity.TYPE_NO_NEWS_COMMENT);
    }

    @OnClick(R.id.rl_cannotLoad)
    public void cannotLoad() {
        FeedbackFAQActivity.start(this, FeedbackFAQActivity.TYPE_CANNOT_LOAD);
    }

    @OnClick(R.id.rl_cannotPostComment)
    public void cannotPostComment() {
        FeedbackFAQActivity.start(this, FeedbackFAQActivity.TYPE_CANNOT_POST_COMMENT);
    }

    @OnClick(R.id.rl_delete_tip)
    public void deleteTip() {
        FeedbackFAQActivity.start(this, FeedbackFAQActivity.TYPE_DELETE_TIP);
    }

    @OnClick(R.id.btn_write)
    public void writeFeedback() {
        // When the throttle refuses the click, nothing opens.
        if (!ClickThrottleUtils.isClickAllowed())
            return;
        QuanNewPostActivity.startFeedback(this);
    }

    @OnClick(R.id.btn_complain)
    public void complain() {
        if (!ClickThrottleUtils.isClickAllowed())
            return;
        QuanNewPostActivity.startReport(this);
    }

    @OnClick(R.id.btn_diagnose)
    public void diagnose() {
        if (!ClickThrottleUtils.isClickAllowed())
            return;
        NetworkDiagnoseActivity.start(this);
    }

    @Override
    protected void onStatusBarRefresh() {
        super.onStatusBarRefresh();
        // The explicit background calls come after this, so on rl_content they take precedence
        // over any background it sets.
        SettingsActivity.applyThemeToViews(this, ThemeHelper.getInstance().isColorReverse(), rl_content);
        rl_content.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundGreyColor());
        ll_btn.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        // setBackgroundTintList exists from API 21 on; on older versions the buttons keep their
        // default tint.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // One state set that is an empty array matches every state, so the accent color
            // applies pressed or not.
            ColorStateList colorStateList = new ColorStateList(new int[][]{new int[0]}, new int[]{ThemeHelper.getInstance().getColorAccent()});
            btn_write.setBackgroundTintList(colorStateList);
            btn_complain.setBackgroundTintList(colorStateList);
            btn_diagnose.setBackgroundTintList(colorStateList);
        }
    }
}
