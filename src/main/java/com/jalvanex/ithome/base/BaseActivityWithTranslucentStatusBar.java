/*
 * Base activity that fixes the creation sequence for its subclasses, in this order: pre-create
 * hook, gesture detector, translucent status bar, layout, view binding, data setup and task
 * description. Touches pass through a fling detector first, and a mostly horizontal fling can
 * trigger a themed back navigation. The activity registers on the default EventBus in onStart and
 * unregisters in onDestroy. While registered it re-applies fonts, the status bar and the
 * navigation bar colour when the matching events arrive. Back presses go through
 * interceptBackPressed, and finishing the task's last activity reopens MainActivity.
 */
package com.jalvanex.ithome.base;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AppCompatActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;

import butterknife.ButterKnife;

import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.events.BaseEvent;
import com.jalvanex.ithome.events.FontChangeEvent;
import com.jalvanex.ithome.events.NavigationBarChangeEvent;
import com.jalvanex.ithome.events.StatusBarChangeEvent;
import com.jalvanex.ithome.managers.ThemeManager;
import com.jalvanex.ithome.ui.MainActivity;
import com.jalvanex.ithome.ui.PictureActivity;
import com.jalvanex.ithome.utils.CustomFontManager;
import com.jalvanex.ithome.utils.DensityUtils;
import com.jalvanex.ithome.utils.FontUtils;
import com.jalvanex.ithome.utils.SpUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public abstract class BaseActivityWithTranslucentStatusBar extends AppCompatActivity {
    /**
     * Built in onCreate before super.onCreate, so it exists before any touch can reach
     * dispatchTouchEvent.
     */
    private GestureDetector gestureDetector;

    /**
     * True only between onResume and onPause.
     */
    private boolean resumed = false;
    /**
     * When false, touches skip the fling detector entirely, so swipe-back and onSwipeRight cannot
     * fire.
     */
    private boolean gestureEnabled = true;

    private int layoutId;

    /**
     * Final, so subclasses customise creation through onPreCreate, getLayoutId and initData, never
     * by overriding this method.
     */
    @Override
    protected final void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before super.onCreate and before any content view exists, so window features or
        // themes can still be changed here.
        onPreCreate(savedInstanceState);
        initGestureDetector();
        super.onCreate(savedInstanceState);
        if (isTranslucentStatusBarEnabled()) {
            DensityUtils.setTranslucentStatusBar(this);
        }
        // A layout id of 0 means nothing is inflated here, and the subclass must set its own
        // content.
        layoutId = getLayoutId();
        if (layoutId != 0) {
            setContentView(layoutId);
        }
        // Binding has to follow setContentView, because the annotated views are looked up in the
        // inflated layout.
        ButterKnife.bind(this);
        // Runs after binding, so initData can use every bound view field.
        initData(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setTaskDescription(new ActivityManager.TaskDescription(getResources().getString(R.string.app_name),
                    BitmapFactory.decodeResource(getResources(), R.mipmap.task_list), ThemeManager.getInstance().getThemeColor()));
        }
    }

    /**
     * 是否需要显示沉浸式状态栏。默认true
     */
    public boolean isTranslucentStatusBarEnabled() {
        return true;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The Calligraphy wrapper is used only when a custom or system font is enabled and the font
        // has loaded; otherwise the plain context is attached.
        if ((FontUtils.isCustomFontEnabled(newBase) || CustomFontManager.isSystemFontAvailable(newBase)) && FontUtils.isFontReady()) {
            super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
        } else {
            super.attachBaseContext(newBase);
        }
    }

    /**
     * Runs on the main thread because applyFont walks the live view tree starting from the decor
     * view's root.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeFont(FontChangeEvent event) {
        FontUtils.applyFont(getWindow().getDecorView().getRootView());
    }

    private void initGestureDetector() {
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, final float velocityY) {
                try {
                    // Positive when the finger moved left, negative when it moved right.
                    float detajX = e1.getX() - e2.getX();
                    // Ratio of horizontal to vertical travel, for example e1 (100,500) to e2
                    // (400,550) gives -300 / -50 = 6. A zero vertical travel gives an infinite
                    // float rather than an exception, and that still counts as horizontal.
                    float angle = detajX / (e1.getY() - e2.getY());
                    // 以水平方向为主的滑动
                    if (angle > 3 || angle < -3) {
                        // In the example, -300 < -160, so a rightward fling of more than 160 px
                        // goes back. A leftward fling of more than 160 px calls onSwipeRight.
                        if (detajX < -160) {
                            BaseActivityWithTranslucentStatusBar.this.onSwipeToBack();
                        } else if (detajX > 160) {
                            onSwipeRight();
                        }
                    }
                } catch (Exception exception) {

                }
                // Any exception, such as a null start event, is swallowed, and the default result
                // is returned as if nothing matched.
                return super.onFling(e1, e2, velocityX, velocityY);

            }
        });
    }

    /**
     * 设置是否支持手势
     */
    public void setGestureEnabled(boolean enabled) {
        gestureEnabled = enabled;
    }

    /**
     * Honours the "gesture" preference, which defaults to true, and goes through onBackPressed so
     * interceptBackPressed can still veto the swipe.
     */
    protected void onSwipeToBack() {
        Boolean gesture = (Boolean) SpUtils.get(getApplicationContext(), "gesture",true);
        if (gesture) {
            onBackPressed();
            overridePendingTransition(R.anim.zoom_out, R.anim.push_right_out);
        }
    }

    /**
     * Empty hook, called when the finger flings leftward by more than 160 px.
     */
    protected void onSwipeRight() {

    }

    /**
     * The detector sees every event, but its result is ignored, so gestures never block normal
     * dispatch to the views.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        try {
            if (gestureEnabled && gestureDetector != null && e != null) {
                gestureDetector.onTouchEvent(e);
            }
        } catch (Exception exception) {

        }
        // Stays false if the view hierarchy throws, so that event is reported as unhandled.
        boolean result = false;
        try {
            result = super.dispatchTouchEvent(e);
        } catch (Exception exception) {

        }
        return result;
    }

    public void onPreCreate(@Nullable Bundle savedInstanceState) {

    }

    @LayoutRes
    public abstract int getLayoutId();

    /**
     * 在super.onCreate(savedInstanceState)之后调用，执行Activity的一些数据初始化
     */
    public abstract void initData(@Nullable Bundle savedInstanceState);

    /**
     * Called on each NavigationBarChangeEvent, just before the navigation bar colour is
     * re-applied.
     */
    public void onSystemBarsChanged() {

    }

    /**
     * Does nothing when the activity has no support action bar.
     */
    protected void setActionBarTitle(String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    @Subscribe
    public void emptyEvent(BaseEvent emptyEvent) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    /**
     * Sticky, so the last posted event is delivered as soon as registration happens in onStart,
     * and a newly opened activity picks up the current bar setting.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onChangeStatusAndNavigationBar(NavigationBarChangeEvent event) {
        onSystemBarsChanged();
        applyNavigationBarColor();
    }

    /**
     * Repeats the onCreate status bar setup when the preference changes, but only on Lollipop and
     * later.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnChangeStatusBarEvent(StatusBarChangeEvent event) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && isTranslucentStatusBarEnabled()) {
            DensityUtils.setTranslucentStatusBar(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs again after every stop, and the check prevents a duplicate registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Registration is kept here, so a stopped activity still receives events until onDestroy.
     */
    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void finish() {
        //如果只余自己
        if (isTaskRoot()) {
            // Leaving the task empty would return the user to the launcher, so the main screen is
            // started before this activity finishes.
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Unregistering here matches the registration in onStart.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        //alibc sdk 退出时进行反初始化动作
        AlibcTradeSDK.destory();
        super.onDestroy();
    }

    /**
     * Final, so subclasses consume back presses by returning true from interceptBackPressed.
     */
    @Override
    public final void onBackPressed() {
        if (interceptBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * 是否拦截backpress
     */
    public boolean interceptBackPressed() {
        return false;
    }

    /**
     * Applies to every activity except PictureActivity. When enabled, it uses the night dark
     * colour in night mode or the theme's dark primary colour otherwise; when disabled, it uses
     * black.
     */
    @Subscribe
    public void onResetNavigationBarColor(final BaseActivity.NavigationColorEvent event) {
        if (!(((Object) this) instanceof PictureActivity)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (event.enabled) {
                    getWindow().setNavigationBarColor(ThemeManager.getInstance().isNightMode() ? ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDarkNight) : ThemeManager.getInstance().getColorPrimaryDark());
                } else {
                    getWindow().setNavigationBarColor(Color.BLACK);
                }
            }
        }
    }

    /**
     * Leaves the current colour untouched when the "navigationBarColor" preference, which defaults
     * to true, is off, or on devices before Lollipop.
     */
    public void applyNavigationBarColor() {
        if (!(((Object) this) instanceof PictureActivity)) {
            if (!ThemeManager.getInstance().isNightMode()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && (Boolean) SpUtils.get(getApplicationContext(), "navigationBarColor", true)) {
                    getWindow().setNavigationBarColor(ThemeManager.getInstance().getColorPrimaryDark());
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && (Boolean) SpUtils.get(getApplicationContext(), "navigationBarColor", true)) {
                    getWindow().setNavigationBarColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDarkNight));
                }
            }
        }

    }
}
