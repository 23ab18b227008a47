/*
 * Runs the screen for a single live event: a collapsing header with title and blurred banner, a
 * pager of introduction, text-live and comment pages, and a video player that can be shown full
 * size, shrunk into a corner, turned to landscape or moved into picture-in-picture. Data arrives
 * through EventBus: the introduction event selects a stream URL, sets up the player area and
 * prepares an ExoPlayer, and later events replace the URL, change the live state or update the
 * comment count. The player exists only between preparePlayer and releasePlayer, which the
 * lifecycle callbacks call in pairs that differ by SDK level, while resumeWindow and
 * resumePosition carry the playback position across a release. Playback on networks other than
 * Wi-Fi is held back until allowMobileData is set, which a connectivity receiver checks while the
 * page is resumed.
 */
package com.jalvanex.ithome.ui;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.PendingIntent;
import android.app.PictureInPictureParams;
import android.app.RemoteAction;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.Rational;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ext.rtmp.RtmpDataSourceFactory;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.account.FavoriteManager;
import com.jalvanex.ithome.account.LiveDataController;
import com.jalvanex.ithome.account.NewsEditDialog;
import com.jalvanex.ithome.account.UserInfoController;
import com.jalvanex.ithome.base.BaseActivity;
import com.jalvanex.ithome.base.RefreshPresenter;
import com.jalvanex.ithome.entities.IthomeRssItem;
import com.jalvanex.ithome.entities.LiveEntity;
import com.jalvanex.ithome.entities.LiveIntroduceEntity;
import com.jalvanex.ithome.events.ViewFlags;
import com.jalvanex.ithome.helpers.BottomBarInteractHelper;
import com.jalvanex.ithome.helpers.BrowsingHistoryHelper;
import com.jalvanex.ithome.helpers.ServerInterfaceHelper;
import com.jalvanex.ithome.helpers.ShareTask;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.helpers.ToastHelper;
import com.jalvanex.ithome.ui.fragments.LiveCommentsFragment;
import com.jalvanex.ithome.ui.fragments.LiveCoreFragment;
import com.jalvanex.ithome.ui.fragments.LiveIntroduceFragment;
import com.jalvanex.ithome.utils.ClickThrottleUtils;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.CustomFontManager;
import com.jalvanex.ithome.utils.DateUtils;
import com.jalvanex.ithome.utils.EventTracker;
import com.jalvanex.ithome.utils.Logger;
import com.jalvanex.ithome.utils.NetworkStateUtils;
import com.jalvanex.ithome.views.LiveAppBarLayout;
import com.jalvanex.ithome.views.LiveCoordinatorLayout;
import com.jalvanex.ithome.views.material.ProgressViewMe;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.opacapp.multilinecollapsingtoolbar.CollapsingToolbarLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

@SuppressLint("SourceLockedOrientationActivity")
public class LiveActivity extends BaseActivity{

    /**
     * Action and extra for the broadcasts sent by picture-in-picture buttons; they must match
     * between updatePipAction, which builds the PendingIntent, and the receiver registered in
     * onPictureInPictureModeChanged.
     */
    private static final String ACTION_MEDIA_CONTROL = "media_control";
    private static final String EXTRA_CONTROL_TYPE = "control_type";
    /**
     * The CONTROL values are both the broadcast extra and the PendingIntent request code; the
     * STATUS values are compared with the entity's news state and with LiveStateChangeEvent.state.
     */
    private static final int CONTROL_PLAY = 1, CONTROL_PAUSE = 2, CONTROL_STOP = 3,
            STATUS_LIVE = 1, STATUS_REPLAY = 2, STATUS_PENDING = 3;

    public static boolean sLiveRunning = false;
    /**
     * playMode holds one of these values; MODE_TEXT_ONLY makes preparePlayer return without
     * building a player, and selectDefaultUrl and selectUrl pick between the other two.
     */
    public static final int MODE_TEXT_ONLY = 10, MODE_LIVE_STREAM = 11, MODE_REPLAY = 12;
    /**
     * One meter is shared by every player this class builds, both for adaptive track selection and
     * for the RTMP data source.
     */
    private static final DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
    /**
     * Values of videoWindowState; toggleMiniWindow is the only method that switches between them.
     */
    private static final int STATE_NORMAL = 100, STATE_MINI = 101;

    /**
     * Static, so a user's choice to play on a network other than Wi-Fi lasts for the whole process
     * across instances; continuePlay sets it, and playBig, the network receiver and the
     * introduction handler read it.
     */
    public static boolean allowMobileData = false;

    /**
     * Only set on Android O and later when the device reports the picture-in-picture feature; it
     * stays null otherwise, and updatePipAction returns early in that case.
     */
    private PictureInPictureParams.Builder pipParamsBuilder;

    private int newsId;
    private ContentPagerAdapter pagerAdapter;
    private LiveDataController liveEventSubscriber;
    private boolean fromPush;
    /**
     * Together with bannerLoaded this decides the status bar style in updateStatusBarStyle; the
     * app bar offset listener updates it only when the value changes.
     */
    private boolean isToolbarVisible = true;
    private boolean bannerLoaded;
    private LiveIntroduceEntity liveEntity;
    /**
     * Becomes true on the first allowed tap of the big play button, so only that first tap pulls
     * the player out of the mini window.
     */
    private boolean autoPlayed;

    private int toolbarHeight;
    private NewsEditDialog commentMenu;
    /**
     * collapseRange is the collapsible height in pixels and collapseScale its reciprocal, used to
     * turn the app bar offset into the subtitle's alpha.
     */
    private float collapseRange, collapseScale;
    /**
     * Exists only while the activity is in picture-in-picture mode; it is registered on entry and
     * unregistered and cleared on exit.
     */
    private BroadcastReceiver miniControlReceiver;

    @BindView(R.id.exo_iv_live_greenPoint)
    ImageView exo_iv_live_greenPoint;
    @BindView(R.id.exo_pause_big)
    ImageButton exo_pause_big;
    @BindView(R.id.exo_pip)
    ImageButton exo_pip;
    @BindView(R.id.exo_play_big)
    ImageButton exo_play_big;
    @BindView(R.id.fl_share_placeholder)
    FrameLayout fl_share_placeholder;
    @BindView(R.id.ib_live_more)
    ImageButton ib_live_more;
    @BindView(R.id.ib_live_play_big)
    ImageButton ib_live_play_big;
    @BindView(R.id.iv_live_banner_bg)
    ImageView iv_live_banner_bg;
    @BindView(R.id.iv_live_playerThumbnail)
    ImageView iv_live_playerThumbnail;
    @BindView(R.id.ll_live_bottom_right)
    LinearLayout ll_live_bottom_right;
    @BindView(R.id.appbar_live)
    LiveAppBarLayout mAppBar;
    @BindView(R.id.view_live_banner_mask)
    View mBannerMaskView;
    @BindView(R.id.rl_live_bottomBar)
    RelativeLayout mBottomBar;
    @BindView(R.id.collapsing_toolbar_live)
    CollapsingToolbarLayout mCToolBar;
    @BindView(R.id.ib_live_collect)
    ImageButton mCollectIB;
    @BindView(R.id.coordinator_live)
    LiveCoordinatorLayout mCoordinatorLayout;
    @BindView(R.id.ib_live_edit)
    ImageButton mEditIB;
    @BindView(R.id.exo_fullscreen)
    ImageButton mFullscreenIB;
    @BindView(R.id.ll_live_noWifiRemind)
    LinearLayout mNoWifiRemindLL;
    @BindView(R.id.pb_live_player)
    ProgressViewMe mPlayerProgress;
    @BindView(R.id.ib_live_order)
    ImageButton mReverseIB;
    @BindView(R.id.ib_live_share)
    ImageButton mShareIB;
    @BindView(R.id.videoPlayer_live)
    PlayerView mSimpleExoPlayerView;
    @BindView(R.id.exo_spinner_source)
    Spinner mSourceSpinner;
    @BindView(R.id.rl_live_subtitle)
    RelativeLayout mSubTitleRL;
    @BindView(R.id.tabLayout_live)
    SlidingTabLayout mTabLayout;
    @BindView(R.id.exo_ll_progress)
    LinearLayout mTimeBarLL;
    @BindView(R.id.toolbar_live)
    Toolbar mToolbar;
    @BindView(R.id.exo_back)
    ImageButton mVideoBackIB;
    @BindView(R.id.rl_live_video)
    FrameLayout mVideoFL;
    @BindView(R.id.tv_live_playerStateBehind)
    TextView mVideoStateBehindTV;
    @BindView(R.id.exo_state)
    TextView mVideoStateTV;
    @BindView(R.id.tv_live_playerTitleBehind)
    TextView mVideoTitleBehindTV;
    @BindView(R.id.exo_title_rl)
    RelativeLayout mVideoTitleRL;
    @BindView(R.id.exo_title)
    TextView mVideoTitleTV;
    @BindView(R.id.vp_live)
    ViewPager mViewPager;
    @BindView(R.id.iv_live_writeComment)
    ImageView mWriteCommentIV;
    @BindView(R.id.ll_live_writeComment)
    LinearLayout mWriteCommentLL;
    @BindView(R.id.tv_live_writeComment)
    TextView mWriteCommentTV;

    private SimpleExoPlayer player;
    private String currentUrl;

    @BindView(R.id.rl_live_content)
    RelativeLayout rl_live_content;
    @BindView(R.id.rl_live_player)
    RelativeLayout rl_live_player;
    @BindView(R.id.rl_live_tab)
    RelativeLayout rl_live_tab;
    @BindView(R.id.rl_no_video)
    RelativeLayout rl_no_video;

    private MediaSource mediaSource;
    /**
     * With resumePosition, the place to seek to when the next player is built; savePlayerPosition
     * fills both and releasePlayer(false) resets both to 0.
     */
    private int resumeWindow;
    @BindView(R.id.tv_live_getLine)
    TextView tv_live_getLine;
    @BindView(R.id.tv_lived_tip)
    TextView tv_lived_tip;
    @BindView(R.id.tv_lived_title)
    TextView tv_lived_title;
    private long resumePosition;
    /**
     * Built again in each init; onResume registers it and onPause unregisters it, so it only
     * reacts while the page is in front.
     */
    private NetworkChangeReceiver networkReceiver;
    @BindView(R.id.view_live_playerPlaceHolder)
    View view_live_playerPlaceHolder;

    private IntentFilter networkFilter;
    /**
     * hasStarted turns true once playback is requested and lets the lifecycle methods rebuild the
     * player; isPlaying mirrors the last playWhenReady; hasMultipleSources makes the source
     * spinner appear on buffering.
     */
    private boolean hasStarted, isPlaying, hasMultipleSources;

    private final String logTag = LiveActivity.class.getSimpleName();
    private int playMode = MODE_TEXT_ONLY;
    private int videoWindowState = STATE_NORMAL;
    /**
     * Flips playWhenReady on the current player; a click does nothing while no player exists.
     */
    private View.OnClickListener playPauseListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (player != null) {
                if (player.getPlayWhenReady()) {
                    player.setPlayWhenReady(false);
                } else {
                    player.setPlayWhenReady(true);
                }
            }
        }
    };
    /**
     * Mirrors the mode last reported to onPictureInPictureModeChanged; onStop uses it with
     * pipRequested to decide whether to finish the page.
     */
    private boolean inPictureInPicture = false;
    /**
     * 通过画中画按钮成功进入画中画后为true，此时onStop会释放播放器并结束页面
     */
    private boolean pipRequested = false;

    /**
     * Both start overloads build the intent through createIntent; this one marks the launch as not
     * coming from a push.
     */
    public static void start(Context context, int newsId) {
        context.startActivity(createIntent(context, newsId, false));
    }

    public static void start(Activity context, int newsId, boolean fromPush) {
        context.startActivity(createIntent(context, newsId, fromPush));
    }

    /**
     * The activity may be reused for a new intent; a different newsId throws away the old player
     * and its position and rebuilds everything through init, while the same newsId keeps the
     * current playback.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (getIntent().getIntExtra("newsId", 0) != newsId) {
            releasePlayer(false);
            init();
        }
    }

    /**
     * The "newsId" and "push" extras written here are read back by initParams and onNewIntent; a
     * missing newsId reads as 0.
     */
    public static Intent createIntent(Context context, int newsId, boolean fromPush){
        Intent intent = new Intent(context, LiveActivity.class);
        intent.putExtra("newsId", newsId);
        intent.putExtra("push", fromPush);
        return intent;
    }

    public AppBarLayout getAppBar() {
        return mAppBar;
    }

    public View getBottomBar() {
        return mBottomBar;
    }

    public LiveIntroduceEntity getLiveEntity() {
        return liveEntity;
    }

    /**
     * The layout is set and bound before init, because init and initViews use the bound views
     * straight away.
     */
    @Override
    protected void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        CommonUtils.setStatusBarDark(this, true);
        setContentViewInternal(R.layout.activity_live, false);
        ButterKnife.bind(this);
        init();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Asks whether the signed-in user is an editor, which shows the live posting button; asked
        // here, once the page is registered for the answer
        EventBus.getDefault().post(new UserInfoController.VerifyEditorEvent(getApplicationContext()));
        // On SDK levels above 23 the player is released in onStop and rebuilt here, so it survives
        // while the page is paused but still visible; preparePlayer does nothing if a player
        // already exists or playback never started.
        if (Util.SDK_INT > 23 && hasStarted) {
            preparePlayer(currentUrl, true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On SDK levels 23 and below the player is released in onPause, so it is rebuilt here; the
        // null check also rebuilds it on newer levels if something released it while the page
        // stayed started.
        if ((Util.SDK_INT <= 23 || player == null) && hasStarted) {
            preparePlayer(currentUrl, true);
        }
        registerReceiver(networkReceiver, networkFilter);
        if (CommonUtils.isLollipopOrLater()){
            // In landscape the immersive flags are applied again on each resume, since the
            // full-screen system UI state set by inflateContent may not survive the page going to
            // the background.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Counterpart of the onResume rebuild for SDK levels 23 and below; the position is saved
        // so the next prepare seeks back to it.
        if (Util.SDK_INT <= 23 && hasStarted){
            releasePlayer(true);
        }
        // Pairs with the registration in onResume. onNewIntent runs while the activity is paused,
        // so the receiver init creates there is the one registered next.
        unregisterReceiver(networkReceiver);
    }

    @Override
    public void onStop() {
        super.onStop();
        // In the normal case the player is released with its position on newer SDK levels. When
        // the page is or was entered into picture-in-picture, stopping means the small window was
        // closed, so the player is released and the page finishes instead of staying in the back
        // stack.
        if (!inPictureInPicture && !pipRequested){
            if (Util.SDK_INT > 23 && hasStarted){
                releasePlayer(true);
            }
        }else {
            releasePlayer(true);
            finish();
        }
    }

    /**
     * The position is not kept because the page is gone, and the data subscriber registered in
     * initParams is unregistered so it no longer handles events.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        releasePlayer(false);
        EventBus.getDefault().unregister(liveEventSubscriber);
    }

    /**
     * Only portrait and landscape change the layout; any other orientation value leaves it as it
     * is.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            inflateContent(newConfig.orientation);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            inflateContent(newConfig.orientation);
        }
    }

    /**
     * Landscape makes the player fill the screen, moves the title to the top edge and hides the
     * system bars in sticky immersive mode. Portrait restores the fixed player height, pushes the
     * title down by the status bar height so it sits below the status bar, and lets the layout
     * extend under that bar.
     */
    private void inflateContent(int orientation){
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ViewGroup.LayoutParams params = rl_live_player.getLayoutParams();
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            rl_live_player.setLayoutParams(params);
            mFullscreenIB.setImageResource(R.drawable.player_fullscreen_exit);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) mVideoTitleRL.getLayoutParams();
                titleParams.topMargin = 0;
                mVideoTitleRL.setLayoutParams(titleParams);
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            ViewGroup.LayoutParams params = rl_live_player.getLayoutParams();
            params.height = (int) getResources().getDimension(R.dimen.live_player_height);
            rl_live_player.setLayoutParams(params);
            mFullscreenIB.setImageResource(R.drawable.player_fullscreen);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) mVideoTitleRL.getLayoutParams();
                titleParams.topMargin = CommonUtils.getStatusBarHeight(getApplicationContext());
                mVideoTitleRL.setLayoutParams(titleParams);
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
        }
    }

    /**
     * Order matters: initParams reads the intent and resets the data subscriber before initViews
     * builds the pager. The favorite tint and the tag "1" set here are what collect reads to tell
     * whether the news is already a favorite.
     */
    private void init() {
        initParams();
        initViews();
        if (FavoriteManager.getInstance().isFavorite(newsId)){
            mCollectIB.setColorFilter(ThemeHelper.getInstance().getColorAccent());
            mCollectIB.setTag("1");
        }
        networkReceiver = new NetworkChangeReceiver();
        networkFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
    }

    /**
     * Pauses playback and shows the no-Wi-Fi reminder when a connectivity change arrives while a
     * player is active (not idle), the helper reports network type 0, and playing on such a
     * network has not been allowed.
     */
    private class NetworkChangeReceiver extends BroadcastReceiver{
        private final String connectivityAction = "android.net.conn.CONNECTIVITY_CHANGE";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (player != null && player.getPlaybackState() != Player.STATE_IDLE &&
                    connectivityAction.equals(intent.getAction()) &&
                    NetworkStateUtils.getActiveNetworkType(context) == 0){
                if (!allowMobileData){
                    player.setPlayWhenReady(false);
                    mNoWifiRemindLL.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Runs again for each new intent; the old data subscriber is unregistered first so only one
     * instance handles the live data events.
     */
    private void initParams() {
        newsId = getIntent().getIntExtra("newsId", 0);
        fromPush = getIntent().getBooleanExtra("push", false);
        if (liveEventSubscriber != null) {
            EventBus.getDefault().unregister(liveEventSubscriber);
        }
        liveEventSubscriber = new LiveDataController(getApplicationContext());
        EventBus.getDefault().register(liveEventSubscriber);
        // For a push launch, the top task's base activity is compared with the current launcher
        // component; if the app was not already running from the launcher, the login is refreshed.
        // Any failure, such as a missing launcher or service, is ignored.
        if (fromPush){
            try {
                Intent intent = new Intent();
                String launcher = ChangeLauncherIconActivity.getCurrentLauncher(this);
                intent.setComponent(new ComponentName(this, launcher));
                ActivityManager acm = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                List<ActivityManager.RunningTaskInfo> taskInfos = acm.getRunningTasks(1);
                if (taskInfos.size() <= 0 || !taskInfos.get(0).baseActivity.equals(intent.getComponent())) {
                    UserInfoController.getInstance().refreshLogin(getApplicationContext());
                }
            } catch (Exception e) {
            }
        }
        commentMenu = new NewsEditDialog(this, null, fl_share_placeholder);
        // History is recorded only for a positive id, so a launch without a newsId extra, which
        // reads as 0, is not recorded.
        if (newsId > 0){
            BrowsingHistoryHelper.getInstance().insertNews(newsId);
        }
    }

    private void initViews(){
        // The picture-in-picture button is shown on Android O and later, but the builder needed by
        // pip and updatePipAction is only made when the device reports the feature.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            exo_pip.setVisibility(View.VISIBLE);
            if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)) {
                pipParamsBuilder = new PictureInPictureParams.Builder();
            }
        } else {
            exo_pip.setVisibility(View.GONE);
        }
        setSupportActionBar(mToolbar);
        //noinspection ConstantConditions
        getSupportActionBar().setTitle("");

        pagerAdapter = new ContentPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(pagerAdapter);
        // A limit of 2 keeps all pages alive at once, which the instantiateItem(null, i) calls in
        // this class need in order to get back the existing fragments.
        mViewPager.setOffscreenPageLimit(2);
        mTabLayout.setViewPager(mViewPager);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swipe gestures stay on only on the first page in text-only mode; the
                // reverse-order button only works on the text-live page, and each page change
                // brings the bottom bar back into view.
                setGestureEnabled(playMode == MODE_TEXT_ONLY && position == 0);
                mReverseIB.setEnabled(position == 1);
                BottomBarInteractHelper.forceShowOrHide(true, true, mBottomBar);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Example: a two-line collapsed bar of 120 px and a toolbar of 56 px give a range of 64 px
        // and a scale of 1/64.
        collapseRange = getResources().getDimension(R.dimen.common_collapsedAppBar_height_2) -
                getResources().getDimension(R.dimen.common_toolbar_height);
        collapseScale = 1f / collapseRange;
        mAppBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            int lastOffset = -1;
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The listener can be called repeatedly with the same offset; only real changes go
                // on.
                if (lastOffset == verticalOffset){
                    return;
                }
                lastOffset = verticalOffset;
                // The subtitle fades two and a half times faster than the collapse: with a 64 px
                // range, an offset of -16 gives alpha 1 - 16/64 x 2.5 = 0.375, and it reaches 0 at
                // -25.6 px.
                if (Math.abs(verticalOffset) <= collapseRange) {
                    mSubTitleRL.setAlpha(1 - Math.abs(verticalOffset) * collapseScale * 2.5f);
                }
                // The toolbar counts as visible while the remaining bar height is still at or
                // above the scrim trigger; the status bar style is only changed when this flips.
                boolean visible = (lastOffset + mCToolBar.getHeight() >= mCToolBar.getScrimVisibleHeightTrigger());
                if (isToolbarVisible != visible){
                    isToolbarVisible = visible;
                    updateStatusBarStyle();
                }
            }
        });
        Typeface currentTypeface = CustomFontManager.loadCurrentTypeface(getApplicationContext());
        mCToolBar.setCollapsedTitleTypeface(currentTypeface);
        mCToolBar.setExpandedTitleTypeface(currentTypeface);

        mSimpleExoPlayerView.setControllerVisibilityListener(new PlayerControlView.VisibilityListener() {
            @Override
            public void onVisibilityChange(int visibility) {
                Logger.logError("onVisibilityChange", "" + visibility);
                com.blankj.utilcode.util.BarUtils.setNavBarVisibility(activity, visibility == View.VISIBLE);
            }
        });
        mSimpleExoPlayerView.getOverlayFrameLayout().setVisibility(View.GONE);

        double screenWidth = CommonUtils.getScreenWidth(getApplicationContext());
        RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) mVideoTitleBehindTV.getLayoutParams();
        // The title shown behind the mini player keeps clear of it: 2 x 3.5% margin plus 43% width
        // equals half the screen, so on a 1080 px screen the right margin is 75.6 + 464.4 = 540
        // px.
        titleParams.rightMargin = (int) (screenWidth * 0.035 * 2 + screenWidth * 0.43);
        mVideoTitleBehindTV.setLayoutParams(titleParams);

        // The player starts without controls and with its overlay hidden; they are turned on only
        // once a source is set up and played.
        mSimpleExoPlayerView.hideController();
        mSimpleExoPlayerView.setUseController(false);
        mSimpleExoPlayerView.getOverlayFrameLayout().setVisibility(View.GONE);

        mCToolBar.setExpandedTitleColor(ThemeHelper.getInstance().getToolbarTextColor());
        mCToolBar.setCollapsedTitleTextColor(ThemeHelper.getInstance().getToolbarTextColor());

        // The extra menu button is only shown for a logged-in user whose info reports isMOld.
        if (UserInfoController.getInstance().isLoggedIn() && UserInfoController.getInstance().getUserInfo().isMOld()){
            ib_live_more.setVisibility(View.VISIBLE);
        }
        // When comments are switched off for the user, the write-comment entry is hidden and
        // disabled; the pager also drops its comment page in that case.
        if (UserInfoController.getInstance().isNoComment()) {
            mWriteCommentIV.setVisibility(View.GONE);
            mWriteCommentTV.setVisibility(View.GONE);
            mWriteCommentLL.setEnabled(false);
        }
    }

    /**
     * Only light themes change the style: 2 when the blurred banner is loaded and the toolbar is
     * visible, 1 otherwise.
     */
    public void updateStatusBarStyle() {
        if (ThemeHelper.getInstance().isLightTheme()) {
            CommonUtils.setStatusBarStyle(this, bannerLoaded && isToolbarVisible ? 2 : 1);
        }
    }

    /**
     * Picks the collapsed app bar height and expanded-title bottom margin for one, two, or any
     * other number of title lines. A line count of 0 falls into the last branch.
     */
    private void applyToolbarSize(String title, int lineCount) {
        int collapsedAppBarHeight;
        float bottomMargin;
        {
            if (lineCount == 1){
                collapsedAppBarHeight = (int) getResources().getDimension(R.dimen.common_collapsedAppBar_height_1);
                bottomMargin = getResources().getDimension(R.dimen.common_collapsedAppBar_margin_1);
            }else if (lineCount == 2){
                collapsedAppBarHeight = (int) getResources().getDimension(R.dimen.common_collapsedAppBar_height_2);
                bottomMargin = getResources().getDimension(R.dimen.common_collapsedAppBar_margin_2);
            }else {
                collapsedAppBarHeight = (int) getResources().getDimension(R.dimen.common_collapsedAppBar_height_3);
                bottomMargin = getResources().getDimension(R.dimen.common_collapsedAppBar_margin_3);
            }
        }
        toolbarHeight = (int) getResources().getDimension(R.dimen.common_toolbar_height);
        ViewGroup.LayoutParams params = mCToolBar.getLayoutParams();
        params.height = collapsedAppBarHeight;
        mCToolBar.setLayoutParams(params);
        mCToolBar.setExpandedTitleMarginBottom((int) bottomMargin);
    }

    /**
     * In landscape, back only turns the screen to portrait and stays on the page. After a push
     * launch the main screen is started first so that leaving this page does not close the app.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onBackPressedSupport() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            return;
        }
        if (fromPush) {
            CommonUtils.launchMainOrIconActivity(this);
        }
        super.onBackPressedSupport();
    }

    @OnClick(R.id.ll_live_writeComment)
    public void writeComment() {
        if (!ClickThrottleUtils.isClickAllowed())
            return;
        if (liveEntity != null){
             if (!liveEntity.isForbidComment()){
                 CommentActivity.launchReply(this, 0,
                         "newsId", newsId, 0, 0, 0, "", "", false, 0, false, 0);
             }else {
                 Toast.makeText(this, "该文章禁止评论", Toast.LENGTH_SHORT).show();
             }
        }
    }

    private long lastCollectClickTime = 0;
    /**
     * Taps closer than 500 ms apart are ignored, so a double tap cannot favorite and unfavorite at
     * once.
     */
    @OnClick(R.id.ib_live_collect)
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void collect() {
        if (liveEntity == null)
            return;
        if (System.currentTimeMillis() - lastCollectClickTime < 500) {
            return;
        }else {
            lastCollectClickTime = System.currentTimeMillis();
        }
        // A null tag means not favorited and "1" means favorited; init sets "1" for stored
        // favorites.
        if (mCollectIB.getTag() == null){
            mCollectIB.setColorFilter(ThemeHelper.getInstance().getColorAccent());
            mCollectIB.setTag("1");
            ToastUtils.showShort("已收藏");
            String shareUrl = getShareUrl();
            // Adding posts the full item details needed to store the favorite, while removing only
            // needs the id and title, so the other fields are sent as null.
            EventBus.getDefault().post(new FavoriteManager.FavoriteChangeEvent(getApplicationContext(),
                    newsId, liveEntity.getNewsTitle(), System.currentTimeMillis(), true, liveEntity.getPreviewTime(),
                    liveEntity.getNewsAuthor(), liveEntity.getThumbnail(), shareUrl));

            EventTracker.sendEventWithValue(getApplicationContext(), "ToolBar_FavNews", "");
        }else if (mCollectIB.getTag().equals("1")){
            if (mCollectIB.getColorFilter() != null) {
                mCollectIB.clearColorFilter();
            }
            mCollectIB.setTag(null);
            ToastUtils.showShort("已取消收藏");
            EventBus.getDefault().post(new FavoriteManager.FavoriteChangeEvent(getApplicationContext(),
                    newsId, liveEntity.getNewsTitle(), System.currentTimeMillis(), false,
                    null, null, null, null));

            EventTracker.sendEventWithValue(getApplicationContext(), "ToolBar_CancelFavNew", "");
        }
    }

    @OnClick(R.id.ib_live_share)
    public void share() {
        // The share item is built from liveEntity, so sharing is ignored until the introduction
        // data has arrived; a missing thumbnail is sent as an empty string.
        if ( liveEntity == null)
            return;
        IthomeRssItem item = new IthomeRssItem();
        item.setLive(true);
        item.setNewsid(liveEntity.getId());
        item.setDescription(liveEntity.getNewsTitle());
        item.setImage(liveEntity.getThumbnail() == null ? "" : liveEntity.getThumbnail());
        item.setUrl(liveEntity.getUrl());
        item.setTitle(liveEntity.getNewsTitle());
        item.setPostdate(liveEntity.getPreviewTime());
        item.setNewsauthor(liveEntity.getNewsAuthor());
        item.setNewssource("IT之家");
        ShareTask.get(this, 10)
                .setIthomeRssItem(item)
                .setImgVg(rl_live_content)
                .setBottomViewRoot(fl_share_placeholder)
                .share();

        EventTracker.sendEventWithValue(getApplicationContext(), "ToolBar_ShareNews", "");
    }

    /**
     * Opens the editor with the whole entity and the news id; the button is only shown to editors,
     * see onVerifyEditorAccountFinished.
     */
    @OnClick(R.id.ib_live_edit)
    public void edit() {
        if ( liveEntity == null)
            return;
        startActivity(new Intent(this, LiveEditActivity.class)
                .putExtra("data", liveEntity).putExtra("newsId", newsId));
    }

    /**
     * Asks for a 16:9 window. pipRequested is set only when the system accepts, so onStop ends the
     * page only after a real entry; a landscape page is also put back into portrait. If the system
     * refuses, a toast asks the user to enable the permission.
     */
    @OnClick(R.id.exo_pip)
    @SuppressLint("NewApi")
    public void pip(){
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)) {
            Rational aspectRatio = new Rational(16, 9);
            pipParamsBuilder.setAspectRatio(aspectRatio).build();
            if (enterPictureInPictureMode(pipParamsBuilder.build())){
                pipRequested = true;
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                }
            }else {
                ToastHelper.showShort("小窗播放失败，请在设置中开启「画中画」权限");
            }
        }
    }

    /**
     * Entering picture-in-picture shrinks the player to its content and registers a receiver for
     * the window's play/pause action; the receiver updates the same big buttons as the player
     * listener. Leaving unregisters it and restores the portrait player height and the controls.
     */
    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
        Log.d("pip", "onPictureInPictureModeChanged: " + isInPictureInPictureMode);
        inPictureInPicture = isInPictureInPictureMode;
        if (isInPictureInPictureMode) {
            mSimpleExoPlayerView.hideController();
            mSimpleExoPlayerView.setUseController(false);
            mSimpleExoPlayerView.getOverlayFrameLayout().setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = rl_live_player.getLayoutParams();
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            rl_live_player.setLayoutParams(params);
            miniControlReceiver = new BroadcastReceiver(){
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent != null && ACTION_MEDIA_CONTROL.equals(intent.getAction())){
                        int controlType = intent.getIntExtra(EXTRA_CONTROL_TYPE, 0);
                        switch (controlType) {
                            case CONTROL_PLAY:
                                play();
                                exo_play_big.setVisibility(View.GONE);
                                exo_pause_big.setVisibility(View.VISIBLE);
                                ib_live_play_big.setVisibility(View.GONE);
                                hasStarted = true;
                                iv_live_playerThumbnail.setVisibility(View.GONE);
                                break;
                            case CONTROL_PAUSE:
                                pause();
                                exo_play_big.setVisibility(View.VISIBLE);
                                exo_pause_big.setVisibility(View.GONE);
                                if (videoWindowState == STATE_MINI)
                                    ib_live_play_big.setVisibility(View.VISIBLE);
                                break;
                        }
                    }
                }
            };
            registerReceiver(miniControlReceiver, new IntentFilter(ACTION_MEDIA_CONTROL));
        } else {
            unregisterReceiver(miniControlReceiver);
            miniControlReceiver = null;
            ViewGroup.LayoutParams params = rl_live_player.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = (int) getResources().getDimension(R.dimen.live_player_height);
            rl_live_player.setLayoutParams(params);
            mSimpleExoPlayerView.showController();
            mSimpleExoPlayerView.setUseController(true);
            mSimpleExoPlayerView.requestLayout();
        }
    }

    /**
     * Replaces the window's actions with one button. Using the control type as the request code
     * keeps the play and pause PendingIntents apart, since two broadcasts with the same request
     * code and intent would share one PendingIntent and its old extras.
     */
    @SuppressLint("NewApi")
    private void updatePipAction(@DrawableRes int icon, String title, int type, int requestCode) {
        if (pipParamsBuilder == null)
            return;
        final ArrayList<RemoteAction> actions = new ArrayList<RemoteAction>();
        PendingIntent intent = PendingIntent.getBroadcast(activity, requestCode, new Intent(ACTION_MEDIA_CONTROL)
                .putExtra(EXTRA_CONTROL_TYPE, type), 0);
        Icon pauseIcon = Icon.createWithResource(activity, icon);
        actions.add(new RemoteAction(pauseIcon, title, title, intent));
        pipParamsBuilder.setActions(actions);
        setPictureInPictureParams(pipParamsBuilder.build());
    }

    /**
     * Uses the sensor orientations so the user can still flip the device within the chosen
     * orientation; the layout change follows in onConfigurationChanged.
     */
    @OnClick(R.id.exo_fullscreen)
    public void fullscreen(){
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }

    /**
     * In portrait this acts as the page's back button; in landscape it only returns to portrait.
     */
    @OnClick({R.id.exo_back, 2131296990})
    public void videoBack(){
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            onBackPressedSupport();
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }

    /**
     * Shrinks the player to 43% of its current size and moves it left by 3.5% of the screen width
     * and down 40 dp, for example 1080 x 608 px becomes 464 x 260 px. It turns controls off, fades
     * in the title and state shown behind it, and resumes the page fragments. The other branch
     * undoes all of this and detaches the fragments.
     */
    public void toggleMiniWindow() {
        if (videoWindowState == STATE_NORMAL) {
            videoWindowState = STATE_MINI;
            int defaultWidth = mVideoFL.getWidth();
            int defaultHeight = mVideoFL.getHeight();
            mVideoFL.setTranslationX((float) (CommonUtils.getScreenWidth(getApplicationContext()) * -0.035));
            mVideoFL.setTranslationY((float) (CommonUtils.dpToPx(getApplicationContext(), 40f)));
            ViewGroup.LayoutParams params = mVideoFL.getLayoutParams();
            params.width = (int) (defaultWidth * 0.43f);
            params.height = (int) (defaultHeight * 0.43f);
            mVideoFL.setLayoutParams(params);
            mSimpleExoPlayerView.hideController();
            mSimpleExoPlayerView.setUseController(false);
            mSimpleExoPlayerView.getOverlayFrameLayout().setVisibility(View.VISIBLE);

            ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(200);
            animator.addUpdateListener(animation -> fadeInBehindViews(animation));
            animator.start();

            // The player view is redrawn 100 ms later, after the new size has been laid out.
            handler.postDelayed(() -> invalidatePlayerView(), 100);
            resumeFragments();

            mNoWifiRemindLL.setVisibility(View.GONE);
            // A paused player in the small window has no controls, so the big play button is shown
            // to restart it.
            if (hasStarted && !isPlaying) {
                ib_live_play_big.setVisibility(View.VISIBLE);
            }
        } else {
            videoWindowState = STATE_NORMAL;
            mVideoFL.setTranslationX(0f);
            mVideoFL.setTranslationY(0f);
            ViewGroup.LayoutParams params = mVideoFL.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mVideoFL.setLayoutParams(params);
            // Controls come back only if playback has been started; a paused player shows them at
            // once so it can be resumed.
            if (hasStarted) {
                mSimpleExoPlayerView.getOverlayFrameLayout().setVisibility(View.GONE);
                mSimpleExoPlayerView.setUseController(true);
                ib_live_play_big.setVisibility(View.GONE);
                if (!isPlaying) {
                    mSimpleExoPlayerView.showController();
                }
            }

            ValueAnimator animator = ValueAnimator.ofFloat(1f, 0f);
            animator.setDuration(200);
            animator.addUpdateListener(animation -> fadeOutBehindViews(animation));
            animator.start();

            pauseFragments();
        }
        mViewPager.invalidate();
    }

    /**
     * Both fade helpers copy the animated value into the alpha of the two views behind the player;
     * only the animator's range, 0 to 1 or 1 to 0, sets the direction.
     */
    private void fadeInBehindViews(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        mVideoTitleBehindTV.setAlpha(value);
        mVideoStateBehindTV.setAlpha(value);
    }

    private void invalidatePlayerView() {
        mSimpleExoPlayerView.invalidate();
    }

    private void fadeOutBehindViews(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        mVideoTitleBehindTV.setAlpha(value);
        mVideoStateBehindTV.setAlpha(value);
    }

    /**
     * Resumes playback and, from then on, allows playing on networks other than Wi-Fi for the rest
     * of the process.
     */
    @OnClick(2131296562)
    public void continuePlay(){
        resumePlayback();
        allowMobileData = true;
    }

    /**
     * Resumes playback the same way but leaves allowMobileData unchanged, so the next connectivity
     * change can pause it again.
     */
    @OnClick(2131296563)
    public void onlyImageText(){
        resumePlayback();
    }

    /**
     * Rebuilds the player if it was released, switches the buttons to their playing state, turns
     * controls on, hides the reminder and requests playback.
     */
    private void resumePlayback() {
        mPlayerProgress.setVisibility(View.VISIBLE);
        preparePlayer(currentUrl, true);
        exo_play_big.setVisibility(View.GONE);
        exo_pause_big.setVisibility(View.VISIBLE);
        mSimpleExoPlayerView.setUseController(true);
        mSimpleExoPlayerView.getOverlayFrameLayout().setVisibility(View.GONE);
        mNoWifiRemindLL.setVisibility(View.GONE);
        play();
    }

    /**
     * A player left idle, for example after an error, must be prepared again with the stored
     * source before playWhenReady can make it play.
     */
    @OnClick({2131296855, 2131296856})
    public void play(){
        if (player != null){
            player.setPlayWhenReady(true);
            if (player.getPlaybackState() == Player.STATE_IDLE){
                if (mediaSource != null) {
                    player.prepare(mediaSource);
                }
            }
        }
    }

    @OnClick(2131296853)
    public void pause(){
        if (player != null){
            player.setPlayWhenReady(false);
        }
    }

    /**
     * Plays only on Wi-Fi or when mobile data has been allowed; otherwise the reminder is shown
     * and the mini window is left so the reminder can be seen.
     */
    @OnClick(R.id.ib_live_play_big)
    public void playBig(){
        boolean canPlay;
        if (NetworkStateUtils.isWifiConnected(getApplicationContext()) || allowMobileData){
            canPlay = true;
        }else {
            canPlay = false;
        }

        if (canPlay){
            play();
            mPlayerProgress.setVisibility(View.VISIBLE);
            exo_play_big.setVisibility(View.GONE);
            exo_pause_big.setVisibility(View.VISIBLE);

            if (videoWindowState == STATE_NORMAL) {
                mSimpleExoPlayerView.setUseController(true);
                mSimpleExoPlayerView.getOverlayFrameLayout().setVisibility(View.GONE);
            }
            // Only the first allowed tap brings the player back from the mini window; later taps
            // play in whichever window is current.
            if (!autoPlayed) {
                autoPlayed = true;
                if (videoWindowState == STATE_MINI){
                    toggleMiniWindow();
                }
            }
        }else {
            mNoWifiRemindLL.setVisibility(View.VISIBLE);
            if (videoWindowState == STATE_MINI){
                toggleMiniWindow();
            }
        }
    }

    /**
     * The menu waits for the introduction data, because its actions act on the loaded item.
     */
    @OnClick(R.id.ib_live_more)
    public void more(){
        if (liveEntity == null)
            return;
        PopupMenu popupMenu = CommonUtils.createPopupMenu(context, ib_live_more);
        popupMenu.getMenuInflater().inflate(R.menu.popup_menu_live, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(item -> handleMenuItem(item));
        popupMenu.show();
    }

    /**
     * Every tap is treated as handled, including an id not listed here.
     */
    private boolean handleMenuItem(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.attr:
                commentMenu.showEditOptionDialog();
                break;
            case R.id.type_in:
                showUrlInputDialog();
                break;
            case R.id.zhiding:
                commentMenu.showTopDialog();
                break;
        }
        return true;
    }

    /**
     * The entered or scanned link is played with loadUrl; the hint colors follow the color-reverse
     * setting.
     */
    private void showUrlInputDialog() {
        View root = View.inflate(this, R.layout.dialog_live_typein_test_url, null);

        TextInputLayout til = (TextInputLayout) root.findViewById(R.id.til);
        EditText et = (EditText) root.findViewById(R.id.et);
        ThemeHelper.setInputTextLayoutColor(Color.parseColor(ThemeHelper.getInstance().isColorReverse() ? "#999999" : "#aaaaaa"),
                ThemeHelper.getInstance().getColorAccent(), til, et);
        ThemeHelper.setCursorColor(et, Color.parseColor("#666666"));

        CommonUtils.createAlertDialogBuilder(this)
                .setTitle("请输入直播流链接")
                .setView(root)
                .setPositiveButton("确定", (dialog, which) -> onUrlConfirmed(et, dialog, which))
                .setNegativeButton("取消", null)
                .setNeutralButton("二维码扫描", (dialog, which) -> startQrScan(dialog, which))
                .show();
    }

    private void onUrlConfirmed(EditText et, DialogInterface dialog, int which) {
        loadUrl(et.getText().toString());
    }

    /**
     * Request code 30 identifies the scan; a cancelled scan or one without data leaves the current
     * stream as it is.
     */
    private void startQrScan(DialogInterface dialog, int which) {
        startActivityForResultWithCallback(QRActivity.createIntent(this, true), 30, new ActivityResultCallback() {
            @Override
            public void onResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String url = data.getStringExtra("url");
                    loadUrl(url);
                }
            }
        });
    }

    /**
     * An empty link only shows a toast. Otherwise the link is played as a live stream from the
     * start: setupSources prepares the UI, the old player is dropped without its position, the new
     * one autoplays, and the mini window is left. The toast shows the link.
     */
    private void loadUrl(String s) {
        if (TextUtils.isEmpty(s)) {
            ToastHelper.show(getApplicationContext(), "链接为空", Toast.LENGTH_SHORT);
            return;
        }
        playMode = MODE_LIVE_STREAM;
        currentUrl = s;

        setupSources();
        releasePlayer(false);
        preparePlayer(s, true);
        rl_no_video.setVisibility(View.GONE);
        mPlayerProgress.setVisibility(View.VISIBLE);
        rl_live_content.setKeepScreenOn(true);
        if (videoWindowState == STATE_MINI){
            toggleMiniWindow();
        }
        ToastHelper.show(getApplicationContext(), s, Toast.LENGTH_SHORT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are only routed when the comment page exists, since page index 2 is missing when
        // comments are switched off; each request code needs RESULT_OK and its own extra before
        // the comment fragment is called.
        if (!UserInfoController.getInstance().isNoComment()){
            LiveCommentsFragment fragment =
                    (LiveCommentsFragment) pagerAdapter.instantiateItem(null, 2);

            if (resultCode == Activity.RESULT_OK && requestCode == 0 && data != null && data.getBooleanExtra("success", false)) {
                fragment.onLoginIntent(data);
            } else if (resultCode == Activity.RESULT_OK && requestCode == 3 && data != null && data.getIntExtra("commentId", -1) != -1) {
                fragment.onCommentIdReceived(data);
            } else if (resultCode == Activity.RESULT_OK && requestCode == 1000) {
                fragment.removeDeletedComments(data);
            }
        }
    }

    /**
     * Priority 10 gives this subscriber the event before lower-priority subscribers. Only a
     * successful payload is used; it becomes liveEntity, which most buttons and handlers wait for.
     */
    @Subscribe(priority = 10, threadMode = ThreadMode.MAIN)
    public void onShowLiveIntroduceDataEvent(LiveIntroduceFragment.LiveIntroduceEvent event) {
        if (event.data != null && event.data.isSuccess()){
            liveEntity = event.data;
            IthomeRssItem item = new IthomeRssItem();
            item.setNewsid(liveEntity.getId());
            commentMenu.setRssItem(item);

            // The text-live page is asked for data, with the flag set when the event is in the
            // pending state.
            EventBus.getDefault().post(new LiveCoreFragment.DataRequestEvent(liveEntity.getNewsState() == STATUS_PENDING));

            // selectDefaultUrl also sets playMode. Auto preparation uses autoPlay false, so the
            // stream is loaded but waits for a tap; without Wi-Fi or permission only the thumbnail
            // is shown, and with no URL at all the no-video panel replaces the player.
            currentUrl = selectDefaultUrl();
            if (!TextUtils.isEmpty(currentUrl)){
                setupSources();
                if (NetworkStateUtils.isWifiConnected(getApplicationContext()) ||
                        allowMobileData) {
                    preparePlayer(currentUrl, false);
                } else {
                    iv_live_playerThumbnail.setVisibility(View.VISIBLE);
                }
                rl_live_content.setKeepScreenOn(true);
                rl_no_video.setVisibility(View.GONE);
            }else {
                mSimpleExoPlayerView.hideController();
                mSimpleExoPlayerView.setUseController(false);
                mSimpleExoPlayerView.getOverlayFrameLayout().setVisibility(View.GONE);

                ib_live_play_big.setVisibility(View.GONE);
                rl_no_video.setVisibility(View.VISIBLE);
            }

            // For the replay and pending states the text-live page becomes the current tab. The
            // switch is posted so it runs after this handler returns; a failure while switching is
            // ignored.
            boolean rapidCoreTabSwitch = false;
            switch (event.data.getNewsState()){
                case STATUS_LIVE:
                    showLiveStateLabel(mSimpleExoPlayerView);
                    String beginTime = event.data.getPreviewTime();
                    if (!TextUtils.isEmpty(beginTime)){
                        String timeBeginTips = "开始时间：" + DateUtils.reformatDate(beginTime, "yyyy-MM-dd HH:mm");
                        mVideoStateTV.setText(timeBeginTips);
                        mVideoStateBehindTV.setText(timeBeginTips);
                        tv_lived_tip.setText(timeBeginTips);
                    }
                    break;
                case STATUS_REPLAY:
                    rapidCoreTabSwitch = true;
                    showLiveStateLabel(mSimpleExoPlayerView);
                    mVideoStateTV.setTextColor(Color.parseColor("#4cd694"));
                    mVideoStateTV.setText("直播中");
                    mVideoStateBehindTV.setTextColor(Color.parseColor("#4cd694"));
                    mVideoStateBehindTV.setText("直播中");
                    break;
                case STATUS_PENDING:
                    rapidCoreTabSwitch = true;
                    tv_lived_tip.setText("直播已结束");
                    tv_lived_tip.setContentDescription("直播已结束");
                    try{
                        // Renaming the tab can fail when the tab layout has no title view at that
                        // index; the failure is ignored.
                        mTabLayout.getTitleView(1).setText("图文回顾");
                    }catch (Exception e){
                    }
                    break;
            }
            if (rapidCoreTabSwitch) {
                new Handler(Looper.getMainLooper()).postDelayed(() -> showCoreTab(), 0);
            }

            String articleTitle = event.data.getNewsTitle();
            tv_lived_title.setText(articleTitle);
            tv_lived_title.setContentDescription(articleTitle);
            tv_live_getLine.setText(articleTitle);
            // The line count is only known after layout, so the toolbar size is chosen in a posted
            // task once the hidden text view has measured the title.
            tv_live_getLine.post(() -> applyTitleLines(articleTitle));
            getSupportActionBar().setTitle(articleTitle);
            mCToolBar.setTitle(articleTitle);
            mVideoTitleTV.setText(articleTitle);
            mVideoTitleBehindTV.setText(articleTitle);

            loadBannerImage(event.data.getBannerPicture());
            // The comment page exists only when comments are enabled, and its adapter takes the
            // per-article forbid flag from the payload.
            if (!UserInfoController.getInstance().isNoComment()) {
                ((LiveCommentsFragment) pagerAdapter.instantiateItem(null, 2)).getCommentAdapter().setCommentDisabled(event.data.isForbidComment());
            }
            EventBus.getDefault().post(new LiveCoreFragment.ConnectEvent(event.data.getNewsState()));
        }
    }

    private void showCoreTab() {
        try {
            mViewPager.setCurrentItem(1, false);
        } catch (Exception e) {

        }
    }

    /**
     * The title argument is passed through; only the measured line count decides the size.
     */
    private void applyTitleLines(String articleTitle) {
        applyToolbarSize(articleTitle, tv_live_getLine.getLineCount());
    }

    /**
     * Prepares the page for video: swiping and pull-to-refresh are turned off and nested scrolling
     * stops, so the player header stays in place. The mode picks the live label or the time bar.
     * Needs liveEntity to be set; a null URL list leaves the source controls unchanged.
     */
    private void setupSources() {
        setGestureEnabled(false);
        for (int i = 0; i < pagerAdapter.getCount(); i ++){
            ((RefreshPresenter)pagerAdapter.instantiateItem(null, i)).setRefreshing(false);
        }
        mCoordinatorLayout.setNestedScrollEnabled(false);

        switch (playMode) {
            case MODE_LIVE_STREAM:
                showLiveStateLabel(mSimpleExoPlayerView);
                break;
            case MODE_REPLAY:
                showTimeBar(mSimpleExoPlayerView);
                break;
        }
        if (liveEntity.getVideoAndroidArray() != null) {
            // With more than one source the spinner stays hidden here and appears on the first
            // buffering, through hasMultipleSources; the time bar is placed left of the spinner,
            // or left of the pip/fullscreen group when there is one source.
            if (liveEntity.getVideoAndroidArray().size() > 1) {
                mSourceSpinner.setVisibility(View.GONE);
                hasMultipleSources = true;
                setupSourceSpinner(liveEntity.getVideoAndroidArray());
                alignTimeBar(true);
            } else {
                mSourceSpinner.setVisibility(View.GONE);
                hasMultipleSources = false;
                alignTimeBar(false);
            }
        }
    }

    /**
     * Labels are the source string followed by a 1-based index, for example three URLs give
     * "source1" to "source3" when that is the resource text.
     */
    private void setupSourceSpinner(@NonNull List<String> urls) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < urls.size(); i++) {
            labels.add(getText(R.string.live_source).toString() + (i + 1));
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.live_spinner_item, labels);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSourceSpinner.setAdapter(adapter);
        mSourceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // The spinner also reports a selection when its adapter is set; comparing with
                // currentUrl stops that, or a repeat pick, from restarting the same stream. A
                // different source is played from its start.
                if (!currentUrl.equals(liveEntity.getVideoAndroidArray().get(pos))) {
                    String source = labels.get(pos);
                    Toast.makeText(LiveActivity.this, source, Toast.LENGTH_SHORT).show();
                    currentUrl = liveEntity.getVideoAndroidArray().get(pos);
                    releasePlayer(false);
                    preparePlayer(currentUrl, true);
                }
                // Opening the dropdown in landscape can bring the system bars back, so immersive
                // mode is applied again after any choice.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                }
            }
        });
    }

    /**
     * Uses RelativeLayout rule removal, so the time bar is anchored to only one of the two views
     * at a time.
     */
    private void alignTimeBar(boolean spinnerShown) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTimeBarLL.getLayoutParams();
        params.removeRule(RelativeLayout.LEFT_OF);
        params.addRule(RelativeLayout.LEFT_OF, spinnerShown ? R.id.exo_spinner_source : R.id.ll_pip_full);
        mTimeBarLL.setLayoutParams(params);
    }

    /**
     * Reverses setupSources: drops the player, hides its area, restores swiping on the first page,
     * pull-to-refresh and nested scrolling, and refreshes the fragments.
     */
    private void hidePlayerArea() {
        releasePlayer(false);
        rl_live_player.setVisibility(View.GONE);
        setGestureEnabled(mViewPager.getCurrentItem() == 0);
        for (int i = 0; i < pagerAdapter.getCount(); i ++){
            ((RefreshPresenter)pagerAdapter.instantiateItem(null, i)).setRefreshing(true);
        }
        mCoordinatorLayout.setNestedScrollEnabled(true);
        resumeFragments();
    }

    /**
     * Both helpers walk every page of the pager and call the same RefreshPresenter method on each;
     * they rely on all pages being alive.
     */
    private void pauseFragments() {
        for (int i = 0; i < pagerAdapter.getCount(); i ++){
            ((RefreshPresenter)pagerAdapter.instantiateItem(null, i)).detach();
        }
    }

    private void resumeFragments() {
        for (int i = 0; i < pagerAdapter.getCount(); i ++){
            ((RefreshPresenter)pagerAdapter.instantiateItem(null, i)).refresh();
        }
    }

    /**
     * Returns without doing anything in text-only mode, for an empty URL, or when a player already
     * exists, so callers that switch URLs call releasePlayer first. A new player is built, bound
     * to the view, given a media source that matches the URL, sought to the saved position and
     * prepared.
     */
    private void preparePlayer(String url, boolean autoPlay) {
        if (playMode == MODE_TEXT_ONLY || TextUtils.isEmpty(url)) {
            return;
        }
        if (player == null) {
            AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
            TrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
            player = ExoPlayerFactory.newSimpleInstance(this, trackSelector, new DefaultLoadControl());

            player.addListener(new Player.EventListener() {

                @Override
                public void onLoadingChanged(boolean isLoading) {
                }

                @Override
                public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
                }

                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    // Buffering starts the progress spinner and reveals the source spinner when
                    // there are several sources; ready stops the progress spinner. Other states
                    // leave it as it is.
                    switch(playbackState) {
                        case Player.STATE_BUFFERING:
                            Logger.logError(logTag, "缓冲中");
                            mPlayerProgress.start();
                            if (hasMultipleSources) {
                                mSourceSpinner.setVisibility(View.VISIBLE);
                            }
                            break;
                        case Player.STATE_READY:
                            Logger.logError(logTag, "准备播放");
                            mPlayerProgress.stop();
                            break;
                    }
                    // The UI follows the requested state, not actual playback: a play request
                    // hides the thumbnail and play buttons and makes the picture-in-picture action
                    // a pause button; otherwise play buttons return and the action becomes play.
                    if (playWhenReady) {
                        exo_play_big.setVisibility(View.GONE);
                        exo_pause_big.setVisibility(View.VISIBLE);
                        ib_live_play_big.setVisibility(View.GONE);
                        hasStarted = true;
                        iv_live_playerThumbnail.setVisibility(View.GONE);
                        updatePipAction(R.drawable.player_pause, "暂停", CONTROL_PAUSE, CONTROL_PAUSE);
                    } else {
                        exo_play_big.setVisibility(View.VISIBLE);
                        exo_pause_big.setVisibility(View.GONE);
                        if (videoWindowState == STATE_MINI)
                            ib_live_play_big.setVisibility(View.VISIBLE);
                        updatePipAction(R.drawable.player_play, "播放", CONTROL_PLAY, CONTROL_PLAY);
                    }
                    isPlaying = playWhenReady;
                }

                @Override
                public void onPlayerError(ExoPlaybackException error) {
                }

                @Override
                public void onPositionDiscontinuity(int reason) {
                }

                @Override
                public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
                }

                @Override
                public void onSeekProcessed() {

                }

                @Override
                public void onRepeatModeChanged(int repeatMode) {

                }

                @Override
                public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

                }
            });

            mSimpleExoPlayerView.setPlayer(player);

            MediaSourceEventListener eventListener = new MediaSourceEventListener() {
                @Override
                public void onMediaPeriodCreated(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {

                }

                @Override
                public void onMediaPeriodReleased(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {

                }

                @Override
                public void onLoadStarted(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId,
                                          LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {

                }

                @Override
                public void onLoadCompleted(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId,
                                            LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
                }

                @Override
                public void onLoadCanceled(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId,
                                           LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {

                }

                @Override
                public void onLoadError(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId,
                                        LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {

                }

                @Override
                public void onReadingStarted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {

                }

                @Override
                public void onUpstreamDiscarded(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId,
                                                MediaSourceEventListener.MediaLoadData mediaLoadData) {

                }

                @Override
                public void onDownstreamFormatChanged(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId,
                                                      MediaLoadData mediaLoadData) {

                }
            };

            // ".m3u8" anywhere in the URL picks HLS, a URL starting with "rtmp" uses the RTMP data
            // source, and anything else is read as a plain progressive stream.
            if (url.contains(".m3u8")) {
                mediaSource = new HlsMediaSource.Factory(createDataSourceFactory()).createMediaSource(Uri.parse(url));
            } else if (url.startsWith("rtmp")){
                mediaSource = new ExtractorMediaSource(Uri.parse(url), new RtmpDataSourceFactory(bandwidthMeter),
                        new DefaultExtractorsFactory(), null, null);
            } else {
                mediaSource = new ExtractorMediaSource(
                        Uri.parse(url), createDataSourceFactory(), new DefaultExtractorsFactory(), null, null);
            }
            // C.INDEX_UNSET is -1, and releasePlayer resets the window to 0, so this seek always
            // runs; after a reset it seeks to the start, and a saved C.TIME_UNSET position makes
            // ExoPlayer use the window's default position.
            boolean haveResumePosition = resumeWindow != C.INDEX_UNSET;
            if (haveResumePosition) {
                player.seekTo(resumeWindow, resumePosition);
            }

            player.setPlayWhenReady(autoPlay);
            player.prepare(mediaSource);
        }
    }

    /**
     * Each call creates a new factory whose user agent is built from the name "ithome".
     */
    private DefaultDataSourceFactory createDataSourceFactory() {
        return new DefaultDataSourceFactory(this,
                Util.getUserAgent(this, "ithome"));
    }

    /**
     * Does nothing when no player exists. With saveState the position is kept for the next
     * prepare; without it the next player starts at window 0, position 0. Clearing the field lets
     * preparePlayer build a new player.
     */
    private void releasePlayer(boolean saveState) {
        if (player != null) {
            if (saveState)
                savePlayerPosition();
            else {
                resumeWindow = 0;
                resumePosition = 0;
            }
            player.release();
            player = null;
        }
    }

    /**
     * Must run before release. A live window that can't be sought is saved as C.TIME_UNSET, so
     * resuming joins at the default position instead of a stale offset.
     */
    private void savePlayerPosition() {
        resumeWindow = player.getCurrentWindowIndex();
        resumePosition = player.isCurrentWindowSeekable() ? Math.max(0, player.getCurrentPosition())
                : C.TIME_UNSET;
    }

    /**
     * An empty URL leaves the banner and bannerLoaded untouched. On success a mutable ARGB_8888
     * copy of the image is blurred into the background and the status bar style is updated; a
     * failed load changes nothing.
     */
    private void loadBannerImage(String bannerUrl) {
        if (TextUtils.isEmpty(bannerUrl)) {
            return;
        }
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImage(bannerUrl, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }

            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                iv_live_banner_bg.setImageBitmap(UserPageActivity.blurBitmap(loadedImage.copy(Bitmap.Config.ARGB_8888, true),
                        activity));
                bannerLoaded = true;
                updateStatusBarStyle();
            }
        });
    }

    /**
     * Removes empty entries from the entity's own URL list, then takes the first remaining one.
     * playMode is replay for the pending state and live stream otherwise; with no usable URL it
     * returns null and leaves playMode as it is.
     */
    private String selectDefaultUrl() {
        if (liveEntity == null) {
            return null;
        }
        String url = null;
        {
            List<String> urls = liveEntity.getVideoAndroidArray();
            removeEmptyUrls(urls);
            if (liveEntity.getVideoAndroidArray() != null && !liveEntity.getVideoAndroidArray().isEmpty()) {
                url = liveEntity.getVideoAndroidArray().get(0);
                playMode = liveEntity.getNewsState() == STATUS_PENDING ?
                        MODE_REPLAY : MODE_LIVE_STREAM;
            }
        }
        return url;
    }

    /**
     * Same selection as selectDefaultUrl for a change payload, but on success it also copies the
     * new list into liveEntity, so setupSources and the source spinner use the new sources.
     */
    private String selectUrl(LiveEntity.ContentsEntity.VideoChangeEntity videoChangeEntity) {
        if (videoChangeEntity == null)
            return null;
        String url = null;
        {
            List<String> urls = videoChangeEntity.getVideoArray();
            removeEmptyUrls(urls);
            if (videoChangeEntity.getVideoArray() != null && !videoChangeEntity.getVideoArray().isEmpty()) {
                url = videoChangeEntity.getVideoArray().get(0);
                playMode = liveEntity.getNewsState() == STATUS_PENDING ?
                        MODE_REPLAY : MODE_LIVE_STREAM;
                liveEntity.setVideoAndroidArray(videoChangeEntity.getVideoArray());
            }
        }
        return url;
    }

    /**
     * Empty entries are collected first and removed in a second loop, since removing while
     * iterating would throw. Each collected entry removes one match, so ["a", "", null, ""]
     * becomes ["a"].
     */
    private void removeEmptyUrls(List<String> urls) {
        if (urls == null || urls.isEmpty())
            return;
        List<String> purify = new ArrayList<>();
        for (String s : urls) {
            if (TextUtils.isEmpty(s)) {
                purify.add(s);
            }
        }
        for (String s : purify) {
            urls.remove(s);
        }
    }

    /**
     * The live label and the time bar are exclusive: this shows the state label and hides the time
     * bar, and showTimeBar does the reverse.
     */
    private void showLiveStateLabel(PlayerView playerView) {
        final LinearLayout timeBar = (LinearLayout) playerView.findViewById(R.id.exo_ll_progress);
        if (timeBar != null) {
            timeBar.setVisibility(View.GONE);
        }
        mVideoStateTV.setVisibility(View.VISIBLE);
    }

    private void showTimeBar(PlayerView playerView) {
        final LinearLayout timeBar = (LinearLayout) playerView.findViewById(R.id.exo_ll_progress);
        if (timeBar != null) {
            timeBar.setVisibility(View.VISIBLE);
        }
        mVideoStateTV.setVisibility(View.GONE);
    }

    /**
     * Returns an empty string instead of null when the data hasn't loaded or the title is empty.
     */
    public String getNewsTitle(){
        return liveEntity != null && !TextUtils.isEmpty(liveEntity.getNewsTitle()) ? liveEntity.getNewsTitle() : "";
    }

    /**
     * Falls back to the server-configured share prefix when the entity has no URL; liveEntity must
     * already be loaded.
     */
    public String getShareUrl(){
        String shareUrl = liveEntity.getUrl();
        return TextUtils.isEmpty(shareUrl) ?
                ServerInterfaceHelper.getInstance().get("shareNewsPrefix") : shareUrl;
    }

    public static class CommentCountEvent{
        public int count;
        public CommentCountEvent(int count){
            this.count = count;
        }
    }

    /**
     * Negative counts are ignored. Setting the title can fail when the comment tab doesn't exist,
     * and that failure is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowCommentCount(LiveActivity.CommentCountEvent event){
        if (event.count < 0) {
            return;
        }

        try {
            mTabLayout.getTitleView(2).setText("评论(" + event.count + ")");
        } catch (Exception e) {

        }
    }

    public static class EditorVerifyEvent {
        public boolean isEditor;
        public EditorVerifyEvent(boolean isEditor) {
            this.isEditor = isEditor;
        }
    }

    /**
     * The edit button is only shown to editors on Lollipop and later; below that it stays hidden
     * whatever the answer.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVerifyEditorAccountFinished(EditorVerifyEvent event) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mEditIB.setVisibility(event.isEditor ? View.VISIBLE : View.GONE);
        } else {
            mEditIB.setVisibility(View.GONE);
        }
    }

    public static class LiveStateChangeEvent {
        public int state;
        public LiveStateChangeEvent(int state) {
            this.state = state;
        }
    }

    /**
     * Live: the begin-time label in the theme color. Pending: theme color and an "ended" toast,
     * with the label text unchanged. Any other state, replay included, shows the green live label
     * and a "started" toast. The new state is then stored on the entity, which later URL selection
     * reads to pick replay or live mode.
     */
    @Subscribe(priority = 10, threadMode = ThreadMode.MAIN)
    public void onLiveStateChange(LiveStateChangeEvent event) {
        switch (event.state) {
            case STATUS_LIVE:
                if (liveEntity != null) {
                    showLiveStateLabel(mSimpleExoPlayerView);
                    mVideoStateTV.setTextColor(androidx.core.content.ContextCompat.getColor(getApplicationContext(),
                            ThemeHelper.getInstance().isColorReverse() ? R.color.toolbar_text_light_night : R.color.toolbar_text_light));
                    mVideoStateBehindTV.setTextColor(androidx.core.content.ContextCompat.getColor(getApplicationContext(),
                            ThemeHelper.getInstance().isColorReverse() ? R.color.toolbar_text_light_night : R.color.toolbar_text_light));
                    String beginTime = liveEntity.getPreviewTime();
                    if (!TextUtils.isEmpty(beginTime)){
                        String timeBeginTips = "开始时间：" + DateUtils.reformatDate(beginTime, "yyyy-MM-dd HH:mm");
                        mVideoStateTV.setText(timeBeginTips);
                        mVideoStateBehindTV.setText(timeBeginTips);
                    }
                }
                break;
            case STATUS_PENDING:
                mVideoStateTV.setTextColor(androidx.core.content.ContextCompat.getColor(getApplicationContext(),
                        ThemeHelper.getInstance().isColorReverse() ?
                                R.color.toolbar_text_light_night : R.color.toolbar_text_light));
                mVideoStateBehindTV.setTextColor(androidx.core.content.ContextCompat.getColor(getApplicationContext(),
                        ThemeHelper.getInstance().isColorReverse() ?
                                R.color.toolbar_text_light_night : R.color.toolbar_text_light));
                Toast.makeText(this, "直播已结束", Toast.LENGTH_SHORT).show();
                break;
            default:
                showLiveStateLabel(mSimpleExoPlayerView);
                mVideoStateTV.setTextColor(Color.parseColor("#4cd694"));
                mVideoStateTV.setText("直播中");
                mVideoStateBehindTV.setTextColor(Color.parseColor("#4cd694"));
                mVideoStateBehindTV.setText("直播中");
                Toast.makeText(this, "直播开始", Toast.LENGTH_SHORT).show();
        }
        if (liveEntity != null) {
            liveEntity.setNewsState(event.state);
        }
    }

    public static class PlaybackUrlEvent {
        private int newsId;
        public JSONArray urls;
        boolean useMiniWindow, autoPlay, isLive;
        public PlaybackUrlEvent(int newsId, JSONArray urls, boolean useMiniWindow, boolean autoPlay, boolean isLive) {
            this.newsId = newsId;
            this.urls = urls;
            this.useMiniWindow = useMiniWindow;
            this.autoPlay = autoPlay;
            this.isLive = isLive;
        }
    }

    /**
     * Ignores events for other news ids. Each JSON entry is read with optString, and selectUrl
     * drops empty entries and sets the entity's list. isLive then overrides the mode, the player
     * is rebuilt from the start, and autoPlay also controls the progress spinner and screen-on
     * flag. useMiniWindow true takes a mini player back to normal; false shrinks a normal player
     * into the mini window.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetPlaybackUrl(PlaybackUrlEvent event) {
        if (liveEntity.getId() != event.newsId) return;
        LiveEntity.ContentsEntity.VideoChangeEntity entity =
                new LiveEntity.ContentsEntity.VideoChangeEntity();

        List<String> urlList = new ArrayList<>();
        for (int i = 0; i < event.urls.length(); i++) {
            urlList.add(event.urls.optString(i));
        }
        entity.setVideoArray(urlList);
        String url = selectUrl(entity);
        if (TextUtils.isEmpty(url))
            return;
        playMode = event.isLive ? MODE_LIVE_STREAM : MODE_REPLAY;
        currentUrl = url;

        setupSources();
        releasePlayer(false);
        preparePlayer(url, event.autoPlay);
        mPlayerProgress.setVisibility(event.autoPlay ? View.VISIBLE : View.GONE);
        rl_live_content.setKeepScreenOn(event.autoPlay);
        if (event.useMiniWindow && videoWindowState == STATE_MINI) {
            toggleMiniWindow();
        } else if (!event.useMiniWindow && videoWindowState == STATE_NORMAL) {
            toggleMiniWindow();
        }
    }

    public static class VideoChangeEvent {
        public LiveEntity.ContentsEntity.VideoChangeEntity entity;
        public VideoChangeEvent(LiveEntity.ContentsEntity.VideoChangeEntity entity) {
            this.entity = entity;
        }
    }

    /**
     * Unsuccessful payloads are ignored. With no usable URL the page turns text-only: it returns
     * to portrait, drops the player and shows the no-video panel. Otherwise the toast reflects
     * whether a player existed, and the new URL is played from the start with autoplay.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLiveVideoChange(VideoChangeEvent appendEntity) {
        if (appendEntity.entity != null && appendEntity.entity.isSuccess()) {

            String url = selectUrl(appendEntity.entity);
            if (TextUtils.isEmpty(url)) {
                Toast.makeText(this, "转换为图文直播", Toast.LENGTH_SHORT).show();
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                }
                playMode = MODE_TEXT_ONLY;
                releasePlayer(false);
                rl_no_video.setVisibility(View.VISIBLE);
                rl_live_content.setKeepScreenOn(false);
                return;
            } else {
                Toast.makeText(this, player != null ? "切换视频链接" : "切换为视频直播", Toast.LENGTH_SHORT).show();
            }

            currentUrl = url;

            setupSources();
            releasePlayer(false);
            preparePlayer(currentUrl, true);
            rl_live_content.setKeepScreenOn(true);
            rl_no_video.setVisibility(View.GONE);
        }
    }

    /**
     * Sticky, so the last posted ViewFlags is applied as soon as the page registers; enabled picks
     * the dark background and night text colors, and every other color comes from the current
     * ThemeHelper values.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onChangeMode(ViewFlags event){
        rl_live_tab.setBackgroundColor(!event.enabled ? ThemeHelper.getInstance().getWindowBackgroundColor() :
                Color.parseColor("#2a2a2a"));
        mWriteCommentLL.setBackgroundColor(ThemeHelper.getInstance().getBottomBarBgColor());
        ll_live_bottom_right.setBackgroundColor(ThemeHelper.getInstance().getBottomBarBgColor());
        mWriteCommentIV.setAlpha(ThemeHelper.getInstance().getImgAlpha());
        mWriteCommentTV.setTextColor(Color.parseColor(!event.enabled ? "#aaaaaa" : "#999999"));
        mReverseIB.setAlpha(ThemeHelper.getInstance().getImgAlpha());
        mCollectIB.setAlpha(ThemeHelper.getInstance().getImgAlpha());
        mShareIB.setAlpha(ThemeHelper.getInstance().getImgAlpha());
        ib_live_more.setAlpha(ThemeHelper.getInstance().getImgAlpha());

        mViewPager.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());

        mVideoTitleTV.setTextColor(androidx.core.content.ContextCompat.getColor(getApplicationContext(),
                !event.enabled ? R.color.toolbar_text_light : R.color.toolbar_text_light_night));
        mVideoTitleBehindTV.setTextColor(ThemeHelper.getInstance().getToolbarTextColor());
        mVideoStateTV.setTextColor(androidx.core.content.ContextCompat.getColor(getApplicationContext(),
                event.enabled ? R.color.toolbar_text_light_night : R.color.toolbar_text_light));
        mVideoStateBehindTV.setTextColor(ThemeHelper.getInstance().getToolbarTextColor());
        mVideoBackIB.setAlpha(ThemeHelper.getInstance().getImgAlpha());

        mCToolBar.setContentScrimColor(ThemeHelper.getInstance().getColorPrimary());
        mCToolBar.setStatusBarScrimColor(ThemeHelper.getInstance().getColorPrimary());
        CommonUtils.applyTabColors(mTabLayout, true);

        mPlayerProgress.mProgressDrawable.setColorFilter(
                ThemeHelper.getInstance().getThemeColor(getApplicationContext()), PorterDuff.Mode.SRC_OVER);
        updateStatusBarStyle();
    }

    public ViewGroup getSharePlaceholder(){
        return fl_share_placeholder;
    }

    //==============================================================================================
    // Private classes
    //==============================================================================================

    private class ContentPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {

        /**
         * Each page gets the newsId argument. Position 0, or any position outside the known ones,
         * gives the introduction page linked to the app bar and coordinator layout; 1 gives the
         * text-live page bound to the reverse button; 2 gives the comment page.
         */
        ContentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            RefreshPresenter fragment;
            switch (position){
                case 0:
                default:
                    fragment = new LiveIntroduceFragment();
                    ((LiveIntroduceFragment)fragment).setAppBarLayout(mAppBar);
                    ((LiveIntroduceFragment)fragment).setCoordinatorLayout(mCoordinatorLayout);
                    break;
                case 1:
                    fragment = new LiveCoreFragment();
                    ((LiveCoreFragment) fragment).setButton(mReverseIB);
                    break;
                case 2:
                    fragment = new LiveCommentsFragment();
                    break;
            }
            Bundle bundle = new Bundle();
            bundle.putInt("newsId", newsId);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            // The comment page is left out when comments are switched off, so index 2 exists only
            // when isNoComment is false.
            return !UserInfoController.getInstance().isNoComment() ? 3 : 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The title array has three entries and is indexed by position; with two pages only
            // the first two are used.
            return new String[]{
                    "简介",
                    "图文直播",
                    "评论"
            }[position];
        }

        /**
         * POSITION_NONE makes the pager destroy and rebuild every page whenever the adapter
         * reports a data change.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

    }


    private void onReserved() {
    }

}
