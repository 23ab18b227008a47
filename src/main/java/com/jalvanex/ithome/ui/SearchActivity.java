/*
 * Runs a search screen made of a search bar, a pager of result tabs, and a panel of search
 * history, hot keywords and reading history that is shown while the text field has focus. Focus
 * changes on the field call setSearchMode, which switches between search mode (mask and panel
 * visible) and normal mode; applyTheme then repaints the bar according to whether the mask is
 * visible. Every submitted keyword goes through search(), whether it comes from the keyboard
 * action, a history or hot chip, or the intent's "keyword" extra. search() sends URL-like input to
 * a jump handler, records the keyword in the database-backed history, and forwards it to the
 * fragment of the current tab. The second tab loads its items through the DataProvider built here,
 * which reads the shared keyword and fromSource fields. When started with the fromEditor flag,
 * returnResult ends the activity with the chosen link as its result.
 */
package com.jalvanex.ithome.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.BarUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.chip.Chip;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.rensadex.multitypeadapter.BaseListFragment;
import com.rensadex.multitypeadapter.MultiTypeAdapter2;
import com.jalvanex.emotionkeyboard.emoji.EmojiManager;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.account.UserInfoController;
import com.jalvanex.ithome.base.BaseActivity;
import com.jalvanex.ithome.base.BaseAdapter;
import com.jalvanex.ithome.base.BaseMultiTypeAdapter;
import com.jalvanex.ithome.base.MyApplication;
import com.jalvanex.ithome.callbacks.HistoryItem;
import com.jalvanex.ithome.database.ApiDataCacheEntity;
import com.jalvanex.ithome.database.JsonCacheDAO;
import com.jalvanex.ithome.database.MainSearchHistoryEntity;
import com.jalvanex.ithome.database.MainSearchHistoryEntityDao;
import com.jalvanex.ithome.database.ReadHistory4SearchEntity;
import com.jalvanex.ithome.entities.ApiListMsg;
import com.jalvanex.ithome.entities.HotSearchKey;
import com.jalvanex.ithome.entities.IthomeQuanItem;
import com.jalvanex.ithome.entities.LapinContent;
import com.jalvanex.ithome.events.ViewFlags;
import com.jalvanex.ithome.helpers.ApiRequest;
import com.jalvanex.ithome.helpers.BottomNavBarHelper;
import com.jalvanex.ithome.helpers.BrowsingHistoryHelper;
import com.jalvanex.ithome.helpers.LapinLinkTools;
import com.jalvanex.ithome.helpers.SearchFloatingLayerHelper;
import com.jalvanex.ithome.helpers.ServerInterfaceHelper;
import com.jalvanex.ithome.helpers.ShareTask;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.helpers.UriJumpHelper;
import com.jalvanex.ithome.items.LapinListAdapter2;
import com.jalvanex.ithome.ui.fragments.LapinSearchFragment;
import com.jalvanex.ithome.ui.fragments.SearchFragment;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.EventTracker;
import com.jalvanex.ithome.utils.RecyclerViewUtils;
import com.jalvanex.ithome.views.CustomScrollViewPager;
import com.jalvanex.ithome.views.DividerItemDecoration;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 搜索
 */
public class SearchActivity extends BaseActivity implements BaseListFragment.DataProviderFactory, ShareTask.ShareViewVgHolder {

    /**
     * Last keyword accepted by search(). It is null until the first search. search() compares
     * against it to skip a repeated search, and the list data provider reads it to build its
     * request URL.
     */
    private String keyword;
    /**
     * Chosen in initialize(). Its length sets the size of pages, the pager's page count, and which
     * position triggers the delayed search from the intent.
     */
    private String[] tabTitles;

    /**
     * fromShortcut and fromEditor make initialize() focus the text field at once. openSearch opens
     * the screen straight in search mode; together with hasSearched it decides whether back or a
     * tap on the mask closes the whole activity.
     */
    private boolean fromShortcut, fromEditor, openSearch;

    @BindView(R.id.fl_search_bar)
    AppBarLayout fl_search_bar;
    @BindView(R.id.linearLayout_search)
    LinearLayout linearLayout_search;
    @BindView(R.id.tabLayout_search)
    SlidingTabLayout tabLayout_search;
    @BindView(R.id.vp_search)
    CustomScrollViewPager vp_search;

    @BindView(R.id.edit_text_search)
    EditText et_search;

    @BindView(R.id.iv_search_back)
    ImageView iv_search_back;
    @BindView(R.id.iv_search_clear)
    ImageView iv_search_clear;
    @BindView(R.id.iv_search_qrcode)
    ImageView iv_search_qrcode;

    @BindView(R.id.fl_search_clear)
    FrameLayout fl_search_clear;

    @BindView(R.id.appBar_search)
    AppBarLayout appBar_search;

    @BindView(R.id.line_divider)
    View view_search_divider;

    // 初始 显示的 历史记录
    @BindView(R.id.listView_history)
    RecyclerView rv_search_history;

    @BindView(R.id.rv_main_readHistory)
    RecyclerView rv_main_readHistory;
    /**
     * Replaced on every showSearchPanel call. Its source depends on the tab selected at that
     * moment.
     */
    private List<HistoryItem> readHistoryItems;
    private ReadHistoryAdapter readHistoryAdapter;

    @BindView(R.id.rv_main_hotSearch)
    RecyclerView rv_main_hotSearch;


    @BindView(R.id.card_search)
    CardView card_search;

    @BindView(R.id.view_search_mask)
    View view_search_mask;
    @BindView(R.id.sv_search_container)
    ScrollView sv_search_container;

    @BindView(R.id.tv_main_searchSuggest)
    TextView tv_main_searchSuggest;
    @BindView(R.id.tv_main_hotSearch)
    TextView tv_main_hotSearch;
    @BindView(R.id.tv_main_readHistory_tag)
    TextView tv_main_readHistory_tag;
    @BindView(R.id.tv_main_searchHistory_tag)
    TextView tv_main_searchHistory_tag;
    @BindView(R.id.tv_main_goToReadHistory)
    TextView tv_main_goToReadHistory;
    @BindView(R.id.tv_main_clearSearchHistory)
    TextView tv_main_clearSearchHistory;

    @BindView(R.id.fl_search)
    FrameLayout fl_search_view;

    /**
     * Indexed by tab position and filled by the pager adapter in getItem and instantiateItem. An
     * entry stays null until the pager creates that page. initialize() reallocates the array to
     * match the tab count.
     */
    private Fragment[] pages = new Fragment[2];

    /**
     * In-memory copy of the history rows, newest first, kept in step with historyDao. A new
     * keyword is inserted at index 0, an updated one triggers a full reload so it moves to the
     * front, and delete operations remove from both.
     */
    private List<MainSearchHistoryEntity> searchHistory;
    private MainSearchHistoryEntityDao historyDao;

    // 初始 显示的 热词
    private HotSearchAdapter hotSearchAdapter;
    private HistoryAdapter historyAdapter;

    @BindView(R.id.fl_share_placeholder)
    FrameLayout fl_share_placeholder;

    private DividerItemDecoration itemDivider;

    /**
     * Source tag of the latest search, set even when the keyword is a repeat. The list data
     * provider sends it as the "from" query parameter, with the value "hot" rewritten as "button".
     */
    private String fromSource;


    /**
     * 启动方法
     */
    public static void start(Activity activity, String type, String fromSource, boolean openSearch) {
        // Uses an empty keyword and request code 0. Since 0 is not -1, this path goes through
        // startActivityForResult.
        start(activity, "", type, fromSource, openSearch, 0, new Bundle());
    }

    public static void start(Activity activity, String keyword, String type, String fromSource, int requestCode) {
        start(activity, keyword, type, fromSource, false, requestCode, new Bundle());
    }

    public static void start(Activity activity, String keyword, String type, String fromSource, int requestCode, Bundle bundle) {
        start(activity, keyword, type, fromSource, false, requestCode, bundle);
    }
    public static void start(Activity activity, String keyword, String type, String fromSource, boolean openSearch, int requestCode) {
        start(activity, keyword, type, fromSource, openSearch, requestCode, new Bundle());
    }
    /**
     * A requestCode of -1 means a plain startActivity; any other value, including 0, uses
     * startActivityForResult. bundle must not be null, because getBoolean is called on it
     * directly.
     */
    public static void start(Activity activity, String keyword, String type,  String fromSource, boolean openSearch, int requestCode, Bundle bundle) {

        Intent intent = buildIntent(activity, keyword, type, fromSource, openSearch);
        if (requestCode != -1) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
        // overridePendingTransition takes effect only when called right after the start call,
        // which is why it comes last.
        if (bundle.getBoolean("disableActivityStartAnimate", false))
            activity.overridePendingTransition(0, 0);
    }

    public static Intent buildIntent(Context context, String keyword, String type, String fromSource) {
        return buildIntent(context, keyword, type, fromSource, false);
    }

    /**
     * Null or empty keyword, type and fromSource are left out instead of stored as empty extras,
     * so readers get null for them. openSearch is always written.
     */
    public static Intent buildIntent(Context context, String keyword, String type, String fromSource, boolean openSearch) {
        Intent intent = new Intent(context, SearchActivity.class);
        if (!TextUtils.isEmpty(keyword)) {
            intent.putExtra("keyword", keyword);
        }
        if (!TextUtils.isEmpty(type)) {
            intent.putExtra("type", type);
        }
        if (!TextUtils.isEmpty(fromSource)) {
            intent.putExtra("from", fromSource);
        }
        intent.putExtra("openSearch", openSearch);
        return intent;
    }


    // 从编辑器打开，选中后返回链接
    public static Intent buildEditorIntent(Activity activity) {
        // Only the editor flag is set. With no keyword extra, no automatic search runs, and
        // returnResult later returns the picked link to the caller.
        Intent intent = new Intent(activity, SearchActivity.class);
        intent.putExtra("fromEditor", true);
        return intent;
    }

    /**
     * Sets the layout before binding views, because ButterKnife needs the inflated hierarchy. Next
     * it decides the tab set and reads the launch flags, then builds everything in init(). Only
     * after that does it move focus into the field for shortcut and editor launches.
     */
    @Override
    protected void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        Intent intent = getIntent();

        setContentViewInternal(R.layout.activity_search, false);

        ButterKnife.bind(this);

        // The third tab is a SearchFragment created with type 2. Without it the pager has two
        // pages, and nothing else needs to change because every count comes from tabTitles.length.
        if (BottomNavBarHelper.getInstance().showNavDiscuss()) {
            tabTitles = new String[]{"文章", "辣品", "圈子"};
        } else {
            // 关闭圈子 去掉tab
            tabTitles = new String[]{"文章", "辣品"};
        }
        pages = new Fragment[tabTitles.length];

        if (intent != null) {
            openSearch = intent.getBooleanExtra("openSearch", false);

            // 快捷
            Uri uri = intent.getData();
            // A launch counts as a shortcut when the intent data carries one specific URI scheme
            // or when the fromShortcuts extra is true. The uri null check keeps ordinary launches
            // from failing.
            fromShortcut = uri != null && TextUtils.equals("flyme_3dtouch", uri.getScheme());
            fromShortcut = fromShortcut || intent.getBooleanExtra("fromShortcuts", false);

            fromEditor = intent.getBooleanExtra("fromEditor", false);

            // 统计
            if (fromShortcut) {
                EventTracker.sendEventWithValue(getApplicationContext(), "shortcuts_search", "");
            }
        }

        // Must run after tabTitles and the flags are set: initViews sizes the pager from
        // tabTitles, and init reads openSearch.
        init();

        // requestFocus fires the focus listener, which calls setSearchMode(true), so these
        // launches open with the panel showing. fromShortcut is reset afterwards so the flag acts
        // only once.
        if (fromShortcut || fromEditor) {
            et_search.setFocusable(true);
            et_search.setFocusableInTouchMode(true);
            et_search.requestFocus();
            fromShortcut = false;
        }
    }

    /**
     * Uses the mask's visibility as the current mode, so asking for the mode already in place does
     * nothing. Leaving search mode also hides the soft keyboard.
     */
    private void setSearchMode(boolean enable) {
        if (enable && view_search_mask.getVisibility() != View.VISIBLE) {   // 搜索模式
            showSearchMask();
            showSearchPanel();
        } else if (!enable && view_search_mask.getVisibility() != View.GONE) { // 常规模式
            hideSearchMask();
            hideSearchPanel();
            CommonUtils.hideSoftInputFromView(et_search, getApplicationContext());
        }
    }

    /**
     * Loads history before building views, so the history adapter has data the first time
     * showSearchPanel runs. With openSearch, clear() then focuses the field and shows the
     * keyboard; the focus listener calls setSearchMode again, which the visibility guard turns
     * into a no-op.
     */
    private void init() {
        loadSearchHistory();
        initViews();

        if (openSearch) {
            setSearchMode(true);
            clear();
        }
    }

    /**
     * 加载基本布局
     */
    private void initViews() {

        // 0.9 alpha marks normal mode; showSearchMask raises it to 1.0 and hideSearchMask restores
        // 0.9.
        linearLayout_search.setAlpha(0.9f);
        card_search.setVisibility(View.VISIBLE);
        sv_search_container.setVisibility(View.GONE);

        // Both bars are padded by the status bar height because normal mode makes the status bar
        // transparent and would otherwise draw under it.
        int statusBarHeight = BarUtils.getStatusBarHeight();
        appBar_search.setPadding(0, statusBarHeight, 0, 0);
        fl_search_view.setPadding(0, statusBarHeight, 0, 0);

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button shows only while the field holds at least one character, so
                // clearing the text with clear() also hides it.
                if (et_search.getText().toString().length() == 0) {
                    fl_search_clear.setVisibility(View.GONE);
                } else {
                    fl_search_clear.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts either the IME search action or a hardware Enter key-down. event is null
                // for pure IME actions, hence the null check before reading the key code.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && KeyEvent.ACTION_DOWN == event.getAction()) {

                    // Set before validation. From here on, back and mask taps no longer close an
                    // openSearch launch outright.
                    hasSearched = true;

                    String content = et_search.getText().toString().trim();
                    // An empty field falls back to the hint, which HotSearchAdapter sets to the
                    // first hot keyword. For example, with hot keywords [A, B] and an empty field,
                    // A is written into the field and searched. The default placeholder hint is
                    // excluded, so an empty hot list leads to the empty-input toast.
                    if (TextUtils.isEmpty(content) && !TextUtils.isEmpty(et_search.getHint()) && !"搜索".equals(et_search.getHint().toString())) {
                        content = et_search.getHint().toString();
                        et_search.setText(content);
                    }
                    if (!TextUtils.isEmpty(content)) {
                        search(false, content);
                        // Making the field unfocusable clears its focus. Through the focus
                        // listener this leaves search mode, closing the panel and the keyboard so
                        // the results show.
                        et_search.setFocusable(false);
                    } else {
                        Toast.makeText(SearchActivity.this, "搜索内容不能为空", Toast.LENGTH_SHORT).show();
                        et_search.setText("");
                    }
                    return true;
                }
                return false;
            }
        });

        et_search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                setSearchMode(hasFocus);
            }
        });

        // setFocusable(false) elsewhere also turns off focusable-in-touch-mode, so the first touch
        // turns it back on. Returning false lets the EditText handle the touch and take focus as
        // usual.
        et_search.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                et_search.setFocusableInTouchMode(true);
                return false;
            }
        });

        historyAdapter = new HistoryAdapter(null);
        // Chips flow across and wrap to new lines; 100 views per row is a cap well above what fits
        // on a line.
        RecyclerView.LayoutManager chipsLayoutManager = ChipsLayoutManager.newBuilder(this).setMaxViewsInRow(100).build();
        rv_search_history.setLayoutManager(chipsLayoutManager);
        rv_search_history.setAdapter(historyAdapter);
        rv_search_history.setNestedScrollingEnabled(false);

        rv_search_history.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Reapplies the accent colour to the overscroll glow each time the scroll state
                // changes.
                RecyclerViewUtils.setEdgeGlowColor(rv_search_history, ThemeHelper.getInstance().getColorAccent());
            }
        });
        rv_search_history.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Gives every chip 8dp of space on its left and top, which spaces both the rows
                // and the chips within a row.
                outRect.left = outRect.top = SizeUtils.dp2px(8.0F);
            }
        });

        historyAdapter.setOnItemClickListener(new BaseMultiTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, int position, View view) {
                // An item of type 1 acts as a clear-all entry: it empties the table and the
                // in-memory list, then rebinds, the same as clearSearchHistory.
                MainSearchHistoryEntity item = (MainSearchHistoryEntity) adapter.getItem(position);
                int itemType = item.getItemType();
                if (itemType == 1) {
                    historyDao.deleteAll();
                    searchHistory.clear();
                    historyAdapter.setNewData(searchHistory);
                }
            }

            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, int position, View view) {

            }
        });

        readHistoryAdapter = new ReadHistoryAdapter(null);
        rv_main_readHistory.setAdapter(readHistoryAdapter);
        rv_main_readHistory.setLayoutManager(new LinearLayoutManager(this));
        rv_main_readHistory.setNestedScrollingEnabled(false);
        readHistoryAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, int position, View view) {
                // Dispatches on the history type. News opens a topic, a live page or an article
                // depending on its flags; products go through LapinLinkTools; every other type is
                // cast to a forum post. The keyboard is hidden after navigating.
                HistoryItem historyItem = (HistoryItem) adapter.getItem(position);
                if (historyItem.getHistoryType() == HistoryItem.HistoryType.TYPE_ITHOME_NEWS) {
                    ReadHistory4SearchEntity item = (ReadHistory4SearchEntity) historyItem;
                    if (item.getIsTopic()) {
                        NewsTopicActivity.start(SearchActivity.this, item.getNewsID());
                    } else if (item.getIsLive()) {
                        LiveActivity.start(SearchActivity.this, item.getNewsID());
                    } else {
                        NewsInfoActivity.startWithNewsId(SearchActivity.this, item.getNewsID());
                    }
                } else if (historyItem.getHistoryType() == HistoryItem.HistoryType.TYPE_LAPIN_PRODUCT) {
                    LapinContent item = (LapinContent) historyItem;
                    LapinLinkTools.clickLapinItem(SearchActivity.this, item, false, "阅读历史(搜索框)", "搜索");
                } else {
                    IthomeQuanItem item = (IthomeQuanItem) historyItem;
                    QuanPostActivity.launch(SearchActivity.this, item.getId());
                }
                CommonUtils.hideSoftInputFromView(et_search, getApplicationContext());
            }

            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, int position, View view) {

            }
        });

        // Starts empty; showSearchPanel fills it first from the cache and then from the network.
        List<HotSearchKey> hotSearchKeys = new ArrayList<>();
        hotSearchAdapter = new HotSearchAdapter(hotSearchKeys);
        RecyclerView.LayoutManager chipsLayoutManager1 = ChipsLayoutManager.newBuilder(this).setMaxViewsInRow(100).build();
        rv_main_hotSearch.setLayoutManager(chipsLayoutManager1);
        rv_main_hotSearch.setNestedScrollingEnabled(false);
        rv_main_hotSearch.setAdapter(hotSearchAdapter);
        rv_main_hotSearch.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.left = outRect.top = SizeUtils.dp2px(8.0F);
            }
        });

        // A limit of 2 keeps every page alive, even with three tabs, so the references held in
        // pages stay valid while the user switches tabs.
        vp_search.setOffscreenPageLimit(2);
        androidx.fragment.app.FragmentStatePagerAdapter adapter = new androidx.fragment.app.FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                Fragment fragment;
                Bundle arguments = new Bundle();
                // Positions 0 and 2 share SearchFragment and differ only in the "type" argument (0
                // or 2). Position 1 receives list options with lazy loading and no arguments, so
                // it fetches only once it becomes visible.
                if (position == 0) {
                    fragment = new SearchFragment();
                    arguments.putInt("type", 0);
                } else if (position == 1) {
                    fragment = new LapinSearchFragment();

                    BaseListFragment.ListOptions options = new BaseListFragment.ListOptions().setLazyLoad(true);
                    ((LapinSearchFragment) fragment).setOptions(options);
                } else {
                    fragment = new SearchFragment();
                    arguments.putInt("type", 2);
                }

                pages[position] = fragment;
                if (position != 1)
                    fragment.setArguments(arguments);

                // The pager builds all pages at setup because of the offscreen limit, so creating
                // the last position means every fragment exists. The search from the intent's
                // keyword is posted 20ms later, so the fragments are added before search() calls
                // into them.
                if (position == tabTitles.length - 1) {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            String keyword = getIntent().getStringExtra("keyword");
                            if (!TextUtils.isEmpty(keyword)) {
                                et_search.setText(keyword);
                                search(true, keyword, getIntent().getStringExtra("from"));
                            }
                        }
                    }, 20);
                }

                return fragment;
            }

            // Fragments restored from saved state skip getItem, so pages is also updated here to
            // keep it pointing at the live instances.
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Fragment fragment = (Fragment) super.instantiateItem(container, position);
                pages[position] = fragment;
                return fragment;
            }

            @Override
            public int getCount() {
                return tabTitles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitles[position];
            }

            // POSITION_NONE makes the pager rebuild every page whenever the adapter is notified of
            // a change.
            @Override
            public int getItemPosition(Object object) {
                return PagerAdapter.POSITION_NONE;
            }
        };
        vp_search.setAdapter(adapter);
        vp_search.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Enables the BaseActivity gesture only while the first tab is selected.
                setGestureEnabled(position == 0);
                // When switching to page 0 or 2, that page's SearchFragment runs the current text
                // if its own keyword differs. For example, after searching X on page 0 and then
                // opening page 2, which still holds nothing, page 2 searches X. Page 1 refreshes
                // through its setNeedRefresh flag instead.
                if (position != 1) {    // 辣品页不在此处搜索
                    String currentKeyword = et_search.getText().toString();
                    SearchFragment searchFragment = (SearchFragment) pages[position];
                    if (!TextUtils.isEmpty(currentKeyword) && searchFragment != null && !currentKeyword.equals(searchFragment.getKeyword())) {
                        searchFragment.search(currentKeyword, null);
                    }
                }

                // Sends one tracking event per tab selection.
                switch (position) {
                    case 0:
                        EventTracker.sendEventWithValue(getApplicationContext(), "SearchNews", "");
                        break;
                    case 1:
                        EventTracker.sendEventWithValue(getApplicationContext(), "SearchHot", "");

                        break;
                    case 2:
                        EventTracker.sendEventWithValue(getApplicationContext(), "SearchForum", "");
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Bound after the adapter is set, because the tab layout reads titles and the count from
        // the pager's adapter.
        tabLayout_search.setViewPager(vp_search);
        CommonUtils.enableTabLayout(tabLayout_search);

        applyTheme();

    }

    /**
     * The field is filled from keyword, which is still null at this point in init(). History is
     * read newest first. Each row gets item type 0, the only layout HistoryAdapter registers.
     */
    private void loadSearchHistory() {
        et_search.setText(keyword);

        // 读取搜索历史
        historyDao = ((MyApplication) getApplication()).getDaoSession().getMainSearchHistoryEntityDao();
        searchHistory = historyDao.queryBuilder()
                .orderDesc(MainSearchHistoryEntityDao.Properties.Date)
                .list();
        if (searchHistory == null) {
            searchHistory = new ArrayList<>();
        }
        for (MainSearchHistoryEntity entity : searchHistory) {
            entity.setItemType(0);
        }
    }

    public boolean isFromEditor() {
        return fromEditor;
    }

    /**
     * Does nothing unless the activity was opened with the editor intent. In that case it returns
     * the path under "url" with RESULT_OK and closes.
     */
    public void returnResult(String path) {
        if (fromEditor) {
            Intent data = new Intent();
            data.putExtra("url", path);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * Becomes true on the first submitted search and is never reset. While it is false, an
     * openSearch launch closes on back or on a tap on the mask.
     */
    private boolean hasSearched;

    private void search(boolean fromIntent, String keyword) {
        search(fromIntent, keyword, null);
    }

    /**
     * Order matters: URL-like input leaves first, then the source tag is stored, then repeats are
     * dropped, then the history is written, and finally the fragment of the active tab runs the
     * query.
     */
    private void search(boolean fromIntent, String keyword, String from) {
        if (TextUtils.isEmpty(keyword)) return;

        Pattern pattern = Pattern.compile("(http|https|ithome)://([\\w_-]+(?:(?:\\.[\\w_-]+)+))?([\\w.,@?^=%&:/~+#-]*[\\w@?^=%&/~+#-])?");
        Matcher matcher = pattern.matcher(keyword);
        if (matcher.find()) {
            UriJumpHelper.handleJump(this, matcher.group());
            return;
        }

        fromSource = from;

        // 避免搜索2次
        if (!TextUtils.isEmpty(this.keyword) && TextUtils.equals(this.keyword, keyword)) {
            return;
        }

        hasSearched = true;
        this.keyword = keyword;
        int currentItem = 0;

        // 切换到指定tab
        if (fromIntent) {
            String type = getIntent().getStringExtra("type");
            switch (type == null ? "" : type) {
                case "news":
                    currentItem = 0;
                    break;
                case "lapin":
                    currentItem = 1;
                    break;
                case "quan":
                    currentItem = 2;
                    break;
            }
            vp_search.setCurrentItem(currentItem, false);
            currentItem = vp_search.getCurrentItem();
        } else {
            currentItem = vp_search.getCurrentItem();
        }

        // 搜索记录
        MainSearchHistoryEntity his = historyDao.queryBuilder()
                .where(MainSearchHistoryEntityDao.Properties.Content.eq(keyword))
                .unique();
        // An existing keyword gets a fresh timestamp, and the list is reloaded so it moves to the
        // front. A new keyword is inserted with a null id, so the database assigns one, and it is
        // placed at index 0 by hand.
        if (his != null) {
            his.setDate(System.currentTimeMillis());
            historyDao.update(his);

            searchHistory = historyDao.queryBuilder()
                    .orderDesc(MainSearchHistoryEntityDao.Properties.Date)
                    .list();
        } else {
            his = new MainSearchHistoryEntity(null, keyword, System.currentTimeMillis());
            historyDao.insert(his);
            his.setItemType(0);
            searchHistory.add(0, his);
        }

        // 调用接口加载
        if (currentItem == 1) {
            if (!fromIntent) {
                try {
                    ((LapinSearchFragment) pages[currentItem]).refresh();
                } catch (Exception ignored) {
                }
            }
        } else {
            try {
                ((SearchFragment) pages[currentItem]).search(keyword, from);
                if (!fromIntent) {
                    // 同步lapin标签
                    ((LapinSearchFragment) pages[1]).setNeedRefresh(true);
                }
            } catch (Exception ignored) {
            }
        }

    }

    /**
     * Supplies the data source for the list fragment of the second tab. Every page request reads
     * the current keyword and fromSource fields, so the fragment always queries the latest search.
     */
    @Override
    public BaseListFragment.DataProvider createDataProvider(Bundle mBundle) {
        return new BaseListFragment.DataProvider() {
            @Override
            public void loadItemsAsync(List<Object> dataList, int page, MultiTypeAdapter2 adapter, final BaseListFragment.LoadCallback callback) {
                // With no keyword yet, no request is sent and the callback is never called.
                if (TextUtils.isEmpty(keyword)) return;
                final List results = new ArrayList<>();
                String keywordEncode = Uri.encode(keyword, "UTF-8");
                String userID = "0";
                if (UserInfoController.getInstance().getUserInfo() != null) {
                    userID = String.valueOf(UserInfoController.getInstance().getUserInfo().getUserID());
                }
                // The fragment counts pages from 0 while the server expects 1-based numbers: page
                // 0 is sent as pagenumber=1. userid is "0" when no user is logged in.
                String url = ServerInterfaceHelper.getInstance().get("searchLapinNew") + "?platform=ithome_android&key=" + keywordEncode + "&userid=" + userID + "&pagenumber=" + (page + 1);
                if (!TextUtils.isEmpty(fromSource))
                    url += "&from=" + ("hot".equals(fromSource) ? "button" : fromSource);

                ApiRequest.getService().searchLapin(url)
                        .enqueue(new Callback<ApiListMsg<LapinContent>>() {
                            @Override
                            public void onResponse(Call<ApiListMsg<LapinContent>> call, Response<ApiListMsg<LapinContent>> response) {
                                boolean succeed = false;
                                // Success needs an HTTP success code, a body and a non-null
                                // content list. Anything else reports a LoadException with the
                                // HTTP status, and network failures report one without a code.
                                if (response.isSuccessful() && response.body() != null) {
                                    ApiListMsg<LapinContent> msg = response.body();
                                    if (msg != null && msg.getContent() != null) {
                                        succeed = true;
                                        List<LapinContent> newList = msg.getContent();
                                        results.addAll(newList);
                                        callback.onLoaded(results, null);
                                    }
                                }
                                if (!succeed) {
                                    BaseListFragment.LoadException e = new BaseListFragment.LoadException(response.code());
                                    callback.onLoaded(null, e);
                                }
                            }

                            @Override
                            public void onFailure(Call<ApiListMsg<LapinContent>> call, Throwable t) {
                                BaseListFragment.LoadException e = new BaseListFragment.LoadException();
                                callback.onLoaded(null, e);
                            }
                        });

            }

            @Override
            public void bindAdapter(MultiTypeAdapter2 adapter) {
                // Items of this list are LapinContent, rendered with the editor-choice badge on
                // and "搜索" passed as the click source.
                adapter.register(LapinContent.class, new LapinListAdapter2().setEditorChoiceEnabled(true).setSource("搜索"));
            }

            @Override
            public View createTipView(LayoutInflater inflater, ViewGroup parent, boolean hasData, int position) {
                // Shows a dedicated empty-result layout when the list has no data; otherwise the
                // fragment's default tip view is used.
                if (!hasData) {
                    View view = inflater.inflate(R.layout.search_empty_view, parent, false);
                    view.setVisibility(View.VISIBLE);
                    return view;
                } else {
                    return super.createTipView(inflater, parent, hasData, position);
                }
            }
        };
    }

    @Override
    public ViewGroup getPageRootView() {
        return null;
    }

    /**
     * applyTheme runs after the visibility change because it reads the mask's visibility to pick
     * the colours for the new mode.
     */
    private void showSearchMask() {
        if (view_search_mask.getVisibility() == View.VISIBLE) return;

        view_search_mask.setVisibility(View.VISIBLE);
        linearLayout_search.setAlpha(1.0f);
        applyTheme();
    }

    private void hideSearchMask() {
        if (view_search_mask.getVisibility() == View.GONE) return;

        linearLayout_search.setAlpha(0.9f);
        view_search_mask.setVisibility(View.GONE);
        applyTheme();
    }

    /**
     * Picks the reading history source by tab: news for the first tab, cached product history for
     * the second, forum history otherwise. Hot keywords come from the cached response for the
     * tab's URL and are shown at once; a network request then replaces them and refreshes the
     * cache.
     */
    private void showSearchPanel() {
        if (sv_search_container.getVisibility() == View.VISIBLE) return;

        if (vp_search.getCurrentItem() == 0) {
            readHistoryItems = BrowsingHistoryHelper.getInstance().getReadHistory4Search();
        } else if (vp_search.getCurrentItem() == 1) {
            readHistoryItems = JsonCacheDAO.with(this).getLapinHistoryList4Search();
        } else {
            readHistoryItems = JsonCacheDAO.with(this).getQuanHistory4Search();
        }
        readHistoryAdapter.setNewData(readHistoryItems);
        historyAdapter.setNewData(searchHistory);

        String url = ServerInterfaceHelper.getInstance().get("newsHotSearch");
        if (vp_search.getCurrentItem() == 1) {  // 辣品
            url = ServerInterfaceHelper.getInstance().get("lapinHotSearch");
        }

        List<ApiDataCacheEntity> list = ApiDataCacheEntity.getApiDataCacheEntities((MyApplication) getApplication(), url);
        if (list != null && list.size() > 0) {
            String jsonMsg = list.get(0).getContent();
            if (!TextUtils.isEmpty(jsonMsg)) {
                Gson gson = new Gson();
                TypeToken<ApiListMsg<HotSearchKey>> type = new TypeToken<ApiListMsg<HotSearchKey>>() {
                };
                ApiListMsg<HotSearchKey> apiListMsg = gson.fromJson(jsonMsg, type.getType());
                List<HotSearchKey> hotSearchKeys = apiListMsg.getContent();
                hotSearchAdapter.setNewData(hotSearchKeys);
            }
        }

        // Captured so the response is cached under the URL that was actually requested.
        final String finalUrl = url;
        Call<JsonObject> call = ApiRequest.getService().getJson(url);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                JsonObject result = response.body();
                if (result == null) return;

                String jsonMsg = result.toString();

                Gson gson = new Gson();
                TypeToken<ApiListMsg<HotSearchKey>> type = new TypeToken<ApiListMsg<HotSearchKey>>() {
                };
                ApiListMsg<HotSearchKey> apiListMsg = gson.fromJson(jsonMsg, type.getType());
                if (apiListMsg != null && apiListMsg.getContent() != null) {
                    List<HotSearchKey> hotSearchKeys = apiListMsg.getContent();
                    hotSearchAdapter.setNewData(hotSearchKeys);
                    ApiDataCacheEntity.saveCache((MyApplication) getApplication(), finalUrl, jsonMsg);
                    onDataRefreshed();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
            }
        });

        onDataRefreshed();

        // Visibility is set when the fade starts so the container appears as it fades to full
        // opacity. hideSearchPanel hides it straight away without animating.
        sv_search_container.animate().alpha(1f).setDuration(250)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        sv_search_container.setVisibility(View.VISIBLE);
                    }
                }).start();
    }

    private void hideSearchPanel() {
        if (sv_search_container.getVisibility() == View.GONE) return;

        sv_search_container.setVisibility(View.GONE);

    }

    private void onDataRefreshed() {

    }

    /**
     * An openSearch launch with nothing searched closes with the keyboard hidden. While in search
     * mode, back only drops focus, which leaves search mode. In normal mode it opens the main or
     * icon activity, sets RESULT_OK and performs the default back action.
     */
    @Override
    public void onBackPressedSupport() {
        if (openSearch && !hasSearched) {
            KeyboardUtils.hideSoftInput(activity);
            finish();
        }
        if (view_search_mask.getVisibility() == View.VISIBLE) {
            et_search.setFocusable(false);
        } else {
            CommonUtils.launchMainOrIconActivity(this);
            setResult(Activity.RESULT_OK);
            super.onBackPressedSupport();
        }
    }

    /* --------------- 事件 -------------- */

    @OnClick(R.id.view_search_mask)
    public void clickMask() {
        // A tap on the mask drops focus and so leaves search mode. For an openSearch launch with
        // no search yet, it closes the activity instead.
        et_search.setFocusable(false);
        if (openSearch && !hasSearched) {
            KeyboardUtils.hideSoftInput(activity);
            finish();
        }
    }

    @OnClick(R.id.iv_search_back)
    public void close() {
        // Hides the keyboard through the field before finishing so it does not stay up over the
        // previous screen.
        setResult(Activity.RESULT_OK);
        CommonUtils.hideSoftInputFromView(et_search, getApplicationContext());
        finish();
    }

    @OnClick(R.id.iv_search_clear)
    public void clear() {
        // Makes the field focusable again and focuses it, which enters search mode through the
        // focus listener. It then empties the text, which hides the clear button, and shows the
        // keyboard.
        et_search.setFocusable(true);
        et_search.setFocusableInTouchMode(true);
        et_search.requestFocus();

        et_search.setText("");
        CommonUtils.showSoftInput(et_search, getApplicationContext());

    }

    @OnClick(R.id.iv_search_qrcode)
    public void qrcode() {
        startActivity(new Intent(this, QRActivity.class));
    }

    @OnClick(R.id.tv_main_clearSearchHistory)
    public void clearSearchHistory() {
        // Wipes the table and the in-memory list; rebinding with an empty list also hides the
        // history header and its clear link.
        historyDao.deleteAll();
        searchHistory.clear();
        historyAdapter.setNewData(searchHistory);
    }

    @OnClick(R.id.tv_main_goToReadHistory)
    public void goToReadHistory() {
        // Opens the history page on the category matching the current tab: news for tab 0,
        // products for tab 1, forum posts for tab 2.
        HistoryItem.HistoryType historyType = HistoryItem.HistoryType.TYPE_ITHOME_NEWS;
        if (vp_search.getCurrentItem() == 1) {
            historyType = HistoryItem.HistoryType.TYPE_LAPIN_PRODUCT;
        } else if (vp_search.getCurrentItem() == 2) {
            historyType = HistoryItem.HistoryType.TYPE_QUAN_POST;
        }
        NewsCalendarActivity.startWithHistoryType(this, historyType);
        CommonUtils.hideSoftInputFromView(et_search, getApplicationContext());
    }

    /**
     * Sticky subscription on the main thread, so the latest theme event is also delivered on
     * registration. The mask colour set here from event.enabled is overwritten by applyTheme while
     * in search mode.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onChangeMode(ViewFlags event) {

        tabLayout_search.setIndicatorColor(ThemeHelper.getInstance().getTabLayoutIndicatorColor());

        vp_search.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());

        appBar_search.setBackgroundColor(ThemeHelper.getInstance().getColorPrimary());
        fl_search_bar.setBackgroundColor(ThemeHelper.getInstance().getColorPrimary());

        RecyclerViewUtils.setEdgeGlowColor(vp_search, ThemeHelper.getInstance().getColorAccent());

        view_search_mask.setBackgroundColor(ContextCompat.getColor(this, !event.enabled ? R.color.windowBackground : R.color.windowBackgroundGreyNight));

        view_search_divider.setBackgroundColor(ThemeHelper.getInstance().getLineColor());

        applyTheme();

    }

    /**
     * Branches on mask visibility. In search mode the card, mask and bar use window background
     * colours chosen by isColorReverse, and the status bar style is 2 at night and 1 otherwise. In
     * normal mode the bars take the primary colour and the status bar is made transparent. The
     * icons and field are then tinted in both modes.
     */
    private void applyTheme() {
        int normalTextColor = ThemeHelper.getInstance().getCoreTextColor();

        int bgDrawableRes, textIconColor, textHintColor;
        if (view_search_mask.getVisibility() == View.VISIBLE) { // 搜索模式
            card_search.setCardBackgroundColor(ContextCompat.getColor(getApplicationContext(), !ThemeHelper.getInstance().isColorReverse() ? R.color.windowBackground : R.color.windowBackgroundGreyNight));
            bgDrawableRes = !ThemeHelper.getInstance().isColorReverse() ? R.drawable.material_search_bar_bg_light : R.drawable.material_search_bar_bg;
            view_search_mask.setBackgroundColor(ContextCompat.getColor(this, !ThemeHelper.getInstance().isColorReverse() ? R.color.windowBackground : R.color.windowBackgroundGreyNight));
            card_search.setBackgroundColor(ContextCompat.getColor(this, !ThemeHelper.getInstance().isColorReverse() ? R.color.windowBackground : R.color.windowBackgroundGreyNight));
            fl_search_bar.setBackgroundColor(ContextCompat.getColor(this, ThemeHelper.getInstance().isColorReverse() ? R.color.windowBackgroundGreyNight : R.color.windowBackground));

            textIconColor = SearchFloatingLayerHelper.getIconColor(true);
            textHintColor = ThemeHelper.getInstance().getSearchTextHintColor(true);

            tv_main_searchSuggest.setTextColor(normalTextColor);
            tv_main_searchHistory_tag.setTextColor(normalTextColor);
            tv_main_hotSearch.setTextColor(normalTextColor);
            tv_main_readHistory_tag.setTextColor(normalTextColor);

            int status = ThemeHelper.getInstance().isNightMode() ? 2 : 1;
            CommonUtils.setStatusBarStyle(activity, status);
        } else {    // 常规模式
            int bgColor = ThemeHelper.getInstance().getColorPrimary();
            appBar_search.setBackgroundColor(bgColor);
            fl_search_bar.setBackgroundColor(bgColor);

            bgDrawableRes = ThemeHelper.getInstance().getSearchBgRes();
            textIconColor = SearchFloatingLayerHelper.getIconColor(false);
            textHintColor = ThemeHelper.getInstance().getSearchTextHintColor(false);

            CommonUtils.setStatusBarTransparent(activity);
        }

        linearLayout_search.setBackground(getResources().getDrawable(bgDrawableRes));

        ThemeHelper.setCursorColor(et_search, ThemeHelper.getInstance().getIthomeRedColor());
        et_search.setTextColor(textIconColor);
        et_search.setHintTextColor(textHintColor);
        iv_search_back.setImageDrawable(ThemeHelper.getTintDrawable(getResources().getDrawable(R.drawable.ic_arrow_back), textIconColor, false));
        iv_search_qrcode.setImageDrawable(ThemeHelper.getTintDrawable(getResources().getDrawable(R.drawable.ic_qrcode), textIconColor, false));
        iv_search_clear.setImageDrawable(ThemeHelper.getTintDrawable(getResources().getDrawable(R.drawable.ic_close), textIconColor, false));
    }

    @Override
    public FrameLayout getShareViewVg() {
        return fl_share_placeholder;
    }

    /**
     * History chips with one layout, type 0. Both convert overloads route to convertHistory, so
     * typed and untyped items are bound the same way.
     */
    private class HistoryAdapter extends BaseMultiTypeAdapter {
        HistoryAdapter(List data) {
            super(data);
            addItemType(0, R.layout.list_quick_search_row);
        }

        @Override
        protected void convert(BaseViewHolder helper, MultiItemEntity item) {
            convertHistory(helper, (MainSearchHistoryEntity) item);
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            convertHistory(helper, (MainSearchHistoryEntity) item);
        }

        protected void convertHistory(BaseViewHolder helper, final MainSearchHistoryEntity item) {
            super.convert(helper, item);
            if (helper.getItemViewType() == 0) {
                Chip chip = helper.getView(R.id.chip);
                chip.setText(item.getContent());
                chip.setTextSize(14);
                chip.setChipBackgroundColor(ThemeHelper.getInstance().getChipsBackgroundColor(mContext));

                chip.setTextColor(ThemeHelper.getInstance().getCoreTextColor(SearchActivity.this));
                chip.setCloseIcon(mContext.getDrawable(R.drawable.ib_delete_transp));
                chip.setCloseIconSize(CommonUtils.dpToPx(mContext, 14.0F));
                chip.setCloseIconTint(AppCompatResources.getColorStateList(mContext, ThemeHelper.getInstance().getAdditionalTextColorRes(mContext)));
                chip.setCloseIconVisible(true);
                // The close icon deletes just this entry from the table and the list, then rebinds
                // so the header visibility updates.
                chip.setOnCloseIconClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        historyDao.delete(item);
                        searchHistory.remove(item);
                        historyAdapter.setNewData(searchHistory);
                    }
                });
                chip.setOnClickListener(v -> {
                    onHistoryItemClick(item, v);
                });
            }
        }

        /**
         * Fills the field and searches it as a user search, so the second tab is flagged for
         * refresh. Dropping focus then leaves search mode.
         */
        private void onHistoryItemClick(MainSearchHistoryEntity item, View v) {
            String keyword = item.getContent();
            et_search.setText(keyword);
            search(false, keyword);
            et_search.setFocusable(false);
        }

        @Override
        public void setNewData(List data) {
            // Shows the history header and its clear link only when there is at least one entry.
            if (data != null && data.size() > 0) {
                tv_main_searchHistory_tag.setVisibility(View.VISIBLE);
                tv_main_clearSearchHistory.setVisibility(View.VISIBLE);
            } else {
                tv_main_searchHistory_tag.setVisibility(View.GONE);
                tv_main_clearSearchHistory.setVisibility(View.GONE);
            }
            super.setNewData(data);
        }
    }

    /**
     * Hot keyword chips. Besides binding them, setNewData turns the first keyword into the field's
     * hint, which the editor action uses when the field is empty.
     */
    private class HotSearchAdapter extends BaseMultiTypeAdapter {
        HotSearchAdapter(List data) {
            super(data);
            addItemType(0, R.layout.list_quick_search_row);
        }

        @Override
        protected void convert(BaseViewHolder helper, MultiItemEntity item) {
            convertHotSearch(helper, (HotSearchKey) item);
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            convertHotSearch(helper, (HotSearchKey) item);
        }

        protected void convertHotSearch(BaseViewHolder helper, final HotSearchKey item) {
            super.convert(helper, item);
            Chip chip = helper.getView(R.id.chip);
            chip.setText(item.getKeyword());
            chip.setTextSize(14);
            chip.setChipBackgroundColor(ThemeHelper.getInstance().getChipsBackgroundColor(mContext));
            chip.setTextColor(ThemeHelper.getInstance().getCoreTextColor(SearchActivity.this));
            chip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String keyword = item.getKeyword();
                    et_search.setText(keyword);
                    // Searches with source "hot", which the list data provider sends to the server
                    // as from=button.
                    search(false, keyword, "hot");
                    et_search.setFocusable(false);
                }
            });
        }

        @Override
        public void setNewData(List data) {
            if (data != null && data.size() > 0) {
                tv_main_hotSearch.setVisibility(View.VISIBLE);
                // With keywords [A, B, C] the hint becomes A. An empty or null list restores the
                // default hint, which the editor action does not search.
                et_search.setHint(((HotSearchKey) data.get(0)).getKeyword());
            } else {
                tv_main_hotSearch.setVisibility(View.GONE);

                et_search.setHint("搜索");
            }
            super.setNewData(data);
        }
    }

    /**
     * One-line rows of reading history titles. Titles go through EmojiManager so emoji codes
     * render as images.
     */
    private class ReadHistoryAdapter extends BaseAdapter {
        ReadHistoryAdapter(List data) {
            super(R.layout.list_quick_search_read_history, data);
        }

        protected void convertReadHistory(BaseViewHolder helper, final HistoryItem item) {
            super.convert(helper, item);
            helper.setTextColor(R.id.tv_item_main_readHistory, ThemeHelper.getInstance().getCoreTextColor(getApplicationContext()));
            helper.setText(R.id.tv_item_main_readHistory, EmojiManager.toSpannable(helper.itemView.getContext(), item.getTitle()));
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            convertReadHistory(helper, (HistoryItem) item);
        }

        @Override
        public void setNewData(List data) {
            // Shows the reading history header and the link to the full history only when there is
            // at least one item.
            if (data != null && data.size() > 0) {
                tv_main_readHistory_tag.setVisibility(View.VISIBLE);
                tv_main_goToReadHistory.setVisibility(View.VISIBLE);
            } else {
                tv_main_readHistory_tag.setVisibility(View.GONE);
                tv_main_goToReadHistory.setVisibility(View.GONE);
            }
            super.setNewData(data);
        }
    }
}
