/*
 * Base class for the app's screens. The final onCreate first sends logged-out users away from
 * login-only screens and stops; otherwise it follows the system theme when opened from a push,
 * runs initialize, and asks for the highest display refresh rate. setContentView wraps content in
 * a layout with a themed status bar strip. EventBus subscribers registered in onStart repaint the
 * bars, fonts and gestures, and onDestroy releases SDKs and unregisters. Back navigation uses an
 * edge Slidr that only shows a tip, plus a fling detector fed from dispatchTouchEvent, and result
 * callbacks are kept by request code until onActivityResult.
 */
package com.jalvanex.ithome.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.customview.widget.ViewDragHelper;

import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.ViewSkeletonScreen;
import com.example.ruanmeiauthshare.AuthShareHelper;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.UmengChannelNotifyClickActivity;
import com.jalvanex.ithome.UmengPushActivity;
import com.jalvanex.ithome.account.CommentManager;
import com.jalvanex.ithome.account.UserInfoController;
import com.jalvanex.ithome.events.EmptyEvent;
import com.jalvanex.ithome.events.FontChangeEvent;
import com.jalvanex.ithome.events.GestureTypeChangeEvent;
import com.jalvanex.ithome.events.StatusBarChangeEvent;
import com.jalvanex.ithome.events.TitledText;
import com.jalvanex.ithome.events.ViewFlags;
import com.jalvanex.ithome.entities.LoginNeedParameter;
import com.jalvanex.ithome.helpers.LayoutAutoResizeHelper;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.ui.AdvanceSettingsActivity;
import com.jalvanex.ithome.ui.QRActivity;
import com.jalvanex.ithome.ui.UserCenterActivity;
import com.jalvanex.ithome.ui.UserPageActivity;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.CustomFontManager;
import com.jalvanex.ithome.utils.EventBusRegistrar;
import com.jalvanex.ithome.utils.SettingsStore;
import com.jalvanex.ithome.utils.SharePrefUtils;
import com.jalvanex.ithome.views.slidr.Slidr;
import com.jalvanex.ithome.views.slidr.model.SlidrConfig;
import com.jalvanex.ithome.views.slidr.model.SlidrInterface;
import com.jalvanex.ithome.views.slidr.model.SlidrListenerAdapter;
import com.jalvanex.ithome.views.slidr.model.SlidrPosition;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.socialize.UMShareAPI;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import me.yokeyword.fragmentation.SupportActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends SupportActivity {
    protected Activity activity;
    protected Context context;
    /**
     * The random and time parts make the id differ between instances of the same class;
     * onRecevierAdGDTMessage only acts on TitledText events whose title equals it.
     */
    public String uniqueId = getClass().getName() + "_" + (Math.random() * 100) + "_" + System.currentTimeMillis() + "_" + (Math.random() * 100);
    private FrameLayout contentContainer;
    protected View statusBarView;
    /**
     * When true, initialize skips the transparent status bar styling and setStatusBarColor skips
     * making the system bar transparent.
     */
    private boolean statusBarLocked;
    private boolean statusBarStyle;
    /**
     * When true, onStart skips EventBus registration, so none of this class's subscribers receive
     * events.
     */
    private boolean keepRegistered;
    /**
     * Main-thread handler created at the end of initialize; it stays null until then, and
     * onDestroy clears its pending messages.
     */
    protected Handler handler;
    /**
     * Checked in dispatchTouchEvent; false stops touches reaching the fling detector without
     * discarding the detector.
     */
    private boolean gestureEnabled = true;
    private GestureDetector gestureDetector;
    private BackKeyListener backListener;
    private AdReceiveListener adListener;

    public void setAdListener(AdReceiveListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Defaults to no login; subclasses return a parameter with needLogin true to make onCreate
     * redirect logged-out users, with its ref name and value passed to the login screen.
     */
    public LoginNeedParameter getLoginParameter() {
        return new LoginNeedParameter(false, "", 0);
    }

    private SlidrInterface slidrInterface;
    private ViewSkeletonScreen skeletonScreen;

    /**
     * When login is requested and the user is logged out, opens the login screen instead of
     * intent, carrying intent as a URI string from toUri(0) in a nested bundle under openIntentUri
     * and the ref value as a string; otherwise starts intent directly.
     */
    public void startActivityMaybeLogin(Intent intent, boolean openForRequestLogin, String refName, int reqValue) {
        if (openForRequestLogin && !UserInfoController.getInstance().isLoggedIn()) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("openIntentUri", intent.toUri(0));
            Intent loginIntent = new Intent(this, UserCenterActivity.class);
            loginIntent.putExtra("openForRequestLogin", true);
            loginIntent.putExtra("bundleForRequestLogin", bundle);
            loginIntent.putExtra("refName", refName);
            loginIntent.putExtra("refValue", String.valueOf(reqValue));
            startActivity(loginIntent);
        } else {
            startActivity(intent);
        }
    }

    /**
     * Created lazily on the first callback and keyed by request code, so a later request with the
     * same code replaces the earlier callback.
     */
    private Map<Integer, ActivityResultCallback> activityResultCallbacks;

    /**
     * A null callback still starts the activity but records nothing; a non-null one has
     * onPreRequest run before the launch.
     */
    public void startActivityForResultWithCallback(Intent intent, int requestCode, ActivityResultCallback callback) {
        if (callback != null) {
            if (activityResultCallbacks == null) {
                activityResultCallbacks = new HashMap<>();
            }
            activityResultCallbacks.put(requestCode, callback);
            callback.onPreRequest();
        }
        startActivityForResult(intent, requestCode);
    }

    /**
     * Shortcut with an empty ref name and a ref value of 0.
     */
    public static void requestLoginForResult(BaseActivity context, int requestCode, @NonNull ActivityResultCallback callback) {
        requestLoginForResult(context, requestCode, "", 0, callback);
    }

    /**
     * When already logged in, onResult runs at once with RESULT_OK and null data, no screen opens
     * and onPreRequest is not called; otherwise the login screen's result reaches callback through
     * onActivityResult.
     */
    public static void requestLoginForResult(BaseActivity context, int requestCode, String refName, int reqValue, @NonNull ActivityResultCallback callback) {
        if (UserInfoController.getInstance().isLoggedIn()) {
            callback.onResult(Activity.RESULT_OK, null);
        } else {
            Intent intent = new Intent(context, UserCenterActivity.class);
            intent.putExtra("openForRequestLogin", true);
            intent.putExtra("refName", refName);
            intent.putExtra("refValue", String.valueOf(reqValue));
            context.startActivityForResultWithCallback(intent, requestCode, callback);
        }
    }

    /**
     * Final so that subclasses do their setup in initialize. A logged-out user on a login-only
     * screen has the current intent, or a fresh one for this class if there is none, forwarded to
     * login, and the activity finishes before initialize, so none of its setup runs.
     */
    @Override
    protected final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        context = this;
        LoginNeedParameter parameter = getLoginParameter();
        if (parameter.isNeedLogin() || needLogin()) {
            if (!UserInfoController.getInstance().isLoggedIn()) {
                Intent intent = getIntent();
                if (intent == null) {
                    intent = new Intent(this, getClass());
                }
                startActivityMaybeLogin(intent, true, parameter.getRefName(), parameter.getRefValue());
                finish();
                return;
            }
        }
        applyFollowSystemTheme();
        initialize(savedInstanceState);
        // QRActivity keeps its current display mode.
        if (!(this instanceof QRActivity))
            setHighRefreshRate();
        PushAgent.getInstance(this).onAppStart();
    }

    /**
     * Acts only when the stack holds exactly two activities, the second is one of the Umeng push
     * entry screens, and following the system theme is enabled; the theme is then switched to
     * match the system dark mode.
     */
    private void applyFollowSystemTheme() {
        List<Activity> activities = com.blankj.utilcode.util.ActivityUtils.getActivityList();
        if (activities != null && activities.size() == 2 && (activities.get(1) instanceof UmengPushActivity || activities.get(1) instanceof UmengChannelNotifyClickActivity)) {
            boolean changeNightMode = ThemeHelper.getInstance().isFollowSystemEnable();
            boolean isNightMode = ThemeHelper.getInstance().isSystemDarkModeEnable();
            if (changeNightMode) {
                ThemeHelper.getInstance().changeTheme(this, isNightMode, false);
            }
        }
    }

    /**
     * Picks the mode with the highest refresh rate, breaking ties by physical width. For example,
     * modes 60Hz/1080, 120Hz/720 and 120Hz/1080 sort into that order and 120Hz/1080 wins. Any
     * exception is ignored and the window keeps its mode.
     */
    public void setHighRefreshRate() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ThemeHelper.getInstance().isChooseHighRefreshRateManual()) {
                List<Display.Mode> modeList = Arrays.asList(getWindow().getWindowManager().getDefaultDisplay().getSupportedModes());
                if (modeList.size() > 0) {

                    //判断是否有多个刷新率
                    boolean hasMoreThanOneRefreshRate = false;
                    float format = modeList.get(0).getRefreshRate();

                    for (Display.Mode mode : modeList) {
                        if (mode.getRefreshRate() != format) {
                            hasMoreThanOneRefreshRate = true;
                            break;
                        }
                    }
                    // With a single refresh rate there is nothing to gain, so the window's
                    // preferred mode is left alone.
                    if (!hasMoreThanOneRefreshRate) return;

                    //排序 刷新率＞分辨率
                    Collections.sort(modeList, (mode1, mode2) -> compareDisplayModes(mode1, mode2));
                    WindowManager.LayoutParams params = getWindow().getAttributes();
                    // The sort is ascending, so the last mode is the preferred one.
                    params.preferredDisplayModeId = modeList.get(modeList.size() - 1).getModeId();
                    getWindow().setAttributes(params);
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns only -1, 0 or 1: the sign of the refresh rate difference, or of the physical width
     * difference when the rates are equal; for example 90Hz against 60Hz gives 1.
     */
    private static int compareDisplayModes(Display.Mode mode1, Display.Mode mode2) {
        float dx = mode1.getRefreshRate() - mode2.getRefreshRate();
        if (dx == 0) {
            dx = mode1.getPhysicalWidth() - mode2.getPhysicalWidth();
            if (dx == 0)
                return 0;
            return dx > 0 ? 1 : -1;
        }
        return dx > 0 ? 1 : -1;
    }

    /**
     * Subclasses override this for their setup and should call super, since it builds gestures,
     * bus subscribers, theme state and the handler. statusBarLocked and statusBarStyle must be set
     * before it runs to affect the first styling.
     */
    protected void initialize(@Nullable Bundle savedInstanceState) {
        if (!statusBarLocked)
            CommonUtils.setStatusBarStyle(this, Color.TRANSPARENT, statusBarStyle);
        initGesture();
        registerEventBus();
        initThemeHelper();
        handler = new Handler(Looper.getMainLooper());
    }

    protected void registerEventBus() {
        //also need to register event bus
        if (!EventBus.getDefault().isRegistered(CommentManager.getInstance())) {
            // Registration of the CommentManager singleton is taken as the sign that the app-wide
            // subscribers are registered, so registerSubscribers runs only while it is not
            // registered.
            EventBusRegistrar.registerSubscribers();
        }
    }

    private void initThemeHelper() {
        // ThemeHelper is set up only while the default bus holds no sticky ViewFlags event.
        if (EventBus.getDefault().getStickyEvent(ViewFlags.class) == null) {
            ThemeHelper.getInstance().init(getApplicationContext());
        }
    }

    /**
     * Runs before onCreate. The context is wrapped for ViewPump font inflation only when a custom
     * or system font is available and a font is configured.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        if ((CustomFontManager.isCustomFontAvailable(newBase) || CustomFontManager.isSystemFontAvailable(newBase)) && CustomFontManager.isFontConfigured()) {
            super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
        } else {
            super.attachBaseContext(newBase);
        }
    }

    /**
     * Each call rebuilds the base layout first, so content added earlier is replaced rather than
     * stacked.
     */
    private void addContentView(View view) {
        initBaseLayout();
        contentContainer.addView(view);
    }

    private void inflateContent(@LayoutRes int layoutId) {
        initBaseLayout();
        // With a null parent the root's layout_ attributes are not applied, and FrameLayout then
        // gives the view match_parent in both directions.
        View insideView = View.inflate(this, layoutId, null);
        contentContainer.addView(insideView);
    }

    @Override
    public void setContentView(@LayoutRes int layoutResId) {
        setContentViewInternal(layoutResId, true);
    }

    @Override
    public void setContentView(View view) {
        setContentViewInternal(view, true);
    }

    /**
     * Without the status bar, the base layout is skipped and statusBarView stays null.
     * setStatusBarColor checks for that.
     */
    public void setContentViewInternal(@LayoutRes int layoutResId, boolean withStatusBar) {
        if (withStatusBar)
            inflateContent(layoutResId);
        else
            super.setContentView(layoutResId);
    }

    public void setContentViewInternal(View view, boolean withStatusBar) {
        if (withStatusBar)
            addContentView(view);
        else
            super.setContentView(view);
    }

    /**
     * Not called from this class; it acts only under gesture navigation with the
     * useTransNavBarInGestureMode preference on.
     */
    public void adjustResizeForGesture() {
        if (CommonUtils.isGestureNavigation(this) && (Boolean) SharePrefUtils.getPreference("useTransNavBarInGestureMode", false)) {
            LayoutAutoResizeHelper.getInstance().adjustResize(this);
        }
    }

    /**
     * The strip is sized to the system status bar height and painted with the primary theme color;
     * setStatusBarColor repaints it later.
     */
    private void initBaseLayout() {
        super.setContentView(R.layout.activity_base);
        statusBarView = findViewById(R.id.view_statusBar);
        contentContainer = (FrameLayout) findViewById(R.id.fl_content);
        int statusBarHeight = CommonUtils.getStatusBarHeight(getApplicationContext());
        ViewGroup.LayoutParams lp_status = statusBarView.getLayoutParams();
        lp_status.height = statusBarHeight;
        statusBarView.setLayoutParams(lp_status);
        statusBarView.setBackgroundColor(ThemeHelper.getInstance().getColorPrimary());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on every return to the foreground while unregistering only happens in
        // onDestroy, so the isRegistered check prevents a second register call. Registering also
        // delivers the sticky ViewFlags event to onChangeStatusAndNavigationBar.
        if (!keepRegistered && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The Alibc trade SDK is torn down whenever any screen is destroyed.
        AlibcTradeSDK.destory();
        // The Umeng share API is used only when privacyPolicyType is 2, both here and in
        // onActivityResult.
        if ((int) SettingsStore.getValue("privacyPolicyType", 0) == 2) {
            UMShareAPI.get(this).release();
        }
        // Drops pending posts so that none of them run after the screen is gone.
        if (handler != null) handler.removeCallbacksAndMessages(null);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        adListener = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Callbacks from startActivityForResultWithCallback are matched by request code. The
        // result then also goes to the share SDKs, to Umeng only under privacyPolicyType 2.
        if (activityResultCallbacks != null && activityResultCallbacks.containsKey(requestCode) && activityResultCallbacks.get(requestCode) != null)
            activityResultCallbacks.get(requestCode).onResult(resultCode, data);
        if ((int) SettingsStore.getValue("privacyPolicyType", 0) == 2) {
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        }
        AuthShareHelper.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * onPreRequest is an optional hook run just before the request starts; onResult receives the
     * result code and data.
     */
    public abstract static class ActivityResultCallback {
        public void onPreRequest() {
        }

        public abstract void onResult(int resultCode, Intent data);
    }

    protected final void startIntent(Intent intent) {
        startActivity(intent);
    }

    protected final void startIntentForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    /**
     * Sticky with priority 1, so it also runs on registration with the last posted ViewFlags.
     * Locked flags reset the navigation bar before the status strip is repainted, and
     * onStatusBarRefresh then lets subclasses react.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true, priority = 1)
    public void onChangeStatusAndNavigationBar(ViewFlags viewFlags) {
        if (viewFlags.locked) {
            CommonUtils.resetNavigationBar(this);
        }
        setStatusBarColor(ThemeHelper.getInstance().getColorPrimary());
        onStatusBarRefresh();
    }

    /**
     * The color goes to the status strip view, not to the system bar, which is made transparent
     * unless locked. The strip and the navigation bar update only from Lollipop on, where
     * setNavigationBarColor exists.
     */
    public void setStatusBarColor(int color) {
        if (!statusBarLocked) {
            CommonUtils.setStatusBarTransparent(this);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (statusBarView != null) {
                statusBarView.setBackgroundColor(color);
            }
            updateNavigationBarColor();
        }
    }

    /**
     * Starts from the theme's default color. With the navigationBarColor setting on, the primary
     * color is used, except that white is swapped for a resource color, with a separate one before
     * Oreo; for example, a white primary on Oreo gives R.color.navigationBar. A transparent
     * navigation bar setting overrides all of this.
     */
    public void updateNavigationBarColor() {
        int color = ThemeHelper.getInstance().getNavigationBarDefaultColor();
        if (((boolean) SettingsStore.getValue("navigationBarColor", false))) {
            int tempColor = ThemeHelper.getInstance().getColorPrimary();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (tempColor == Color.WHITE) {
                    color = ContextCompat.getColor(this, R.color.navigationBar);
                } else {
                    color = tempColor;
                }

            } else {
                if (tempColor == Color.WHITE) {
                    color = ContextCompat.getColor(this, R.color.navigationBar_LowVersion);
                } else {
                    color = tempColor;
                }
            }
        }
        if (!CommonUtils.isTransparentNavBarEnabled(this)) {
            getWindow().setNavigationBarColor(color);
            // Light status icons are applied only with an opaque navigation bar.
            CommonUtils.setLightStatusBarIcons(getWindow().getDecorView());
        } else {
            getWindow().setNavigationBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * Read in onStart; it neither registers nor unregisters by itself, so it must be set before
     * the first onStart.
     */
    protected final void setKeepRegistered(boolean registered) {
        this.keepRegistered = registered;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnChangeStatusBarEvent(StatusBarChangeEvent event) {
        if (this instanceof UserPageActivity) {
            CommonUtils.setStatusBarMode(this, 2);
        } else {
            CommonUtils.setStatusBarTransparent(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeFont(FontChangeEvent event) {
        // Reapplies the current font to the whole view tree so that open screens pick up the new
        // font.
        CustomFontManager.applyFontToView(getWindow().getDecorView().getRootView());
    }

    @Subscribe
    public void onResetNavigationBarColor(ResetNavBarEvent resetNavBar) {
        updateNavigationBarColor();
    }

    public static class ResetNavBarEvent {

        public boolean enabled;

        public ResetNavBarEvent(boolean flag) {
            this.enabled = flag;
        }
    }

    public static class NavigationColorEvent {

        public boolean enabled;

        public NavigationColorEvent(boolean flag) {
            this.enabled = flag;
        }
    }

    /**
     * Also read by setStatusBarColor on each repaint.
     */
    public void setStatusBarLocked(boolean locked) {
        this.statusBarLocked = locked;
    }

    public void setStatusBarStyle(boolean inverse) {
        this.statusBarStyle = inverse;
    }

    @Subscribe
    public void emptyEvent(EmptyEvent event) {
    }

    public void setGestureEnabled(boolean enabled) {
        this.gestureEnabled = enabled;
    }

    /**
     * Reached from a rightward fling; it runs the normal back handling, then sets the exit
     * animation. pressY is not used here.
     */
    protected void finishWithAnimation(float pressY) {
        onBackPressedSupport();
        overridePendingTransition(R.anim.zoom_out, R.anim.push_right_out);
    }

    /**
     * Hook for a leftward fling, empty by default.
     */
    protected void onRightSwipe(float pressY) {
    }

    /**
     * A zero layout or a null view leaves no skeleton; otherwise a shimmer placeholder in the
     * theme's shimmer color covers contentView until hideSkeleton.
     */
    protected void initSkeleton(@LayoutRes int layout, View contentView) {
        if (layout != 0 && contentView != null)
            this.skeletonScreen = Skeleton.bind(contentView)
                    .load(layout)
                    .shimmer(true)
                    .color(ThemeHelper.getInstance().getShimmerColor())
                    .angle(20)
                    .duration(1200)
                    .show();
    }

    /**
     * Does nothing when no skeleton was shown.
     */
    protected void hideSkeleton() {
        if (this.skeletonScreen != null) this.skeletonScreen.hide();
    }

    @Override
    public void onBackPressedSupport() {
        super.onBackPressedSupport();
    }

    public boolean needLogin() {
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // A set listener takes every back key-up, and returning true stops the default back
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && backListener != null) {
            backListener.onBack();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    public void setBackListener(BackKeyListener backListener) {
        this.backListener = backListener;
    }

    @Nullable
    public BackKeyListener getBackListener() {
        return backListener;
    }

    public interface BackKeyListener {
        void onBack();
    }

    /**
     * Touches go to the fling detector first without being consumed, then through normal dispatch.
     * Exceptions from either step are swallowed, and a failing dispatch reports the event as not
     * handled.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            if (gestureEnabled && gestureDetector != null && ev != null) {
                gestureDetector.onTouchEvent(ev);
            }
        } catch (Exception e) {

        }
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * True while the swipetype preference is false or unset, which is when initGesture builds the
     * fling detector.
     */
    public boolean isSwipeTypeEnabled() {
        return !(Boolean) SharePrefUtils.getPreference(this, "swipetype", false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGestureTypeChangeEvent(GestureTypeChangeEvent event) {
        initGesture();
    }

    /**
     * Only events whose title is this instance's uniqueId reach adListener, which receives the
     * subtitle.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecevierAdGDTMessage(TitledText titledText) {
        if (adListener != null && titledText.getTitle().equals(uniqueId)) {
            adListener.onAdReceived(titledText.getSubtitle());
        }
    }

    /**
     * Runs on create and on each gesture type change, locking the old Slidr and clearing both
     * handlers first. Slidr is attached only while the showFollowGestureNotAvailableTip setting is
     * on; because it is marked not available, a drag only shows a tip dialog. Both of the dialog's
     * clearing buttons turn the setting off and rerun this method, so no Slidr is attached
     * afterwards. The fling detector needs the gesture preference on, which is the default, and
     * isSwipeTypeEnabled.
     */
    private void initGesture() {
        if (slidrInterface != null) slidrInterface.lock();
        gestureDetector = null;
        slidrInterface = null;
        if (isSlidrEnabled()) {
            if ((Boolean) SettingsStore.getValue("showFollowGestureNotAvailableTip", false)) {
                // Slidr
                SlidrListenerAdapter slidrListenerAdapter = new SlidrListenerAdapter() {
                    @Override
                    public void onSlideStateChanged(int state) {
                        if (state == ViewDragHelper.STATE_DRAGGING) {
                            new AlertDialog.Builder(BaseActivity.this).setTitle("提示")
                                    .setMessage("因侧滑页面跟随返回手势可能会引发不可预知的BUG，此功能现已暂时下线，请使用任意位置右滑返回手势。")
                                    .setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            AdvanceSettingsActivity.start(BaseActivity.this);
                                            SettingsStore.putValue("showFollowGestureNotAvailableTip", false);
                                            initGesture();
                                        }
                                    }).setNegativeButton("知道了", null).setNeutralButton("不再提醒", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    SettingsStore.putValue("showFollowGestureNotAvailableTip", false);
                                    initGesture();
                                }
                            }).show();
                        }
                    }

                };
                // Left edge only, within 18% of the width, with thresholds of 25% distance and
                // 2400 velocity.
                slidrInterface = Slidr.attach(this, new SlidrConfig.Builder().position(SlidrPosition.LEFT)
                        .sensitivity(1f)
                        .scrimColor(Color.BLACK)
                        .scrimStartAlpha(0.8f)
                        .scrimEndAlpha(0f)
                        .velocityThreshold(2400)
                        .distanceThreshold(.25f)
                        .edge(true)
                        .edgeSize(0.18f)
                        .notAvailableActually(true)
                        .listener(slidrListenerAdapter)
                        .build());
            } else {
                slidrInterface = null;
            }
        }
        boolean gestureOn = (boolean) SharePrefUtils.getPreference(getApplicationContext(), "gesture", true);
        if (!gestureOn) return;
        if (isSwipeTypeEnabled()) {
            gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    try {
                        // dx and dy are start minus end, so a rightward fling gives a negative dx.
                        float dx = e1.getX() - e2.getX();
                        float dy = e1.getY() - e2.getY();
                        float tan = dx / dy;
                        // A dx/dy ratio beyond 3 either way keeps only flings within about 18
                        // degrees of horizontal. For example, (100,500) to (400,540) gives dx
                        // -300, dy -40 and a ratio of 7.5, and a dx below -160 finishes the
                        // screen. A purely horizontal fling divides by a zero dy to infinity and
                        // passes.
                        if (tan > 3 || tan < -3) {
                            if (dx < -160) {
                                finishWithAnimation(e1.getY());
                            } else if (dx > 160) {
                                onRightSwipe(e1.getY());
                            }
                        }
                    } catch (Exception e) {
                    }
                    // Returns the default false, so the fling is never consumed.
                    return super.onFling(e1, e2, velocityX, velocityY);
                }
            });
        } else {
            gestureDetector = null;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ThemeHelper.getInstance().configurationChanged();
    }

    protected void onStatusBarRefresh() {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Subclasses return false to get no Slidr from initGesture.
     */
    public boolean isSlidrEnabled() {
        return true;
    }

    /**
     * Receives the subtitle of a TitledText addressed to this screen's uniqueId.
     */
    public interface AdReceiveListener {
        void onAdReceived(String icon);
    }
}
