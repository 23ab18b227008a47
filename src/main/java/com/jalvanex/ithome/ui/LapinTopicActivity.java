/*
 * Shows one topic. It reads the topic id from the launching intent, asks a TopicLoader to fetch
 * the topic, and on success fills the banner and title. When the topic has sub-topics it also
 * builds a ViewPager of list fragments with matching tabs. Each page fragment gets its items
 * through createDataProvider, which reads the shared topicEntity and lapinId; the pager adapter is
 * only installed from onSuccess, after both are set. An app-bar offset listener fades the header
 * and switches the toolbar between a transparent look and a filled collapsed look, tracked by
 * isToolbarShown. Load errors are drawn into a fail container whose click either retries or
 * leaves.
 */
package com.jalvanex.ithome.ui;

import android.animation.AnimatorInflater;
import android.animation.StateListAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rensadex.multitypeadapter.BaseListFragment;
import com.rensadex.multitypeadapter.MultiTypeAdapter2;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.account.TopicLoader;
import com.jalvanex.ithome.base.BaseActivity;
import com.jalvanex.ithome.entities.ApiListMsg;
import com.jalvanex.ithome.entities.LapinContent;
import com.jalvanex.ithome.entities.LapinTopicEntity;
import com.jalvanex.ithome.helpers.ApiRequest;
import com.jalvanex.ithome.helpers.LoadFailHelper;
import com.jalvanex.ithome.helpers.LoadTipHelper;
import com.jalvanex.ithome.helpers.ServerInterfaceHelper;
import com.jalvanex.ithome.helpers.ShareTask;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.helpers.UriJumpHelper;
import com.jalvanex.ithome.items.LapinListAdapter2;
import com.jalvanex.ithome.items.LapinTopicAbstractViewProvider;
import com.jalvanex.ithome.ui.fragments.CommonListFragment;
import com.jalvanex.ithome.utils.ClickThrottleUtils;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.EventTracker;
import com.jalvanex.ithome.utils.ImageLoader;
import com.jalvanex.ithome.utils.LegacyUrlBuilder;
import com.jalvanex.ithome.views.material.ProgressViewMe;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class LapinTopicActivity extends BaseActivity implements BaseListFragment.DataProviderFactory, TopicLoader.TopicCallback, ShareTask.ShareViewVgHolder {

    private static final String PAGE_NAME = "lapin_topic_page";
    public static final String EXTRA_TOPIC_ID = "topicLapinId";
    private final static String TAG = LapinTopicActivity.class.getSimpleName();

    /**
     * Holds -1 when the intent lacks the extra. It is sent as the id parameter in every page
     * request and in the open-page event.
     */
    private int lapinId;
    private TopicLoader presenter;
    /**
     * Null until the first onSuccess. The share menu, the banner click and every page loader read
     * it.
     */
    private LapinTopicEntity topicEntity;
    /**
     * Each entry becomes one pager page; the tab strip only appears when there are two or more
     * entries.
     */
    private List<LapinTopicEntity.SubSpecialTopicsBean> subTopics;

    @BindView(R.id.pb_topic)
    ProgressViewMe pb_topic;
    @BindView(R.id.rl_content)
    RelativeLayout rl_content;
    @BindView(R.id.coordinator_lapinTopic)
    CoordinatorLayout coordinator_lapinTopic;
    @BindView(R.id.rl_failContainer)
    RelativeLayout rl_failContainer;
    @BindView(R.id.fl_share_placeholder)
    FrameLayout fl_share_placeholder;
    @BindView(R.id.view_reload)
    View view_reload;
    @BindView(R.id.appBar_topic)
    AppBarLayout appBar_topic;
    @BindView(R.id.iv_banner)
    ImageView iv_banner;
    @BindView(R.id.rl_title)
    RelativeLayout rl_title;
    @BindView(R.id.toolbar_topic)
    Toolbar toolbar_topic;
    @BindView(R.id.tv_title_toolbar)
    TextView tv_title_toolbar;
    @BindView(R.id.tl_topic)
    TabLayout tl_topic;
    @BindView(R.id.viewPager)
    ViewPager viewPager;

    /**
     * Both animators are loaded only on Lollipop and later, so below that they stay null;
     * show/hideCollapsedToolbar check for null before applying them.
     */
    private StateListAnimator appBarElevatedAnimator;
    private StateListAnimator appBarFlatAnimator;
    /**
     * Chooses status bar style 2 instead of 1 while the header is expanded, and controls whether
     * the title starts hidden.
     */
    private boolean hasBanner;
    /**
     * Lets show/hideCollapsedToolbar skip work when they are called again on every offset change
     * within the same zone.
     */
    private boolean isToolbarShown;
    /**
     * When true, the collapse range also subtracts the tab strip height.
     */
    private boolean hasTabs;

    /**
     * Set in onCreateOptionsMenu; both collapse handlers change its icon.
     */
    private MenuItem shareMenuItem;

    public static void start(Context context, int id) {
        Intent intent = createIntent(context, id);
        context.startActivity(intent);
    }

    /**
     * The id is read back in initLoader. An intent without it gives -1.
     */
    public static Intent createIntent(Context context, int id) {
        Intent intent = new Intent(context, LapinTopicActivity.class);
        intent.putExtra(EXTRA_TOPIC_ID, id);
        return intent;
    }

    @Override
    public FrameLayout getShareViewVg() {
        return fl_share_placeholder;
    }

    @Override
    public ViewGroup getPageRootView() {
        return rl_content;
    }

    @Override
    protected void onStatusBarRefresh() {
        super.onStatusBarRefresh();
        // isReverse selects primary-colour backgrounds and night icons; otherwise the backgrounds
        // are white and the icons dark.
        boolean isReverse = ThemeHelper.getInstance().isColorReverse();
        int colorAccent = ThemeHelper.getInstance().getColorAccent();

        CommonUtils.setStatusBarStyle(this, 1);
        coordinator_lapinTopic.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        appBar_topic.setBackgroundColor(isReverse ? ThemeHelper.getInstance().getColorPrimary() : Color.WHITE);
        tl_topic.setBackgroundColor(isReverse ? ThemeHelper.getInstance().getColorPrimary() : Color.WHITE);

        toolbar_topic.setNavigationIcon(isReverse ? R.drawable.backward_btn_night : R.drawable.backward_btn_dark);
        // Below API 23 the Context-taking setTextAppearance is used, because the single-argument
        // form only exists from API 23.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            tv_title_toolbar.setTextAppearance(getApplicationContext(), ThemeHelper.getInstance().getToolbarTitleAppearance());
        else
            tv_title_toolbar.setTextAppearance(ThemeHelper.getInstance().getToolbarTitleAppearance());

        pb_topic.mProgressDrawable.setColorFilter(colorAccent, PorterDuff.Mode.SRC_OVER);
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        setContentViewInternal(R.layout.activity_topic_lapin, false);
        // Views must be bound before init, which uses the toolbar and app bar.
        ButterKnife.bind(this);

        init();
    }

    private void init() {
        // initLoader runs first so lapinId is already read when the open-page event is sent.
        initLoader();
        initViews();
        // The event carries the page name and a single openPage pair valued with the topic id, for
        // example openPage=-1 when the intent had no id.
        EventTracker.sendEventWithPairs(this, PAGE_NAME, new String[][]{new String[]{"openPage", String.valueOf(lapinId)}});
    }

    private void initLoader() {
        lapinId = getIntent().getIntExtra(EXTRA_TOPIC_ID, -1);
        presenter = new TopicLoader(getApplicationContext(), lapinId, this);
        // Loading starts before initViews runs; results come back through onLoadStart, then
        // onSuccess or onError, then onFinish.
        presenter.loadTopic();
    }

    private void initViews() {
        setSupportActionBar(toolbar_topic);
        toolbar_topic.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
        }
        // Top padding is replaced by the status bar height so the toolbar content sits below the
        // status bar; the other three sides keep their padding.
        toolbar_topic.setPadding(toolbar_topic.getPaddingLeft(), CommonUtils.getStatusBarHeight(LapinTopicActivity.this), toolbar_topic.getPaddingRight(), toolbar_topic.getPaddingBottom());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            appBarElevatedAnimator = AnimatorInflater.loadStateListAnimator(LapinTopicActivity.this, R.animator.appbar_elevation_with_duration);
            appBarFlatAnimator = AnimatorInflater.loadStateListAnimator(LapinTopicActivity.this, R.animator.appbar_no_elevation_with_duration);
        }
        appBar_topic.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            private int totalHeight;
            private int collapseRange;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Height is re-read on every callback, so a banner or tab strip that appears after
                // load is reflected in the range.
                totalHeight = appBarLayout.getHeight();
                // Scroll distance left before the header is fully collapsed under the toolbar (and tabs)
                collapseRange = totalHeight - toolbar_topic.getHeight() - (hasTabs ? tl_topic.getHeight() : 0);

                // The toolbar is gone only while fully expanded (offset 0) and becomes visible
                // after any scroll.
                toolbar_topic.setVisibility(Math.abs(verticalOffset) == 0 ? View.GONE : View.VISIBLE);
                // The title block fades linearly with scroll but stops updating within 20px of
                // full collapse. For example, with range 400, offset 200 gives alpha 0.5, while
                // offset 390 leaves the last alpha set. A range of 0 skips this, because 0 > 20 is
                // false.
                if (collapseRange - Math.abs(verticalOffset) > 20)
                    rl_title.setAlpha(1f - (float) Math.abs(verticalOffset) / collapseRange);

                // The collapsed look switches on within 10px of full collapse. For example, with
                // range 400, offset 395 shows it and offset 380 hides it.
                if (collapseRange - Math.abs(verticalOffset) < 10)
                    showCollapsedToolbar();
                else
                    hideCollapsedToolbar();

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_lapin_topic, menu);
        // Both collapse handlers use this field, so the menu must exist before the app bar first
        // crosses the collapse threshold.
        shareMenuItem = menu.findItem(R.id.share);
        shareMenuItem.setIcon(ThemeHelper.getInstance().isColorReverse() ? R.drawable.web_share_night : R.drawable.web_share_dark);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Selecting a menu item shares only once a topic with a non-empty share URL is loaded. The
        // abstract is used as the share text, falling back to the name when the abstract is empty.
        if (topicEntity != null && !TextUtils.isEmpty(topicEntity.getShareUrl())) {
            String contentShare = TextUtils.isEmpty(topicEntity.getAbstract()) ? topicEntity.getName() : topicEntity.getAbstract();

            ShareTask.get(this, 12)
                    .setTitle(topicEntity.getName())
                    .setContent(contentShare).setTargetUrl(topicEntity.getShareUrl())
                    .setImgUrl(topicEntity.getInnerPicture())
                    .setBottomViewRoot(fl_share_placeholder)
                    .share();
        }

        return true;
    }

    @OnClick(R.id.iv_banner)
    public void onBtnBanner() {
        // Throttled taps and empty links are ignored; any other link is passed to UriJumpHelper.
        if (!ClickThrottleUtils.isClickAllowed())
            return;
        String link = topicEntity.getInnerPictureLink();
        if (!TextUtils.isEmpty(link)) {
            UriJumpHelper.handleJump(this, link);
        }
    }

    @Override
    public void onLoadStart() {
        pb_topic.start();
    }

    @Override
    public void onSuccess(LapinTopicEntity entity) {
        // Clears any fail view left by an earlier error before the topic is shown.
        rl_failContainer.removeAllViews();
        view_reload.setVisibility(View.GONE);

        topicEntity = entity;
        tv_title_toolbar.setText(topicEntity.getName());
        // A banner needs a non-empty inner picture. Without one, the banner is hidden and the
        // toolbar title is fully opaque from the start; with one, the title starts at alpha 0
        // until the collapse fades it in.
        hasBanner = topicEntity != null && !TextUtils.isEmpty(topicEntity.getInnerPicture());
        if (hasBanner) {
            ImageLoader.displayImageDefault(this, topicEntity.getInnerPicture(), iv_banner);
        }

        tv_title_toolbar.setAlpha(hasBanner ? 0 : 1);
        iv_banner.setVisibility(hasBanner ? View.VISIBLE : View.GONE);
        CommonUtils.setStatusBarStyle(this, hasBanner ? 2 : 1);

        // Tabs and pager are built last, after topicEntity is stored, because the page loaders
        // read it.
        bindTopicTabs();
    }

    @Override
    public void onFinish() {
        pb_topic.stop();
    }

    @Override
    public void onError(final int code, String msg) {
        try {
            // This callback retries for every code except 404, where it finishes the activity.
            LoadFailHelper.ClickCallback callback = new LoadFailHelper.ClickCallback() {
                @Override
                public void onClick() {
                    if (code != 404)
                        retryLoad();
                    else
                        finish();
                }
            };

            // Only codes 1000, 1006 and 404 show a view; any other code leaves the screen
            // unchanged. Exceptions thrown by the helpers are swallowed.
            switch (code) {
                case 1000:
                    LoadFailHelper.showErrorView(this, rl_failContainer, view_reload, callback);
                    break;
                case 1006:
                    LoadFailHelper.showServerErrorView(this, rl_failContainer, view_reload, callback);
                    break;
                // The 404 view uses its own callback that goes back instead of retrying, and a
                // non-empty server message is also shown as a toast.
                case 404:
                    LoadFailHelper.showNotFound404View(this, rl_failContainer, view_reload, new LoadFailHelper.ClickCallback() {
                        @Override
                        public void onClick() {
                            onBackPressedSupport();
                        }
                    });
                    if (!TextUtils.isEmpty(msg)) {
                        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        } catch (Exception ignored) {
        }
    }

    private void bindTopicTabs() {
        subTopics = topicEntity.getSubSpecialTopics();
        // A non-empty list gets a pager even when it has one sub-topic, so a single sub-topic is
        // one page with no tab strip.
        if (subTopics != null && !subTopics.isEmpty()) {
            setupPager();
        }
        if (subTopics != null && subTopics.size() > 1) {
            hasTabs = true;
            tl_topic.setVisibility(View.VISIBLE);
            try {
                // If parseColor rejects the topic colour, the strip keeps its themed background
                // and the exception is only printed.
                tl_topic.setBackgroundColor(Color.parseColor(topicEntity.getColor()));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Existing tabs are cleared first, so a repeated onSuccess leaves exactly one tab per
            // sub-topic.
            tl_topic.removeAllTabs();
            for (int i = 0; i < subTopics.size(); i++) {
                TabLayout.Tab tab = tl_topic.newTab();
                tab.setText(subTopics.get(i).getSubTitle());
                tl_topic.addTab(tab);
            }

            // Tinting runs after the tabs are added, since it iterates over getTabCount.
            tintTabBackgrounds();
        } else {
            hasTabs = false;
            tl_topic.setVisibility(View.GONE);
        }
    }

    private void setupPager() {
        // The adapter is created once; later calls only notify it. Because getItemPosition returns
        // POSITION_NONE, each notify recreates every page from the current subTopics.
        if (viewPager.getAdapter() == null) {
            viewPager.setAdapter(new LapinTopicPagerAdapter(getSupportFragmentManager()));
            viewPager.setOffscreenPageLimit(2);//缓存数量

            tl_topic.setupWithViewPager(viewPager);
        }
        viewPager.getAdapter().notifyDataSetChanged();
    }

    private void showCollapsedToolbar() {
        // This guard makes repeated offset callbacks inside the collapsed zone do nothing;
        // hideCollapsedToolbar mirrors it.
        if (isToolbarShown) return;
        isToolbarShown = true;

        tv_title_toolbar.animate().alpha(1).setDuration(200).start();
        if (appBarElevatedAnimator != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            appBar_topic.setStateListAnimator(appBarElevatedAnimator);
        toolbar_topic.setBackgroundColor(ThemeHelper.getInstance().getColorPrimary());
        toolbar_topic.setNavigationIcon(ThemeHelper.getInstance().getToolbarNaviIconRes());
        shareMenuItem.setIcon(getShareIconRes());
        CommonUtils.setStatusBarTransparent(this);
    }

    private void hideCollapsedToolbar() {
        if (!isToolbarShown) return;
        isToolbarShown = false;

        // The fade-in is cancelled first so a running animation cannot raise the alpha again after
        // it is set to 0.
        tv_title_toolbar.animate().cancel();
        tv_title_toolbar.setAlpha(0);
        if (appBarFlatAnimator != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            appBar_topic.setStateListAnimator(appBarFlatAnimator);
        toolbar_topic.setBackgroundColor(Color.TRANSPARENT);
        toolbar_topic.setNavigationIcon(ThemeHelper.getInstance().getToolbarNaviIconRes());
        shareMenuItem.setIcon(getShareIconRes());
        // Restores the expanded status bar style chosen in onSuccess.
        CommonUtils.setStatusBarStyle(this, hasBanner ? 2 : 1);
    }

    private void retryLoad() {
        rl_failContainer.removeAllViews();
        view_reload.setVisibility(View.GONE);
        // Clears the fail view before reloading, so the next result starts from a blank container.
        presenter.loadTopic();
    }

    @Override
    public BaseListFragment.DataProvider createDataProvider(final Bundle args) {
        return new BaseListFragment.DataProvider() {

            final int position = args.getInt("position", 0);
            final int subId = args.getInt("subId", 0);

            @Override
            public List<Object> loadItems(List<Object> loaded, int currPage, MultiTypeAdapter2 listAdapter) throws BaseListFragment.LoadException {
                List<Object> newItems = new ArrayList<>();
                try {

                    // The first page of the first tab is prefixed with the topic entity itself
                    // when the topic has an abstract, and LapinTopicAbstractViewProvider renders
                    // that entry.
                    if (position == 0 && currPage == 0 && !TextUtils.isEmpty(topicEntity.getAbstract())) {
                        newItems.add(topicEntity);
                    }

                    String strUrl = ServerInterfaceHelper.getInstance().get("lapinGetSubSpecialTopic");
                    // Server pages are 1-based, so currPage 0 requests page=1 with 20 items.
                    // imagetype is the span size for the adapter's list style.
                    LegacyUrlBuilder builder = new LegacyUrlBuilder(strUrl).addParam("id", lapinId)
                            .addParam("subId", subId).addParam("page", currPage + 1).addParam("pageSize", 20)
                            .addParam("imagetype", MultiTypeAdapter2.getSpanSizeFor(LapinTopicActivity.this, listAdapter.getListStyle()))
                            .addParam("appver", CommonUtils.getVersionName(LapinTopicActivity.this));
                    String json = ApiRequest.getStringSync(builder.toString());
                    ApiListMsg<LapinContent> msg = new Gson().fromJson(json, new TypeToken<ApiListMsg<LapinContent>>() {
                    }.getType());
                    // A null or unsuccessful response returns only the optional abstract entry
                    // instead of failing; only thrown exceptions such as network or parse errors
                    // become LoadException.
                    if (msg != null && msg.isSuccess()) {
                        List<LapinContent> items = msg.getContent();
                        if (items != null)
                            newItems.addAll(items);
                    }

                    return newItems;
                } catch (Exception e) {
                    throw new BaseListFragment.LoadException();
                }
            }

            @Override
            public void bindAdapter(MultiTypeAdapter2 adapter) {
                // Registers one view provider for each item type that loadItems can return.
                adapter.register(LapinTopicEntity.class, new LapinTopicAbstractViewProvider());
                adapter.register(LapinContent.class, new LapinListAdapter2().setSource("辣品专题").setCardElevated(true));
            }

            @Override
            public View createTipView(LayoutInflater inflater, ViewGroup parent, boolean loadFailed, int currPage) {
                // An empty result shows the no-post tip; a failed load falls back to the default
                // tip view.
                if (!loadFailed) {
                    return LoadTipHelper.init(inflater, parent)
                            .setImage(R.drawable.tip_no_post, R.drawable.tip_no_post_night)
                            .setTipText("暂无数据").make();
                }
                return super.createTipView(inflater, parent, loadFailed, currPage);
            }
        };
    }

    /**
     * Page count and titles read subTopics directly, so the pager always reflects the latest
     * topic.
     */
    public class LapinTopicPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {
        public LapinTopicPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return createFragment(position);
        }

        public CommonListFragment createFragment(int position) {
            Bundle args = new Bundle();
            args.putInt("position", position);
            // The subId sent to the server is the sub-topic's order value, not its index in the
            // list.
            args.putInt("subId", subTopics.get(position).getSubTitleOrder());
            BaseListFragment.ListOptions options = new BaseListFragment.ListOptions()
                    .setTipPadding(5).setUseAsyncLoad(true).setListStyle(1);
            CommonListFragment fragment = new CommonListFragment();
            fragment.putOptions(args, options);
            return fragment;
        }

        @Override
        public int getCount() {
            return subTopics != null ? subTopics.size() : 0;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return subTopics.get(position).getSubTitle();
        }

        /**
         * POSITION_NONE makes notifyDataSetChanged drop every page and recreate it through
         * getItem.
         */
        @Override
        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_NONE;
        }
    }

    private int getShareIconRes() {
        // The reverse theme gets the night icon, a light theme gets the dark icon, and any other
        // theme gets the plain icon.
        return ThemeHelper.getInstance().isColorReverse() ? R.drawable.web_share_night : ThemeHelper.getInstance().isLightTheme() ? R.drawable.web_share_dark : R.drawable.web_share;
    }

    private void tintTabBackgrounds() {
        for (int i = 0; i < tl_topic.getTabCount(); i++) {
            try {
                TabLayout.Tab tab = tl_topic.getTabAt(i);
                StateListDrawable selector = new StateListDrawable();
                // Unselected tabs use the topic colour and the selected tab uses the focus colour.
                // If a colour fails to parse or the view field is not found, that tab keeps its
                // default background and the loop moves on.
                selector.addState(new int[]{-android.R.attr.state_selected}, new ColorDrawable(Color.parseColor(topicEntity.getColor())));
                selector.addState(new int[]{android.R.attr.state_selected}, new ColorDrawable(Color.parseColor(topicEntity.getFocusColor())));

                // The tab's view is not exposed, so it is read via reflection
                Class obj = tab.getClass();
                Field fView = obj.getDeclaredField("mView");
                fView.setAccessible(true);
                ViewGroup mView = (ViewGroup) fView.get(tab);
                // setBackground exists from API 16; older versions use setBackgroundDrawable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    mView.setBackground(selector);
                } else {
                    mView.setBackgroundDrawable(selector);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
