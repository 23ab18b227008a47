package com.jalvanex.ithome.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.account.CloudConfigLoader;
import com.jalvanex.ithome.base.BaseActivity;
import com.jalvanex.ithome.callbacks.HistoryItem;
import com.jalvanex.ithome.callbacks.SafeClickListener;
import com.jalvanex.ithome.entities.BottomNavEntity;
import com.jalvanex.ithome.entities.SplashDisplayEntity;
import com.jalvanex.ithome.events.BackPressedEvent;
import com.jalvanex.ithome.events.BottomBarVisibilityEvent;
import com.jalvanex.ithome.events.BottomNavigationReselectEvent;
import com.jalvanex.ithome.events.PlaceholderAd;
import com.jalvanex.ithome.events.ViewFlags;
import com.jalvanex.ithome.helpers.BottomBarInteractHelper;
import com.jalvanex.ithome.helpers.BottomNavBarHelper;
import com.jalvanex.ithome.helpers.JalvanexUriHelper;
import com.jalvanex.ithome.helpers.NewsMoreMenuHelper;
import com.jalvanex.ithome.helpers.SearchFloatingLayerHelper;
import com.jalvanex.ithome.helpers.SpeechHelper;
import com.jalvanex.ithome.helpers.SplashGuideHelper;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.helpers.ThreadPoolHelper;
import com.jalvanex.ithome.helpers.ToastHelper;
import com.jalvanex.ithome.helpers.UriJumpHelper;
import com.jalvanex.ithome.ui.fragments.FindFragment;
import com.jalvanex.ithome.ui.fragments.LapinFragment;
import com.jalvanex.ithome.ui.fragments.MeFragment;
import com.jalvanex.ithome.ui.fragments.NewsFragment;
import com.jalvanex.ithome.ui.fragments.QuanFragment;
import com.jalvanex.ithome.utils.ClickSoundPlayer;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.SharePrefUtils;

import it.sephiroth.android.library.bottomnavigation.BottomNavigation;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Main shell: hosts the bottom-navigation tabs (news, goods, discuss, discover, me), the launch
 * splash with its first-run guide, the search overlay, the news "more" menu, the read-aloud panel
 * and the share placeholder the tab pages draw into.
 */
public class MainActivity extends BaseActivity {

    /**
     * True when the current instance was rebuilt from saved state. Tab pages read it to expand
     * their app bars again.
     */
    public static boolean hasSavedState;
    /**
     * Set by the keyword column once it has loaded. Login and logout reload it only after that.
     */
    public static boolean isLaunching;
    /**
     * While true the news list holds its first data back, so nothing renders under the splash.
     */
    public static volatile boolean splashShowing;

    private static WeakReference<MainActivity> sInstance = new WeakReference<>(null);

    private static final String KEY_TAB_INDEX = "tabIndex";
    /**
     * The splash poster list written by CloudConfigRunnable into the files dir.
     */
    private static final String SPLASH_LIST_FILENAME = "sps3.dat";
    /**
     * How long the logo splash stays when there is no poster to show.
     */
    private static final int SPLASH_LOGO_DURATION = 450;
    private static final int SPLASH_DEFAULT_DURATION = 3000;
    private static final long EXIT_INTERVAL = 2000;

    RelativeLayout rl_main;
    FrameLayout fl_share_placeholder;
    RelativeLayout rl_splash;
    ImageView iv_main_splash;
    ImageView iv_main_logo;
    ImageView iv_splash_slogan;
    FrameLayout fl_main_videoContainer;
    FrameLayout fl_skip;
    TextView tv_skip;
    CoordinatorLayout mCoordinatorLayout;
    Toolbar mToolbar;
    LinearLayout ll_main_bottom;
    BottomNavigation mBottomNavigation;
    FrameLayout fl_splashGuide;
    FrameLayout fl_speech;
    FloatingActionButton fab_speech;
    TextView tv_speechMask;
    View view_speechMask;
    RelativeLayout rl_more_menu_container;

    private Unbinder unbinder;
    private List<BottomNavEntity> navItems = new ArrayList<>();
    private int currentIndex = -1;
    private String currentTabKey;
    private FragmentAnimator fragmentAnimator;
    private SearchFloatingLayerHelper searchHelper;
    private NewsMoreMenuHelper moreMenuHelper;
    private CountDownTimer splashTimer;
    private VideoView splashVideoView;
    private long lastBackPressedTime;

    private final SpeechHelper.onSpeechListener speechListener = new SpeechHelper.onSpeechListener() {
        @Override
        public void onBegin() {
            updateSpeechFab();
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onResume() {
        }

        @Override
        public void onRestart() {
            updateSpeechFab();
        }

        @Override
        public void onStart() {
            updateSpeechFab();
        }

        @Override
        public void onStop(boolean complete) {
            hideSpeechSettingsView();
            updateSpeechFab();
        }

        @Override
        public void onError() {
            updateSpeechFab();
        }
    };

    @Override
    protected void initialize(@Nullable Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        // The tab pages draw their own status bar spacers, so the base layout is not used.
        setContentViewInternal(R.layout.activity_main, false);
        unbinder = ButterKnife.bind(this);
        sInstance = new WeakReference<>(this);

        hasSavedState = savedInstanceState != null;
        fragmentAnimator = new FragmentAnimator();

        navItems = BottomNavBarHelper.getInstance().getUserNavItems();
        int index = savedInstanceState != null ? savedInstanceState.getInt(KEY_TAB_INDEX, -1) : getTabIndexFromIntent(getIntent());
        setupBottomNavigation(index < 0 ? getDefaultTabIndex() : index);

        if (savedInstanceState == null && Intent.ACTION_MAIN.equals(getIntent().getAction())) {
            showSplash();
        } else {
            rl_splash.setVisibility(View.GONE);
            splashShowing = false;
        }

        ClickSoundPlayer.loadSounds(getApplicationContext());
        SpeechHelper.getInstance().addOnSpeechListener(speechListener);
        // Refreshes the URL table, styles and next launch's splash posters in the background.
        final Context appContext = getApplicationContext();
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                CloudConfigLoader.getInstance().refreshConfig(appContext);
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        int index = getTabIndexFromIntent(intent);
        if (index >= 0) {
            selectTab(index);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateSpeechFab();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_TAB_INDEX, currentIndex);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SearchFloatingLayerHelper.REQUEST_SEARCH && searchHelper != null) {
            searchHelper.onActivityResult();
        }
    }

    @Override
    protected void onDestroy() {
        if (splashTimer != null) {
            splashTimer.cancel();
        }
        splashShowing = false;
        isLaunching = false;
        if (sInstance.get() == this) {
            sInstance.clear();
        }
        BottomBarInteractHelper.onDestroy();
        SpeechHelper.getInstance().removeOnSpeechListener(speechListener);
        SpeechHelper.getInstance().onDestroy();
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    /**
     * The shell has no swipe-back: a horizontal fling must not close the app.
     */
    @Override
    public boolean isSwipeTypeEnabled() {
        return false;
    }

    @Override
    public boolean isSlidrEnabled() {
        return false;
    }

    // ---------------------------------------------------------------- bottom navigation and tabs

    /**
     * Rebuilds the bottom bar from the saved or bundled tab list and shows the tab at index.
     */
    private void setupBottomNavigation(int index) {
        navItems = BottomNavBarHelper.getInstance().getUserNavItems();
        if (index < 0 || index >= navItems.size()) {
            index = 0;
        }
        mBottomNavigation.setDefaultSelectedIndex(index);
        BottomNavBarHelper.getInstance().setBottomNavBar(mBottomNavigation);
        mBottomNavigation.setMenuItemSelectionListener(new BottomNavigation.OnMenuItemSelectionListener() {
            @Override
            public void onMenuItemSelect(int itemId, int position, boolean fromUser) {
                if (fromUser) {
                    ClickSoundPlayer.playSound(MainActivity.this, ClickSoundPlayer.TYPE_CLICK);
                }
                showTab(position);
            }

            @Override
            public void onMenuItemReselect(int itemId, int position, boolean fromUser) {
                // Only a tap on the current tab scrolls its list up and refreshes it.
                if (fromUser) {
                    ClickSoundPlayer.playSound(MainActivity.this, ClickSoundPlayer.TYPE_CLICK);
                    EventBus.getDefault().post(new BottomNavigationReselectEvent());
                }
            }
        });
        ll_main_bottom.setBackgroundColor(ThemeHelper.getInstance().getBottomBarBgColor());
        removeHiddenTabs();
        currentIndex = -1;
        currentTabKey = null;
        showTab(index);
    }

    private void selectTab(int index) {
        if (index < 0 || index >= navItems.size()) {
            return;
        }
        mBottomNavigation.setSelectedIndex(index, false);
        // The selection listener may already have shown the tab; its add can still be pending.
        if (currentIndex != index) {
            showTab(index);
        }
    }

    /**
     * Tab pages are created on first use and then only shown or hidden, so each keeps its state.
     */
    private void showTab(int index) {
        if (index < 0 || index >= navItems.size()) {
            return;
        }
        String key = getTabKey(navItems.get(index).getTitle());
        FragmentManager fm = getSupportFragmentManager();
        Fragment target = fm.findFragmentByTag(key);
        if (key.equals(currentTabKey) && target != null && !target.isHidden()) {
            return;
        }
        FragmentTransaction ft = fm.beginTransaction();
        for (Fragment fragment : fm.getFragments()) {
            if (fragment != target && fragment.getId() == R.id.fl_main_content && !fragment.isHidden()) {
                ft.hide(fragment);
            }
        }
        if (target == null) {
            target = createTabFragment(key);
            ft.add(R.id.fl_main_content, target, key);
        } else {
            ft.show(target);
        }
        ft.commitAllowingStateLoss();
        currentIndex = index;
        currentTabKey = key;
        // The bar of a tab that hid it on scroll comes back on every switch.
        BottomBarInteractHelper.forceShowOrHide(true, false, ll_main_bottom);
    }

    /**
     * Drops pages whose tab was removed from the bar in the navigation settings.
     */
    private void removeHiddenTabs() {
        List<String> keys = new ArrayList<>();
        for (BottomNavEntity item : navItems) {
            keys.add(getTabKey(item.getTitle()));
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        boolean changed = false;
        for (Fragment fragment : fm.getFragments()) {
            if (fragment.getId() == R.id.fl_main_content && !keys.contains(fragment.getTag())) {
                ft.remove(fragment);
                changed = true;
            }
        }
        if (changed) {
            ft.commitNowAllowingStateLoss();
        }
    }

    /**
     * Tab titles come in Chinese or English. The English name is the key.
     */
    private String getTabKey(String title) {
        String engName = BottomNavBarHelper.getInstance().getEngName(title);
        return TextUtils.isEmpty(engName) ? title : engName;
    }

    private Fragment createTabFragment(String key) {
        switch (key) {
            case "Goods":
                return LapinFragment.newInstance();
            case "Discuss":
                return QuanFragment.newInstance();
            case "Discover":
                return FindFragment.newInstance();
            case "Me":
                return MeFragment.newInstance();
            case "News":
            default:
                return NewsFragment.newInstance();
        }
    }

    /**
     * Reads the "tab" extra of ithome://index?tab=, returning -1 when it names no visible tab.
     */
    private int getTabIndexFromIntent(Intent intent) {
        if (intent == null) {
            return -1;
        }
        String tab = intent.getStringExtra("tab");
        if (TextUtils.isEmpty(tab)) {
            return -1;
        }
        String key;
        switch (tab) {
            case "news":
                key = "News";
                break;
            case "lapin":
                key = "Goods";
                break;
            case "quan":
                key = "Discuss";
                break;
            case "find":
                key = "Discover";
                break;
            case "me":
                key = "Me";
                break;
            default:
                return -1;
        }
        for (int i = 0; i < navItems.size(); i++) {
            if (key.equals(getTabKey(navItems.get(i).getTitle()))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The start tab chosen in the advanced settings, clamped like AdvanceSettingsActivity does.
     */
    private int getDefaultTabIndex() {
        int defaultIndex = (Integer) SharePrefUtils.getPreference(this, "defaultHomePageIndex", 0);
        if (defaultIndex < 0 || defaultIndex > navItems.size() - 1)
            defaultIndex = 0;
        return defaultIndex;
    }

    /**
     * Called after the tab order was saved in ChangeNavBarActivity: rebuilds the running shell's
     * bar and pages, then shows the tab at index.
     */
    public static void inflateContent(int index) {
        MainActivity activity = sInstance.get();
        if (activity != null && !activity.isFinishing()) {
            activity.setupBottomNavigation(index);
        }
    }

    public View getBottomBar() {
        return ll_main_bottom;
    }

    public View getBottomNavBar() {
        return ll_main_bottom;
    }

    public RelativeLayout getMainLayout() {
        return rl_main;
    }

    public RelativeLayout getImgVg() {
        return rl_main;
    }

    public FrameLayout getShareViewVg() {
        return fl_share_placeholder;
    }

    public FragmentAnimator getFragmentAnimator() {
        return fragmentAnimator;
    }

    /**
     * The animator handed to the pages of the tab fragments when they are shown or hidden.
     */
    public FragmentAnimator getPageAnimator() {
        return getFragmentAnimator();
    }

    // ---------------------------------------------------------------- search and more menu

    public void openSearch(HistoryItem.HistoryType searchType) {
        openSearch(searchType, 0);
    }

    public void openSearch(HistoryItem.HistoryType searchType, int lastOpenButtonPosition) {
        if (searchHelper == null) {
            searchHelper = new SearchFloatingLayerHelper(this, rl_main);
            ViewFlags viewFlags = EventBus.getDefault().getStickyEvent(ViewFlags.class);
            if (viewFlags != null) {
                searchHelper.onChangeMode(viewFlags);
            }
        }
        searchHelper.openSearch(searchType, lastOpenButtonPosition);
    }

    /**
     * Builds the news tab's "more" overlay inside the shell, so it covers the bottom bar too.
     */
    public void initMoreMenu(NewsMoreMenuHelper.NewsMoreMenuCallback callback) {
        moreMenuHelper = new NewsMoreMenuHelper(this, rl_main, callback);
    }

    /**
     * Opens the "more" overlay, or closes it when it is open.
     */
    public void toggleMoreMenu() {
        if (moreMenuHelper == null) {
            return;
        }
        if (moreMenuHelper.isAddPageOpening()) {
            moreMenuHelper.close();
        } else {
            moreMenuHelper.open();
        }
    }

    /**
     * Back closes the overlays first, then lets the visible tab handle it, then asks twice before
     * leaving.
     */
    @Override
    public void onBackPressed() {
        if (rl_splash.getVisibility() == View.VISIBLE) {
            return;
        }
        if (fl_speech.getVisibility() == View.VISIBLE) {
            hideSpeechSettingsView();
            return;
        }
        if (searchHelper != null && searchHelper.isOpen()) {
            searchHelper.closeSearch();
            return;
        }
        if (moreMenuHelper != null && moreMenuHelper.isAddPageOpening()) {
            moreMenuHelper.close();
            return;
        }
        Fragment current = currentTabKey == null ? null : getSupportFragmentManager().findFragmentByTag(currentTabKey);
        if (current instanceof NewsFragment && ((NewsFragment) current).onBackPressedSupport()) {
            return;
        }
        long now = System.currentTimeMillis();
        if (now - lastBackPressedTime > EXIT_INTERVAL) {
            lastBackPressedTime = now;
            EventBus.getDefault().post(new BackPressedEvent());
            ToastHelper.show(this, "再按一次退出", Toast.LENGTH_SHORT);
            return;
        }
        finish();
    }

    // ---------------------------------------------------------------- splash

    private void showSplash() {
        splashShowing = true;
        rl_splash.setVisibility(View.VISIBLE);
        fl_skip.setVisibility(View.GONE);
        final SplashDisplayEntity entity = pickSplash();
        if (entity == null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissSplash();
                }
            }, SPLASH_LOGO_DURATION);
            return;
        }
        File file = new File(getCacheDir() + File.separator + entity.getFilename());
        // Type 1 posters fill the screen over the logo, the others stay above it.
        if (entity.getSplashType() != 0) {
            View posterView = entity.isImg() ? iv_main_splash : fl_main_videoContainer;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) posterView.getLayoutParams();
            params.removeRule(RelativeLayout.ABOVE);
            posterView.setLayoutParams(params);
        }
        SafeClickListener clickListener = new SafeClickListener() {
            @Override
            public void doClick(View v) {
                Intent intent = createIntentFromUrl(MainActivity.this, entity.getClickBehavior());
                if (intent != null) {
                    dismissSplash();
                    startActivity(intent);
                }
            }
        };
        if (entity.isImg()) {
            iv_main_splash.setVisibility(View.VISIBLE);
            Glide.with(this).load(file).into(iv_main_splash);
            iv_main_splash.setOnClickListener(clickListener);
        } else {
            View inflate = View.inflate(this, R.layout.exoplayer_splash, null);
            fl_main_videoContainer.addView(inflate);
            splashVideoView = inflate.findViewById(R.id.videoView);
            splashVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Posters play muted.
                    mp.setVolume(0, 0);
                    splashVideoView.start();
                }
            });
            splashVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    return true;
                }
            });
            splashVideoView.setVideoURI(Uri.fromFile(file));
            fl_main_videoContainer.setVisibility(View.VISIBLE);
            fl_main_videoContainer.setOnClickListener(clickListener);
        }
        fl_skip.setVisibility(View.VISIBLE);
        fl_skip.setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                dismissSplash();
            }
        });
        int duration = entity.getDuration() > 0 ? entity.getDuration() : SPLASH_DEFAULT_DURATION;
        splashTimer = new CountDownTimer(duration, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tv_skip.setText("跳过 " + ((millisUntilFinished + 999) / 1000));
            }

            @Override
            public void onFinish() {
                dismissSplash();
            }
        }.start();
    }

    /**
     * Picks a poster from the cached list whose date range covers now and whose file is fully
     * downloaded: in turn when the splash mode is "n", at random otherwise.
     */
    private SplashDisplayEntity pickSplash() {
        List<SplashDisplayEntity> valid = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (SplashDisplayEntity entity : readSplashList()) {
            if (entity == null || TextUtils.isEmpty(entity.getFilename())) {
                continue;
            }
            if (entity.getStartDate() > now || entity.getEndDate() < now) {
                continue;
            }
            File file = new File(getCacheDir() + File.separator + entity.getFilename());
            if (isInCacheDir(file) && file.exists() && TextUtils.equals(entity.getSizeVerify(), String.valueOf(CommonUtils.getDirectorySize(file)))) {
                valid.add(entity);
            }
        }
        if (valid.isEmpty()) {
            return null;
        }
        String mode = (String) SharePrefUtils.getPreference(this, "splashMode", "r");
        int index;
        if ("n".equals(mode)) {
            index = (Integer) SharePrefUtils.getPreference(this, "splashLoopIndex", 0);
            if (index < 0 || index >= valid.size()) {
                index = 0;
            }
            SharePrefUtils.putPreference(this, "splashLoopIndex", (index + 1) % valid.size());
        } else {
            index = new Random().nextInt(valid.size());
        }
        return valid.get(index);
    }

    @SuppressWarnings("unchecked")
    private List<SplashDisplayEntity> readSplashList() {
        List<SplashDisplayEntity> list = null;
        ObjectInputStream ois = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(getFilesDir() + File.separator + SPLASH_LIST_FILENAME);
            ois = new ObjectInputStream(fis);
            list = (List<SplashDisplayEntity>) ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException ignore) {
                }
            } else if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ignore) {
                }
            }
        }
        return list == null ? new ArrayList<SplashDisplayEntity>() : list;
    }

    private boolean isInCacheDir(File file) {
        try {
            String basePath = getCacheDir().getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Fades the splash out, releases the news list and shows the first-run guide if one is
     * cached. Runs once.
     */
    private void dismissSplash() {
        if (!splashShowing || rl_splash == null) {
            return;
        }
        splashShowing = false;
        if (splashTimer != null) {
            splashTimer.cancel();
        }
        if (splashVideoView != null) {
            splashVideoView.stopPlayback();
        }
        rl_splash.animate().alpha(0f).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (rl_splash != null) {
                    rl_splash.setVisibility(View.GONE);
                    fl_main_videoContainer.removeAllViews();
                }
            }
        }).start();
        EventBus.getDefault().post(new PlaceholderAd());
        if (SplashGuideHelper.addGuidePage(this, fl_splashGuide)) {
            fl_splashGuide.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Intent for a poster's click target: ithome:// links and the site's pages open their own
     * screens, other http(s) links open in WebActivity. Null when there is nothing to open.
     */
    public static Intent createIntentFromUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Uri uri = Uri.parse(url);
        Intent intent = JalvanexUriHelper.getJalvanexUriIntent(context, uri, false);
        if (intent == null && UriJumpHelper.isHttpOrHttpsUri(uri)) {
            intent = WebActivity.createIntent(context, url);
        }
        return intent;
    }

    // ---------------------------------------------------------------- read-aloud panel

    private void updateSpeechFab() {
        if (fab_speech == null) {
            return;
        }
        boolean speaking = SpeechHelper.getInstance().isSpeaking() || SpeechHelper.getInstance().isInSpeaking();
        fab_speech.setVisibility(speaking ? View.VISIBLE : View.GONE);
    }

    public void showHideSpeechSettingsView() {
        if (fl_speech.getVisibility() == View.VISIBLE) {
            hideSpeechSettingsView();
        } else {
            fl_speech.removeAllViews();
            fl_speech.addView(SpeechHelper.getInstance().inflateSpeechSettingsView(this));
            SpeechHelper.getInstance().onChangeMode(null);
            fl_speech.setVisibility(View.VISIBLE);
            view_speechMask.setVisibility(View.VISIBLE);
            tv_speechMask.setVisibility(View.VISIBLE);
        }
    }

    public void clickSpeechMask() {
        hideSpeechSettingsView();
    }

    private void hideSpeechSettingsView() {
        if (fl_speech == null) {
            return;
        }
        fl_speech.setVisibility(View.GONE);
        view_speechMask.setVisibility(View.GONE);
        tv_speechMask.setVisibility(View.GONE);
    }

    // ---------------------------------------------------------------- events

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onChangeMode(ViewFlags viewFlags) {
        ll_main_bottom.setBackgroundColor(ThemeHelper.getInstance().getBottomBarBgColor());
        // The menu carries the accent colour, so it is rebuilt with the current tab selected.
        if (currentIndex >= 0) {
            mBottomNavigation.setDefaultSelectedIndex(currentIndex);
        }
        BottomNavBarHelper.getInstance().setBottomNavBar(mBottomNavigation);
        if (searchHelper != null && viewFlags != null) {
            searchHelper.onChangeMode(viewFlags);
        }
        if (moreMenuHelper != null) {
            moreMenuHelper.applyTheme();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onToggleAutoHide(ToggleEvent event) {
        if (!event.enabled) {
            BottomBarInteractHelper.forceShowOrHide(true, true, ll_main_bottom);
        }
    }

    /**
     * The news column editor hides the bar while it is open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBottomBarVisibility(BottomBarVisibilityEvent event) {
        BottomBarInteractHelper.forceShowOrHide(event.visible, event.animate, ll_main_bottom);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNavClickSound(NavClickSoundEvent event) {
        ClickSoundPlayer.loadSounds(getApplicationContext());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSnackBar(SnackBarEvent event) {
        Snackbar.make(mCoordinatorLayout, event.message, Snackbar.LENGTH_SHORT).show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJumpColumn(JumpColumnEvent event) {
        jumpToLapinColumn(event.index);
    }

    /**
     * Goods links inside the news list switch to the goods tab and open the matching column.
     */
    private void jumpToLapinColumn(final int column) {
        for (int i = 0; i < navItems.size(); i++) {
            if ("Goods".equals(getTabKey(navItems.get(i).getTitle()))) {
                selectTab(i);
                getSupportFragmentManager().executePendingTransactions();
                Fragment fragment = getSupportFragmentManager().findFragmentByTag("Goods");
                if (fragment instanceof LapinFragment) {
                    ((LapinFragment) fragment).selectPage(column, false);
                }
                return;
            }
        }
    }

    /**
     * Posted when "auto hide title bar and bottom bar" is switched.
     */
    public static class ToggleEvent {
        public boolean enabled;

        public ToggleEvent(boolean enabled) {
            this.enabled = enabled;
        }
    }

    /**
     * Posted when the click sound is switched; disabled is true when sounds are now off.
     */
    public static class NavClickSoundEvent {
        public boolean disabled;

        public NavClickSoundEvent(boolean disabled) {
            this.disabled = disabled;
        }
    }

    public static class SnackBarEvent {
        public String message;

        public SnackBarEvent(String message) {
            this.message = message;
        }
    }

    /**
     * Opens the goods column at this index.
     */
    public static class JumpColumnEvent {
        public int index;

        public JumpColumnEvent(int index) {
            this.index = index;
        }
    }
}
