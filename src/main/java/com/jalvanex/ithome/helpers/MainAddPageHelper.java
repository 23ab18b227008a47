/*
 * Runs a full-screen "add" overlay: a dimmed background, plus a card holding a grid of shortcut
 * buttons that springs up from below the screen. The constructor finds the views and wires each
 * button to open a screen, close the overlay and log an analytics event; it also sets up a
 * drag-down gesture on the card and applies the current theme colors. open() and close() share two
 * flags, mAniming and mAddPageOpening, that act as a small state machine. open() only acts when
 * the overlay is closed and idle, and close() only when it is fully open and idle, so repeated or
 * overlapping calls are ignored.
 */
package com.jalvanex.ithome.helpers;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.Utils;
import com.github.florent37.viewanimator.AnimationListener;
import com.github.florent37.viewanimator.ViewAnimator;
import com.google.android.flexbox.FlexboxLayout;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.base.BaseActivity;
import com.jalvanex.ithome.callbacks.SafeClickListener;
import com.jalvanex.ithome.ui.NewsCalendarActivity;
import com.jalvanex.ithome.ui.QuanNewPostActivity;
import com.jalvanex.ithome.ui.SettingsActivity;
import com.jalvanex.ithome.ui.ToolActivity;
import com.jalvanex.ithome.ui.fragments.MeFragment;
import com.jalvanex.ithome.utils.Analytics;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.PrefUtil;
import com.zxing.activity.CaptureActivity;

import java.util.Calendar;

/**
 * Holds the view references and the open/close state for one overlay bound to one activity; every
 * method here touches views and is meant for the main thread.
 */
public class MainAddPageHelper {

    /**
     * Page name sent with every analytics event below, so all button taps and the "add" open event
     * are grouped under one page.
     */
    private static final String CLICK_AGENT_PAGE_NAME = "MainAddPage";

    private BaseActivity mActivity;
    private View mRoot;

    private RelativeLayout rl_addPage;
    private CardView card_content;
    private View view_bg;
    private ImageView iv_add_tool;
    private ImageView iv_add_cointask;
    private ImageView iv_add_feedback;
    private ImageView iv_add_qrcode;
    private ImageView iv_add_contribute;
    private ImageView iv_add_newPost;
    private ImageView iv_add_newscalendar;
    private TextView tv_calendar_today;
    private ImageView iv_add_night;
    private TextView tv_night_mode;

    /**
     * Set to true when open() or close() starts an animation, and cleared only in that animation's
     * spring end listener; while it is true, both open() and close() return at once.
     */
    private boolean mAniming;//正在执行动画操作
    /**
     * Becomes true only when the opening spring ends, and false only when the closing spring ends.
     * During the opening animation it is still false, so close() called then does nothing.
     */
    private boolean mAddPageOpening;//添加页是否正在开启中（判断是否需要触发打开动作）

    /**
     * Requires that root contains the overlay layout. If R.id.rl_addPage is not found, no
     * listeners are wired, and open() and close() return at once because they check rl_addPage for
     * null.
     */
    public MainAddPageHelper(BaseActivity activity, View root) {
        mActivity = activity;
        mRoot = root;
        initData();
        init(root);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void init(View root) {

        // card_content and view_bg are looked up from root rather than from rl_addPage, so they
        // may sit anywhere in the root hierarchy.
        rl_addPage = (RelativeLayout) root.findViewById(R.id.rl_addPage);
        card_content = (CardView) root.findViewById(R.id.card_content);
        view_bg = root.findViewById(R.id.view_bg);

        if (rl_addPage != null) {

            LinearLayout ll_addPage_tool = (LinearLayout) rl_addPage.findViewById(R.id.ll_addPage_tool);
            LinearLayout ll_addPage_cointask = (LinearLayout) rl_addPage.findViewById(R.id.ll_addPage_cointask);
            LinearLayout ll_addPage_qrcode = (LinearLayout) rl_addPage.findViewById(R.id.ll_addPage_qrcode);
            LinearLayout ll_addPage_feedback = (LinearLayout) rl_addPage.findViewById(R.id.ll_addPage_feedback);
            LinearLayout ll_addPage_contribute = (LinearLayout) rl_addPage.findViewById(R.id.ll_addPage_contribute);
            LinearLayout ll_addPage_newPost = (LinearLayout) rl_addPage.findViewById(R.id.ll_addPage_newPost);
            LinearLayout ll_addPage_newsCalendar = (LinearLayout) rl_addPage.findViewById(R.id.ll_addPage_newsCalendar);
            LinearLayout ll_addPage_night = (LinearLayout) rl_addPage.findViewById(R.id.ll_addPage_night);

            iv_add_tool = (ImageView) rl_addPage.findViewById(R.id.iv_add_tool);
            iv_add_cointask = (ImageView) rl_addPage.findViewById(R.id.iv_add_cointask);
            iv_add_qrcode = (ImageView) rl_addPage.findViewById(R.id.iv_add_qrcode);
            iv_add_feedback = (ImageView) rl_addPage.findViewById(R.id.iv_add_feedback);
            iv_add_contribute = (ImageView) rl_addPage.findViewById(R.id.iv_add_contribute);
            iv_add_newPost = (ImageView) rl_addPage.findViewById(R.id.iv_add_newPost);
            iv_add_newscalendar = (ImageView) rl_addPage.findViewById(R.id.iv_add_newscalendar);
            tv_calendar_today = (TextView) rl_addPage.findViewById(R.id.tv_toolbar_today);
            iv_add_night = (ImageView) rl_addPage.findViewById(R.id.iv_add_night);
            tv_night_mode = (TextView) rl_addPage.findViewById(R.id.tv_night_mode);

            // Each button cell gets one third of the width left after removing SizeUtils.dp2px(30) twice.
            // With a 1080 width and SizeUtils.dp2px(30) = 90, that is (1080 - 180) / 3 = 300. Before the
            // first layout pass getWidth() is 0, which is why the listener below recomputes the
            // width.
            int fllWidth = (rl_addPage.getWidth() - SizeUtils.dp2px(30) * 2) / 3;
            // All eight button cells share this one params instance, so they always get the same
            // width; the flexbox then wraps them three to a row.
            FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(fllWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            ll_addPage_tool.setLayoutParams(params);
            ll_addPage_cointask.setLayoutParams(params);
            ll_addPage_contribute.setLayoutParams(params);
            ll_addPage_feedback.setLayoutParams(params);
            ll_addPage_qrcode.setLayoutParams(params);
            ll_addPage_newsCalendar.setLayoutParams(params);
            ll_addPage_night.setLayoutParams(params);
            ll_addPage_newPost.setLayoutParams(params);

            rl_addPage.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // Only a change in width rebuilds the params. setLayoutParams asks for a new
                    // layout, so redoing it on every layout pass, including moves or height
                    // changes, would keep scheduling layouts that change nothing.
                    boolean sizeChanged = right - left != oldRight - oldLeft;
                    if (sizeChanged) {
                        int fllWidth = (right - left - SizeUtils.dp2px(30) * 2) / 3;
                        FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(fllWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                        ll_addPage_tool.setLayoutParams(params);
                        ll_addPage_cointask.setLayoutParams(params);
                        ll_addPage_contribute.setLayoutParams(params);
                        ll_addPage_feedback.setLayoutParams(params);
                        ll_addPage_qrcode.setLayoutParams(params);
                        ll_addPage_newsCalendar.setLayoutParams(params);
                        ll_addPage_night.setLayoutParams(params);
                        ll_addPage_newPost.setLayoutParams(params);
                    }
                }
            });


            // Each shortcut follows the same order: open the target screen, then call close(),
            // then log the button's name. close() only acts if the overlay has finished opening,
            // so a tap during the opening spring still opens the screen but leaves the overlay
            // showing.
            ll_addPage_tool.setOnClickListener(new SafeClickListener() {
                @Override
                public void doClick(View v) {
                    ToolActivity.start(mActivity);
                    close();
                    //统计
                    Analytics.onEvent(mActivity, CLICK_AGENT_PAGE_NAME, new String[][]{{"btnName", "工具"}});
                }
            });

            ll_addPage_cointask.setOnClickListener(new SafeClickListener() {
                @Override
                public void doClick(View v) {
                    MeFragment.openCheckInPage(mActivity);
                    close();
                    //统计
                    Analytics.onEvent(mActivity, CLICK_AGENT_PAGE_NAME, new String[][]{{"btnName", "领金币"}});
                }
            });

            ll_addPage_contribute.setOnClickListener(new SafeClickListener() {
                @Override
                public void doClick(View v) {
                    QuanNewPostActivity.startNewPostInQuan(mActivity, "18");
                    close();
                    //统计
                    Analytics.onEvent(mActivity, CLICK_AGENT_PAGE_NAME, new String[][]{{"btnName", "投稿"}});
                }
            });

            ll_addPage_feedback.setOnClickListener(new SafeClickListener() {
                @Override
                public void doClick(View v) {
                    QuanNewPostActivity.startFeedback(mActivity);
                    close();
                    //统计
                    Analytics.onEvent(mActivity, CLICK_AGENT_PAGE_NAME, new String[][]{{"btnName", "反馈"}});
                }
            });

            ll_addPage_qrcode.setOnClickListener(new SafeClickListener() {
                @Override
                public void doClick(View v) {
                    CaptureActivity.start(mActivity);
                    close();
                    //统计
                    Analytics.onEvent(mActivity, CLICK_AGENT_PAGE_NAME, new String[][]{{"btnName", "扫一扫"}});
                }
            });

            ll_addPage_newsCalendar.setOnClickListener(new SafeClickListener() {
                @Override
                public void doClick(View v) {
                    NewsCalendarActivity.start(mActivity);
                    close();
                    //统计
                    Analytics.onEvent(mActivity, CLICK_AGENT_PAGE_NAME, new String[][]{{"btnName", "新闻日历"}});
                }
            });

            ll_addPage_night.setOnClickListener(new SafeClickListener() {
                @Override
                public void doClick(View v) {
                    // Switches to the opposite of the current night-mode state, with the third
                    // argument set to true. The overlay is closed before the follow-system dialog
                    // is requested.
                    ThemeHelper.getInstance().changeTheme(mActivity,
                            !ThemeHelper.getInstance().isNightMode(), true);
                    close();
                    ThemeHelper.getInstance().showFollowSystemDialog(mActivity);
                    //统计
                    Analytics.onEvent(mActivity, CLICK_AGENT_PAGE_NAME, new String[][]{{"btnName", "深色模式"}});
                }
            });


            ll_addPage_newPost.setOnClickListener(new SafeClickListener() {
                @Override
                public void doClick(View v) {
                    QuanNewPostActivity.startNewPost(mActivity);
                    close();
                    //统计
                    Analytics.onEvent(mActivity, CLICK_AGENT_PAGE_NAME, new String[][]{{"btnName", "发帖"}});
                }
            });

            // A tap that reaches the full-screen container itself, rather than a button inside the
            // card, closes the overlay.
            rl_addPage.setOnClickListener(new SafeClickListener() {
                @Override
                public void doClick(View v) {
                    close();
                }
            });

            // A downward drag on the card of more than SizeUtils.dp2px(20) closes the page. Returning false
            // leaves the event to the card's children, so their taps still work.
            card_content.setOnTouchListener(new View.OnTouchListener() {
                private float mDownX = 0;
                private float mDownY = 0;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int action = event.getAction();
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:// 按下
                            // 记录按下时的坐标
                            mDownX = event.getX();
                            mDownY = event.getY();
                            break;
                        case MotionEvent.ACTION_MOVE:// 滑动
                            float x = event.getX() - mDownX;
                            float y = event.getY() - mDownY;
                            // Only a downward move counts, because y must be positive. Every later
                            // ACTION_MOVE past the threshold calls close() again, but those calls
                            // return early once mAniming is set by the first one.
                            if (y > 0 && Math.abs(y) > SizeUtils.dp2px(20))// 滑动距离大于20dp向下才响应
                                close();
                            break;
                    }
                    return false;
                }
            });


            // Runs only when the overlay layout was found, so the icons are tinted before the
            // first open().
            applyTheme();
        }

    }

    /**
     * Recolors the overlay for the current theme and can be called again after the theme changes.
     * It sets the dim background and picks the card color from isColorReverse. It hands the button
     * container to SettingsActivity for text and background theming, tints seven icon drawables
     * with the core text color, and refreshes the calendar day and the night-mode toggle.
     */
    public void applyTheme() {
        boolean isColorReverse = ThemeHelper.getInstance().isColorReverse();
        int themeCoreColor = ThemeHelper.getInstance().getCoreTextColor();

        // 0x50000000 is ARGB black with alpha 0x50 (80 of 255, about 31%), giving a translucent
        // dim over the content behind.
        view_bg.setBackgroundColor(0x50000000);
        // The card color resource is resolved through the application context, so it does not
        // depend on the activity's own theme.
        int cardViewBackground = ContextCompat.getColor(Utils.getApp(), isColorReverse ? R.color.dialog_bg_night : R.color.dialog_bg);
        card_content.setCardBackgroundColor(cardViewBackground);
        SettingsActivity.applyThemeToViews(mActivity, isColorReverse, (ViewGroup) rl_addPage.findViewById(R.id.fll_addPage_buttons));

        // Each of the seven icons is loaded from its vector resource and tinted with
        // themeCoreColor, so the icons follow the theme's text color. Note the pairing as written:
        // iv_add_contribute gets addpage_post and iv_add_newPost gets addpage_contribute.
        Drawable vector = mActivity.getResources().getDrawable(R.drawable.addpage_tool);
        Drawable iv_addPage_tool = ThemeHelper.getTintDrawable(vector, themeCoreColor, false);
        iv_add_tool.setImageDrawable(iv_addPage_tool);

        vector = mActivity.getResources().getDrawable(R.drawable.addpage_coin);
        Drawable iv_addPage_coin = ThemeHelper.getTintDrawable(vector, themeCoreColor, false);
        iv_add_cointask.setImageDrawable(iv_addPage_coin);

        vector = mActivity.getResources().getDrawable(R.drawable.addpage_qrcode);
        Drawable iv_addPage_qrcode = ThemeHelper.getTintDrawable(vector, themeCoreColor, false);
        iv_add_qrcode.setImageDrawable(iv_addPage_qrcode);

        vector = mActivity.getResources().getDrawable(R.drawable.addpage_feedback);
        Drawable iv_addPage_feedback = ThemeHelper.getTintDrawable(vector, themeCoreColor, false);
        iv_add_feedback.setImageDrawable(iv_addPage_feedback);

        vector = mActivity.getResources().getDrawable(R.drawable.addpage_post);
        Drawable iv_addPage_post = ThemeHelper.getTintDrawable(vector, themeCoreColor, false);
        iv_add_contribute.setImageDrawable(iv_addPage_post);

        vector = mActivity.getResources().getDrawable(R.drawable.addpage_newscalendar);
        Drawable iv_addPage_newscalendar = ThemeHelper.getTintDrawable(vector, themeCoreColor, false);
        iv_add_newscalendar.setImageDrawable(iv_addPage_newscalendar);

        vector = mActivity.getResources().getDrawable(R.drawable.addpage_contribute);
        Drawable iv_addPage_newpost = ThemeHelper.getTintDrawable(vector, themeCoreColor, false);
        iv_add_newPost.setImageDrawable(iv_addPage_newpost);

        // Calendar.DATE is the day of the month, so on the 7th the calendar icon shows "7". It is
        // only refreshed when applyTheme runs, not when the overlay opens.
        String text = Calendar.getInstance().get(Calendar.DATE) + "";
        tv_calendar_today.setText(text);
        tv_calendar_today.setTextColor(themeCoreColor);
        // Calendar.MONTH counts from zero, hence the +1. For March 7 this gives 2 + 1 = 3, so the
        // content description ends in "3月7日".
        tv_calendar_today.setContentDescription("新闻日历，今天是" + (Calendar.getInstance().get(Calendar.MONTH) + 1) + "月" + Calendar.getInstance().get(Calendar.DATE) + "日");

        int vectorResID;
        // The toggle shows the mode a tap will switch to. In night mode it shows the day icon and
        // "浅色模式"; otherwise it shows the night icon and "深色模式".
        if (ThemeHelper.getInstance().isNightMode()) {
            vectorResID = R.drawable.ic_theme_day;
            text = "浅色模式";
        } else {
            vectorResID = R.drawable.ic_theme_night;
            text = "深色模式";
        }
        tv_night_mode.setText(text);
        // This tint call takes a resource id directly, unlike the drawable-based calls above.
        iv_add_night.setImageDrawable(ThemeHelper.getTintDrawable(vectorResID, themeCoreColor));
    }

    /**
     * Shows the overlay. It is ignored while any animation runs or once the overlay is already
     * open. It sets mAniming, makes the container and buttons visible, fades the background in
     * over 150 ms and springs the card up into place. It then recolors the navigation bar and logs
     * an "add" event. The overlay only counts as open once the spring ends.
     */
    public void open() {
        if (rl_addPage == null)
            return;
        if (mAniming || mAddPageOpening) {
            return;
        }
        mAniming = true;

        //对背后控件状态进行处理
        ViewGroup buttonContainer = (ViewGroup) rl_addPage.findViewById(R.id.fll_addPage_buttons);
        // Every child of the button container is made visible, so buttons hidden earlier reappear
        // before the card slides in.
        for (int i = 0; i < buttonContainer.getChildCount(); i++) {
            View button = buttonContainer.getChildAt(i);
            button.setVisibility(View.VISIBLE);
        }
        rl_addPage.setVisibility(View.VISIBLE);

        //渐变透明背景
        ViewAnimator.animate(view_bg)
                .alpha(0.f, 1.f)
                .duration(150)
                .onStart((AnimationListener.Start) () -> {
                    view_bg.setVisibility(View.VISIBLE);
                })
                .start();
        //card_content 弹出
        int offLength = card_content.getHeight() + SizeUtils.dp2px(20);
        SpringAnimation spring = new SpringAnimation(card_content, SpringAnimation.TRANSLATION_Y, 0);
        spring.setStartValue((float) offLength);
        // Stiffness 1500 gives a quick spring, and a damping ratio of 0.75, below 1, lets the card
        // overshoot slightly before settling. close() uses the same values so both directions feel
        // alike.
        spring.getSpring().setStiffness(1500.0F);
        spring.getSpring().setDampingRatio(0.75F);

        // The end listener is the only place that marks the overlay open and clears mAniming. It
        // runs whether the spring finished or was canceled, so the flags are never left stuck.
        spring.addEndListener(new DynamicAnimation.OnAnimationEndListener() {
            @Override
            public void onAnimationEnd(DynamicAnimation animation, boolean canceled, float value, float velocity) {
                mAddPageOpening = true;
                mAniming = false;
            }
        });
        spring.start();

        Window window = mActivity.getWindow();
        // The "navigationBarColor" preference defaults to true. When it is on, the bar turns
        // opaque black in night mode and the same 0x50000000 dim as the background otherwise. When
        // it is off, the bar is always black.
        if ((Boolean) PrefUtil.get("navigationBarColor", true)) {
            window.setNavigationBarColor(ThemeHelper.getInstance().isNightMode() ? Color.parseColor("#000000") : 0x50000000);
            CommonUtils.applyNavigationBarStyle(window.getDecorView());
        } else {
            window.setNavigationBarColor(Color.BLACK);
        }
        //统计
        Analytics.onEvent(mActivity, CLICK_AGENT_PAGE_NAME, new String[][]{{"btnName", "add"}});
    }

    private void startButtonsAnim() {
        ViewGroup buttonContainer = (ViewGroup) rl_addPage.findViewById(R.id.fll_addPage_buttons);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < buttonContainer.getChildCount(); i++) {
                        View button = buttonContainer.getChildAt(i);
                        if (i == 0) {
                            buttonAnim(button);
                        } else {
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    buttonAnim(button);
                                }
                            }, 50 * i);
                        }
                    }
                }
            }, 100);
        } else {
            for (int i = 0; i < buttonContainer.getChildCount(); i++) {
                View button = buttonContainer.getChildAt(i);
                button.setVisibility(View.VISIBLE);
            }
        }
    }

    private void buttonAnim(View button) {
        button.setAlpha(0.f);
        button.setTranslationY(CommonUtils.dp2px(mActivity, 20.f));
        button.setVisibility(View.VISIBLE);

        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(button, "alpha", 0.f, 1.f).setDuration(100);
        alphaAnim.start();
        ObjectAnimator translationAnim = ObjectAnimator.ofFloat(button, "translationY", CommonUtils.dp2px(mActivity, 20.f), 0.f).setDuration(100);
        translationAnim.setInterpolator(new OvershootInterpolator());
        translationAnim.start();
    }

    /**
     * Hides the overlay, but only when it is fully open and no animation is running. It fades the
     * background out over 150 ms and sets it to GONE when the fade stops. It springs the card down
     * by its height plus SizeUtils.dp2px(20), the reverse of open(), and resets the flags when
     * that spring ends.
     */
    public void close() {
        if (rl_addPage == null)
            return;
        if (mAniming || !mAddPageOpening) {
            return;
        }
        mAniming = true;
        ViewAnimator.animate(view_bg)
                .alpha(1.f, 0.f)
                .duration(150)
                .onStop((AnimationListener.Stop) () -> {
                    view_bg.setVisibility(View.GONE);
                })
                .start();
        //card_content 退出
        int offLength = card_content.getHeight() + SizeUtils.dp2px(20);
        SpringAnimation spring = new SpringAnimation(card_content, SpringAnimation.TRANSLATION_Y, offLength);
        spring.setStartValue(0f);
        spring.getSpring().setStiffness(1500.0F);
        spring.getSpring().setDampingRatio(0.75F);
        spring.start();
        // Only after the card has left the screen is the whole container hidden and the state
        // reset to closed and idle, which is what allows open() to run again.
        spring.addEndListener(new DynamicAnimation.OnAnimationEndListener() {
            @Override
            public void onAnimationEnd(DynamicAnimation animation, boolean canceled, float value, float velocity) {
                rl_addPage.setVisibility(View.GONE);
                mAddPageOpening = false;
                mAniming = false;
            }
        });

        // The navigation bar color is restored right away, when the close animation starts rather
        // than when it ends.
        mActivity.updateNavigationBarColor();
    }

    private void initData() {

    }

    /**
     * Returns true only between the end of the opening spring and the end of the closing spring.
     * It is still false while the overlay is sliding in, and still true while it is sliding out.
     */
    public boolean isAddPageOpening() {
        return mAddPageOpening;
    }
}
