/*
 * Runs an overlay search layer inside a host activity. It binds the views under
 * R.id.rl_search_layer, loads saved keywords from a database DAO, and shows chip lists of saved
 * keywords, hot keywords and suggestions next to a list of recently read items. openSearch fills
 * the read-history list for the chosen HistoryType, plays the reveal animation, shows cached hot
 * keywords at once and then replaces them from the network. Each keyword submission, from the
 * keyboard or a chip, goes through search, which either opens an embedded link or records the
 * keyword and starts SearchActivity. closeSearch, onChangeMode and the click handlers all work on
 * the same bound views and shared lists.
 */
package com.jalvanex.ithome.helpers;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.chip.Chip;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.jalvanex.emotionkeyboard.emoji.EmojiManager;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.events.ViewFlags;
import com.jalvanex.ithome.base.BaseActivity;
import com.jalvanex.ithome.base.BaseAdapter;
import com.jalvanex.ithome.base.BaseMultiTypeAdapter;
import com.jalvanex.ithome.base.MyApplication;
import com.jalvanex.ithome.callbacks.HistoryItem;
import com.jalvanex.ithome.database.ApiDataCacheEntity;
import com.jalvanex.ithome.database.DaoSession;
import com.jalvanex.ithome.database.JsonCacheDAO;
import com.jalvanex.ithome.database.MainSearchHistoryEntity;
import com.jalvanex.ithome.database.MainSearchHistoryEntityDao;
import com.jalvanex.ithome.database.ReadHistory4SearchEntity;
import com.jalvanex.ithome.entities.ApiListMsg;
import com.jalvanex.ithome.entities.HotSearchKey;
import com.jalvanex.ithome.entities.IthomeQuanItem;
import com.jalvanex.ithome.entities.LapinContent;
import com.jalvanex.ithome.entities.SearchSuggestEntity;
import com.jalvanex.ithome.ui.LiveActivity;
import com.jalvanex.ithome.ui.NewsCalendarActivity;
import com.jalvanex.ithome.ui.NewsInfoActivity;
import com.jalvanex.ithome.ui.NewsTopicActivity;
import com.jalvanex.ithome.ui.QRActivity;
import com.jalvanex.ithome.ui.QuanPostActivity;
import com.jalvanex.ithome.ui.SearchActivity;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.RevealAnimUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Deprecation warnings are suppressed for the whole class, which covers the
 * Resources.getDrawable(int) calls in onChangeMode.
 */
@SuppressWarnings("deprecation")
public class SearchFloatingLayerHelper {

    /**
     * Request code that search passes to SearchActivity.start.
     */
    public static final int REQUEST_SEARCH = 0;
    /**
     * Backing list for the suggestion chips; initViews hands it to Adapter4SearchSuggest.
     */
    private List<SearchSuggestEntity> searchSuggestEntities = new ArrayList<>();
    /**
     * Stays null when the application has no DaoSession, which is why clearSearchHistory and
     * search check it before use.
     */
    private MainSearchHistoryEntityDao mHistoryDao;
    /**
     * Saved keywords, newest first by Date. Adapter4History renders them, and search updates them,
     * inserting new keywords at index 0 so newest-first order holds without a re-query.
     */
    private List<MainSearchHistoryEntity> mHistoryData;
    /**
     * Recently read items for the current mSearchType; only openSearch assigns it, so it is still
     * null when initViews builds Adapter4ReadHistory.
     */
    private List<HistoryItem> mReadHistoryData;

    /**
     * Dimming layer behind the card; showMask fades it in on focus, and tapping it closes the
     * layer.
     */
    @BindView(R.id.view_search_mask)
    View view_search_mask;
    /**
     * Its visibility is the open or closed state that isOpen reports.
     */
    @BindView(R.id.card_search)
    CardView card_search;
    @BindView(R.id.linearLayout_search)
    LinearLayout linearLayout_search;

    /**
     * Only recoloured here, in onChangeMode.
     */
    @BindView(R.id.fl_search_bar)
    AppBarLayout fl_search_bar;

    /**
     * On Lollipop and later, initViews sets its top margin to the status bar height.
     */
    @BindView(R.id.fl_search)
    FrameLayout fl_search;
    @BindView(R.id.iv_search_back)
    ImageView iv_search_back;

    @BindView(R.id.edit_text_search)
    EditText edit_text_search;
    @BindView(R.id.iv_search_qrcode)
    ImageView iv_search_qrcode;
    /**
     * Visible only while the text field holds text; the TextWatcher in initViews toggles it.
     */
    @BindView(R.id.fl_search_clear)
    FrameLayout fl_search_clear;
    @BindView(R.id.iv_search_clear)
    ImageView iv_search_clear;

    /**
     * Chip list of saved keywords, driven by mAdapter4History.
     */
    @BindView(R.id.listView_history)
    RecyclerView listView_history;

    @BindView(R.id.tv_main_searchSuggest)
    TextView tv_main_searchSuggest;
    @BindView(R.id.rv_main_searchSuggest)
    RecyclerView rv_main_searchSuggest;
    private Adapter4SearchSuggest adapter4SearchSuggest;

    /**
     * Shown or hidden by Adapter4History.setNewData, depending on whether any saved keyword
     * exists.
     */
    @BindView(R.id.rl_search_history)
    RelativeLayout rl_search_history;
    @BindView(R.id.tv_main_searchHistory_tag)
    TextView tv_main_searchHistory_tag;
    private Adapter4History mAdapter4History;

    @BindView(R.id.tv_main_hotSearch)
    TextView tv_main_hotSearch;
    @BindView(R.id.rv_main_hotSearch)
    RecyclerView rv_main_hotSearch;
    private Adapter4HotSearch mAdapter4HotSearch;


    /**
     * Shown or hidden by Adapter4ReadHistory.setNewData, depending on whether any read item
     * exists.
     */
    @BindView(R.id.rl_read_history)
    RelativeLayout rl_read_history;

    @BindView(R.id.tv_main_readHistory_tag)
    TextView tv_main_readHistory_tag;

    @BindView(R.id.rv_main_readHistory)
    RecyclerView rv_main_readHistory;
    @BindView(R.id.tv_main_clearSearchHistory)
    TextView tv_main_clearSearchHistory;

    @BindView(R.id.tv_main_goToReadHistory)
    TextView tv_main_goToReadHistory;

    private Adapter4ReadHistory mAdapter4ReadHistory;

    /**
     * Root passed to the constructor; it supplies the Context for colour lookups and the handler
     * for search's delayed hide.
     */
    View layerRoot;
    BaseActivity context;

    /**
     * Saved by openSearch and passed back to RevealAnimUtils.toggleSearchBar in closeSearch, so
     * both animations use the same position.
     */
    private int lastOpenButtonPosition;

    /**
     * Start mode stored by the constructors; the two-argument constructor picks NORMAL.
     */
    public enum InitState {
        NORMAL,
        SEARCH_BAR_ALONE
    }

    private InitState initState;

    /**
     * Replaced by each openSearch call. It decides where read history comes from, which history
     * goToReadHistory opens, and the default type for search.
     */
    private HistoryItem.HistoryType mSearchType = HistoryItem.HistoryType.TYPE_ITHOME_NEWS;

    /**
     * Returns the light icon when colours are reversed or the theme is not light, and the dark
     * variant otherwise; for example, a light theme without reversal gives
     * icon_toolbar_search_dark.
     */
    @DrawableRes
    public static int getSearchRes() {
        return ThemeHelper.getInstance().isColorReverse() || !ThemeHelper.getInstance().isLightTheme() ? R.drawable.icon_toolbar_search : R.drawable.icon_toolbar_search_dark;
    }

    /**
     * White is the default. Reversed colours force white. Otherwise useModeColor true gives black,
     * while false gives black only for a light theme; for example, dark theme, not reversed,
     * useModeColor false stays white.
     */
    public static int getIconColor(boolean useModeColor) {
        int iconColor = Color.parseColor("#ffffff");

        if (ThemeHelper.getInstance().isColorReverse()) {
            iconColor = Color.parseColor("#ffffff");
        } else {
            if (!useModeColor) {
                if (ThemeHelper.getInstance().isLightTheme()) {
                    iconColor = Color.parseColor("#000000");
                }
            } else {
                iconColor = Color.parseColor("#000000");
            }
        }

        return iconColor;
    }


    /**
     * Binding and the database load happen immediately, so rootView must already contain
     * rl_search_layer.
     */
    public SearchFloatingLayerHelper(BaseActivity context, View rootView) {
        this.layerRoot = rootView;
        this.context = context;
        initState = InitState.NORMAL;
        init(context, rootView);
    }


    /**
     * Same as the two-argument constructor, but the caller chooses the InitState.
     */
    public SearchFloatingLayerHelper(BaseActivity context, View rootView, InitState initState) {
        this.layerRoot = rootView;
        this.context = context;
        this.initState = initState;
        init(context, rootView);
    }


    /**
     * Binding must come before initViews because initViews touches the bound views. The history
     * query runs after initViews, so mAdapter4History receives the loaded list only when
     * openSearch calls setNewData.
     */
    private void init(BaseActivity context, View rootView) {

        // Binds only the rl_search_layer subtree, so every @BindView and @OnClick id must live
        // inside it.
        ButterKnife.bind(this, rootView.findViewById(R.id.rl_search_layer));
        initViews();

        MyApplication application = (MyApplication) context.getApplication();
        DaoSession daoSession = application.getDaoSession();

        // Without a session the DAO stays null, history starts empty, and search records nothing.
        if (daoSession != null) {
            mHistoryDao = daoSession.getMainSearchHistoryEntityDao();
            mHistoryData = mHistoryDao.queryBuilder().orderDesc(MainSearchHistoryEntityDao.Properties.Date).list();
        }
        if (mHistoryData == null) {
            mHistoryData = new ArrayList<>();
        }


        // Adapter4History registers a layout only for TYPE_DEFAULT, so each loaded entity is set
        // to that type.
        for (MainSearchHistoryEntity historyEntity : mHistoryData) {
            historyEntity.setItemType(Adapter4History.TYPE_DEFAULT);
        }

    }

    private void initViews() {

        // On Lollipop and later the bar is pushed down by the status bar height so it is not drawn
        // under the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            RelativeLayout.LayoutParams frameParams = (RelativeLayout.LayoutParams) fl_search.getLayoutParams();
            frameParams.topMargin = CommonUtils.getStatusBarHeight(context);
            fl_search.setLayoutParams(frameParams);
        }

        adapter4SearchSuggest = new Adapter4SearchSuggest(searchSuggestEntities);

        // Chips flow into rows of up to 100 views, so wrapping is set by available width in
        // practice.
        ChipsLayoutManager suggestChipsLayoutManager = ChipsLayoutManager.newBuilder(context)
                .setMaxViewsInRow(100)
                .build();
        rv_main_searchSuggest.setLayoutManager(suggestChipsLayoutManager);
        rv_main_searchSuggest.setNestedScrollingEnabled(false);
        rv_main_searchSuggest.setAdapter(adapter4SearchSuggest);

        // Each suggestion chip gets an 8dp top and left offset and none on the right or bottom, so
        // the gap between chips comes from the next chip's left offset.
        rv_main_searchSuggest.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(
                    Rect outRect, View view,
                    RecyclerView parent,
                    RecyclerView.State state) {
                int space = SizeUtils.dp2px(8.0F);

                outRect.top = space;
                outRect.left = space;

            }
        });

        edit_text_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field itself rather than s; both hold the new text at this point.
                if (TextUtils.isEmpty(edit_text_search.getText().toString())) {
                    fl_search_clear.setVisibility(View.GONE);
                } else {
                    fl_search_clear.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        edit_text_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts the IME search action or a hardware Enter key-down. Returning true
                // consumes the event; any other action returns false so the default handling runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {

                    String keyword = edit_text_search.getText().toString().trim();

                    // Empty input falls back to the hint unless it is the placeholder literal.
                    // Adapter4HotSearch.setNewData puts the first hot keyword in the hint, so
                    // pressing search on an empty box searches that keyword.
                    if (TextUtils.isEmpty(keyword) && !TextUtils.isEmpty(edit_text_search.getHint()) && !"搜索".equals(edit_text_search.getHint().toString())) {
                        keyword = edit_text_search.getHint().toString();
                    }

                    if (!TextUtils.isEmpty(keyword)) {

                        search(keyword);

                    } else {
                        // Reached when both input and hint are empty or unusable. Clearing the
                        // field also removes whitespace-only input that trimmed to nothing.
                        Toast.makeText(context, "搜索内容不能为空", Toast.LENGTH_SHORT).show();
                        edit_text_search.setText("");
                    }
                    return true;
                }

                return false;
            }
        });
        edit_text_search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The visibility check keeps the fade-in from restarting when focus returns while
                // the mask is already shown.
                if (hasFocus && view_search_mask.getVisibility() != View.VISIBLE) {
                    showMask();
                }
            }
        });

        mAdapter4History = new Adapter4History(mHistoryData);

        ChipsLayoutManager historyChipsLayoutManager = ChipsLayoutManager.newBuilder(context)
                .setMaxViewsInRow(100)
                .build();
        listView_history.setLayoutManager(historyChipsLayoutManager);
        listView_history.setNestedScrollingEnabled(false);
        listView_history.setAdapter(mAdapter4History);
        listView_history.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView
                    parent, RecyclerView.State state) {
                outRect.left = CommonUtils.dpToPx(context, 10.0F);
                outRect.top = CommonUtils.dpToPx(context, 10.0F);
            }
        });

        // TYPE_POP_MESSAGE rows clear the whole history. TYPE_DEFAULT rows do nothing here because
        // their chip's own listener in convert handles taps.
        mAdapter4History
                .setOnItemClickListener(new Adapter4History.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, int position, View view) {
                        MainSearchHistoryEntity historyEntity = (MainSearchHistoryEntity) adapter.getItem(position);
                        int itemType = historyEntity.getItemType();
                        if (itemType == Adapter4History.TYPE_DEFAULT) {

                        } else if (itemType == Adapter4History.TYPE_POP_MESSAGE) {
                            // Rows are deleted first, then the shared list is emptied and rebound,
                            // which hides rl_search_history through setNewData.
                            mHistoryDao.deleteAll();
                            mHistoryData.clear();
                            mAdapter4History.setNewData(mHistoryData);
                        }
                    }

                    @Override
                    public void onItemLongClick(BaseQuickAdapter adapter, int position, View view) {
                    }
                });

        // Starts empty; openSearch fills it from the cache and then from the network.
        List<HotSearchKey> mHotSearchData = new ArrayList<>();

        mAdapter4HotSearch = new Adapter4HotSearch(mHotSearchData);

        ChipsLayoutManager hotSearchChipsLayoutManager = ChipsLayoutManager.newBuilder(context)
                .setMaxViewsInRow(100)
                .build();
        rv_main_hotSearch.setLayoutManager(hotSearchChipsLayoutManager);
        rv_main_hotSearch.setNestedScrollingEnabled(false);
        rv_main_hotSearch.setAdapter(mAdapter4HotSearch);


        // Uses the same 8dp top and left chip spacing as the suggestion list.
        rv_main_hotSearch.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(
                    Rect outRect, View view,
                    RecyclerView parent,
                    RecyclerView.State state) {
                int space = SizeUtils.dp2px(8.0F);
                outRect.top = space;
                outRect.left = space;
            }
        });


        mAdapter4HotSearch
                .setOnItemClickListener(new Adapter4History.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, int position, View view) {
                    }

                    @Override
                    public void onItemLongClick(BaseQuickAdapter adapter, int position, View view) {
                    }
                });


        // Vertical list of read items, one title per row.
        mAdapter4ReadHistory = new Adapter4ReadHistory(mReadHistoryData);
        rv_main_readHistory.setAdapter(mAdapter4ReadHistory);
        rv_main_readHistory.setLayoutManager(new LinearLayoutManager(context));
        rv_main_readHistory.setNestedScrollingEnabled(false);
        mAdapter4ReadHistory.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, int position, View view) {

                // Each item is cast to the concrete class matching its HistoryType, so an item's
                // type and class must agree or the cast fails.
                HistoryItem historyItem = (HistoryItem) adapter.getItem(position);

                if (historyItem.getHistoryType() == HistoryItem.HistoryType.TYPE_ITHOME_NEWS) {
                    ReadHistory4SearchEntity historyItem4NewsHistory = (ReadHistory4SearchEntity) historyItem;
                    // Topic is checked before live, so an item flagged as both opens
                    // NewsTopicActivity; items with neither flag open the article page.
                    if (historyItem4NewsHistory.getIsTopic()) {
                        NewsTopicActivity.start(context, historyItem4NewsHistory.getNewsID());
                    } else {
                        if (historyItem4NewsHistory.getIsLive()) {
                            LiveActivity.start(context, historyItem4NewsHistory.getNewsID());
                        } else {
                            NewsInfoActivity.startWithNewsId(context, historyItem4NewsHistory.getNewsID());
                        }
                    }
                } else if (historyItem.getHistoryType() == HistoryItem.HistoryType.TYPE_LAPIN_PRODUCT) {
                    LapinContent lapinHistoryItem = (LapinContent) historyItem;
                    LapinLinkTools.clickLapinItem(context, lapinHistoryItem, false, "阅读历史(搜索框)");
                } else {
                    IthomeQuanItem quanHistoryItem = (IthomeQuanItem) historyItem;
                    QuanPostActivity.launchWithBundle(context, quanHistoryItem.getId(), null);
                }

                // Hides the keyboard after the target activity is launched; the layer itself stays
                // open.
                CommonUtils.hideSoftInputFromView(edit_text_search, context);

            }

            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, int position, View view) {

            }
        });
    }

    public boolean isOpen() {
        return card_search.getVisibility() == View.VISIBLE;
    }

    /**
     * Does nothing when already closed. toggleSearchBar plays the opening animation in openSearch
     * and the closing one here, reusing lastOpenButtonPosition, and the status bar then returns to
     * the theme's primary colour.
     */
    public void closeSearch() {
        if (!isOpen()) {
            return;
        }
        RevealAnimUtils.toggleSearchBar(layerRoot.getContext(), card_search, view_search_mask, listView_history, edit_text_search, lastOpenButtonPosition);
        context.setStatusBarColor(ThemeHelper.getInstance().getColorPrimary());
    }


    @OnClick(R.id.iv_search_back)
    public void close() {
        closeSearch();
    }

    @OnClick(R.id.view_search_mask)
    public void clickMask() {
        closeSearch();
    }

    /**
     * Clearing the text fires the TextWatcher, which hides this clear button again.
     */
    @OnClick(R.id.fl_search_clear)
    public void clearSearch() {
        edit_text_search.setText("");
    }

    /**
     * The keyboard is hidden before QRActivity starts, then the layer is closed behind it.
     */
    @OnClick(R.id.iv_search_qrcode)
    public void openQrSearch() {
        KeyboardUtils.hideSoftInput(edit_text_search);
        context.startActivity(new Intent(context, QRActivity.class));
        closeSearch();
    }

    @OnClick(R.id.tv_main_clearSearchHistory)
    public void clearSearchHistory() {
        if (mHistoryDao != null) {
            mHistoryDao.deleteAll();
        }
        mHistoryData.clear();
        mAdapter4History.setNewData(mHistoryData);
    }


    @OnClick(R.id.tv_main_goToReadHistory)
    public void goToReadHistory() {
        NewsCalendarActivity.startWithHistoryType(context, mSearchType);

        CommonUtils.hideSoftInputFromView(edit_text_search, context);
    }

    /**
     * Ignored while the layer is open, so a second call cannot re-run the animation or overwrite
     * lastOpenButtonPosition. Otherwise it resets the text, rebinds history, loads read history
     * for searchType, animates the layer in, and loads hot keywords from the cache and then the
     * network.
     */
    public void openSearch(HistoryItem.HistoryType searchType, int lastOpenButtonPosition) {
        if (isOpen()) {
            return;
        }
        this.lastOpenButtonPosition = lastOpenButtonPosition;

        edit_text_search.setText("");
        // This rebind is how the list loaded in init, or reloaded by onActivityResult or search,
        // reaches the history adapter and toggles its section.
        mAdapter4History.setNewData(mHistoryData);

        mSearchType = searchType;

        // The read-history source depends on the type: BrowsingHistoryHelper for news, and
        // JsonCacheDAO for TYPE_LAPIN_PRODUCT and every other type.
        if (mSearchType == HistoryItem.HistoryType.TYPE_ITHOME_NEWS) {
            mReadHistoryData = BrowsingHistoryHelper.getInstance().getReadHistory4Search();
        } else if (mSearchType == HistoryItem.HistoryType.TYPE_LAPIN_PRODUCT) {
            mReadHistoryData = JsonCacheDAO.with(context).getLapinHistoryList4Search();
        } else {
            mReadHistoryData = JsonCacheDAO.with(context).getQuanHistory4Search();
        }

        mAdapter4ReadHistory.setNewData(mReadHistoryData);

        RevealAnimUtils.toggleSearchBar(context, card_search, view_search_mask, listView_history, edit_text_search, lastOpenButtonPosition);

        // Only TYPE_LAPIN_PRODUCT uses the lapinHotSearch endpoint; every other type uses
        // newsHotSearch.
        String hotSearchUrl = ServerInterfaceHelper.getInstance().get("newsHotSearch");

        if (searchType == HistoryItem.HistoryType.TYPE_LAPIN_PRODUCT) {
            hotSearchUrl = ServerInterfaceHelper.getInstance().get("lapinHotSearch");
        }

        MyApplication application = (MyApplication) context.getApplication();
        // Showing the first cached response straight away lets hot chips appear before the network
        // call returns. The cache is keyed by the endpoint URL.
        List<ApiDataCacheEntity> cacheEntities = ApiDataCacheEntity.getApiDataCacheEntities(application, hotSearchUrl);
        if (cacheEntities != null && cacheEntities.size() > 0) {
            ApiDataCacheEntity apiDataCacheEntity = cacheEntities.get(0);
            String content = apiDataCacheEntity.getContent();
            if (!TextUtils.isEmpty(content)) {

                Gson gson = new Gson();
                // Parses into ApiListMsg<HotSearchKey>. setNewData also puts the first keyword
                // into the hint, which the editor action can then search.
                ApiListMsg<HotSearchKey> apiListMsg = gson.fromJson(content, new TypeToken<ApiListMsg<HotSearchKey>>() {
                }.getType());

                mAdapter4HotSearch.setNewData(apiListMsg.getContent());
            }
        }


        // Copied to a final local so the anonymous callback can use it as the cache key.
        final String apiUrl = hotSearchUrl;
        Call<JsonObject> call = ApiRequest
                .getService().getJsonObject(hotSearchUrl);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                // A null body, a null parse result or a null content list returns early, and so
                // does a failed call, leaving the cached chips in place.
                if (response.body() == null) return;
                String result = response.body().toString();
                Gson gson = new Gson();
                ApiListMsg<HotSearchKey> apiListMsg = gson.fromJson(result, new TypeToken<ApiListMsg<HotSearchKey>>() {
                }.getType());

                if (apiListMsg == null || apiListMsg.getContent() == null) return;

                List<HotSearchKey> cloudSearchKeyList = apiListMsg.getContent();

                mAdapter4HotSearch.setNewData(cloudSearchKeyList);

                MyApplication application = (MyApplication) context.getApplication();
                // The raw JSON string is cached under the same URL, so the next openSearch starts
                // from this response.
                ApiDataCacheEntity.saveCache(application, apiUrl, result);
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
            }
        });

        // Passes 2 in night mode and 1 otherwise.
        int ithomeMode = 1;
        if (ThemeHelper.getInstance().isNightMode()) {
            ithomeMode = 2;
        }
        CommonUtils.setLastCommentId(context, ithomeMode);
    }

    /**
     * Re-queries saved keywords newest first and swallows any exception, including a null DAO. The
     * new list reaches the adapter only at the next openSearch rebind.
     */
    public void onActivityResult() {
        try {
            mHistoryData = mHistoryDao.queryBuilder().orderDesc(MainSearchHistoryEntityDao.Properties.Date).list();
        } catch (Exception e) {

        }
    }


    /**
     * Convenience overload with no source tag and no explicit history type.
     */
    private void search(String keyword) {
        search(keyword, null);
    }

    private void search(String keyword, String from) {
        search(keyword, from, null);
    }


    /**
     * Ignores an empty keyword. Otherwise it drops focus and the keyboard, then opens an embedded
     * link, or records the keyword and starts SearchActivity.
     */
    private void search(String keyword, String from, HistoryItem.HistoryType historyType) {
        if (keyword.length() > 0) {

            edit_text_search.clearFocus();
            CommonUtils.hideSoftInputFromView(edit_text_search, context);

            // A link typed into the box is opened directly instead of searched for
            String regexp = "(http|https|ithome)://([\\w_-]+(?:(?:\\.[\\w_-]+)+))?([\\w.,@?^=%&:/~+#-]*[\\w@?^=%&/~+#-])?";
            // find() matches anywhere in the keyword, so text that merely contains an http, https
            // or ithome link passes only the matched substring to UriJumpHelper, and nothing is
            // recorded in history.
            Pattern pattern = Pattern.compile(regexp);
            Matcher matcher = pattern.matcher(keyword);
            if (matcher.find()) {

                String link = matcher.group();
                UriJumpHelper.handleJump(context, link);
                closeSearch();
                return;
            }

            if (mHistoryDao != null) {
                // A keyword already saved gets a fresh date and the list is re-queried, which
                // moves it to the front. A new keyword is inserted and placed at index 0 as
                // TYPE_DEFAULT. With a null DAO nothing is recorded.
                MainSearchHistoryEntity entity = mHistoryDao.queryBuilder().where(MainSearchHistoryEntityDao.Properties.Content.eq(keyword)).unique();
                if (entity != null) {
                    entity.setDate(System.currentTimeMillis());
                    mHistoryDao.update(entity);
                    mHistoryData = mHistoryDao.queryBuilder().orderDesc(MainSearchHistoryEntityDao.Properties.Date).list();
                } else {
                    MainSearchHistoryEntity entityNew = new MainSearchHistoryEntity(null, keyword, System.currentTimeMillis());
                    mHistoryDao.insert(entityNew);

                    entityNew.setItemType(Adapter4History.TYPE_DEFAULT);
                    mHistoryData.add(0, entityNew);
                }
            }

            Bundle pendingAnimateBundle = new Bundle();
            // This flag asks SearchActivity to skip its start animation.
            pendingAnimateBundle.putBoolean("disableActivityStartAnimate", true);
            // An explicit type, as passed from suggestion chips, wins over the layer's current
            // mSearchType.
            historyType = historyType == null ? mSearchType : historyType;
            SearchActivity.start(context, keyword, historyType.getKey(), from, REQUEST_SEARCH, pendingAnimateBundle);

            // Mask and card are hidden 300ms later, after SearchActivity has started, instead of
            // through closeSearch's animation, so the status bar colour is not reset here.
            layerRoot.postDelayed(new Runnable() {
                @Override
                public void run() {
                    CommonUtils.hideSoftInputFromView(edit_text_search, context);
                    view_search_mask.setVisibility(View.GONE);
                    card_search.setVisibility(View.GONE);
                }
            }, 300);


        }
    }


    private void showMask() {
        // Uses the platform fade-in animation; the mask is made visible first so the animation is
        // seen.
        Animation fadeIn = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
        view_search_mask.setVisibility(View.VISIBLE);
        view_search_mask.startAnimation(fadeIn);
    }

    /**
     * 切换模式
     */
    public void onChangeMode(ViewFlags flag) {
        //加载模式颜色
        int coreTextColor = ThemeHelper.getInstance().getCoreTextColor();

        // The cursor always uses the red accent; text and hint colours come from the current
        // theme.
        ThemeHelper.setCursorColor(edit_text_search, ThemeHelper.getInstance().getIthomeRedColor());
        edit_text_search.setTextColor(coreTextColor);
        edit_text_search.setHintTextColor(ThemeHelper.getInstance().getSearchTextHintColor(true));


        // flag.enabled selects the dark bar background and the night grey for the mask, card and
        // app bar; otherwise light variants are used.
        linearLayout_search.setBackground(context.getResources().getDrawable(flag.enabled ? R.drawable.material_search_bar_bg : R.drawable.material_search_bar_bg_light));

        view_search_mask.setBackgroundColor(ContextCompat.getColor(layerRoot.getContext(), flag.enabled ? R.color.windowBackgroundGreyNight : R.color.windowBackground));
        card_search.setBackgroundColor(ContextCompat.getColor(layerRoot.getContext(), flag.enabled ? R.color.windowBackgroundGreyNight : R.color.windowBackground));
        fl_search_bar.setBackgroundColor(ContextCompat.getColor(layerRoot.getContext(), flag.enabled ? R.color.windowBackgroundGreyNight : R.color.windowBackground));

        // With useModeColor true, the icons are white when colours are reversed and black
        // otherwise.
        int toolbarIconsColor = getIconColor(true);

        Drawable drawableBack = context.getResources().getDrawable(R.drawable.ic_arrow_back);
        iv_search_back.setImageDrawable(ThemeHelper.getTintDrawable(drawableBack, toolbarIconsColor, false));


        Drawable drawableQRcode = context.getResources().getDrawable(R.drawable.ic_qrcode);
        iv_search_qrcode.setImageDrawable(ThemeHelper.getTintDrawable(drawableQRcode, toolbarIconsColor, false));


        Drawable drawableClear = context.getResources().getDrawable(R.drawable.ic_close);
        iv_search_clear.setImageDrawable(ThemeHelper.getTintDrawable(drawableClear, toolbarIconsColor, false));


        tv_main_searchSuggest.setTextColor(coreTextColor);

        tv_main_searchHistory_tag.setTextColor(coreTextColor);
        tv_main_hotSearch.setTextColor(coreTextColor);
        tv_main_readHistory_tag.setTextColor(coreTextColor);

        // Only the history chips are redrawn here; the other lists pick up new colours when they
        // next bind.
        if (mAdapter4History != null) {
            mAdapter4History.notifyDataSetChanged();
        }


    }


    /**
     * Declares TYPE_POP_MESSAGE, but registers a layout only for TYPE_DEFAULT, so only
     * TYPE_DEFAULT rows are rendered.
     */
    private class Adapter4History extends BaseMultiTypeAdapter<MainSearchHistoryEntity, com.chad.library.adapter.base.BaseViewHolder> {
        final static int TYPE_DEFAULT = 0;
        final static int TYPE_POP_MESSAGE = 1;

        Adapter4History(List<MainSearchHistoryEntity> data) {
            super(data);
            addItemType(TYPE_DEFAULT, R.layout.list_quick_search_row);
        }

        @Override
        protected void convert(final BaseViewHolder helper, final MainSearchHistoryEntity item) {
            super.convert(helper, item);

            switch (helper.getItemViewType()) {
                case TYPE_DEFAULT:
                    Chip chip = helper.getView(R.id.chip);
                    chip.setText(item.getContent());
                    chip.setTextSize(14);

                    // Chip colours are read from the theme at bind time, which is why onChangeMode
                    // only needs notifyDataSetChanged to restyle them.
                    chip.setChipBackgroundColor(ThemeHelper.getInstance().getChipsBackgroundColor(mContext));
                    chip.setTextColor(ThemeHelper.getInstance().getCoreTextColor(layerRoot.getContext()));
                    chip.setCloseIconVisible(true);
                    chip.setCloseIconSize(CommonUtils.dpToPx(mContext, 14.0F));
                    chip.setCloseIcon(mContext.getDrawable(R.drawable.ib_delete_transp));
                    chip.setCloseIconTint(AppCompatResources.getColorStateList(mContext, ThemeHelper.getInstance().getAdditionalTextColorRes(context)));
                    // The close icon deletes this keyword from the database and the shared list,
                    // then rebinds, which hides the section when it was the last one.
                    chip.setOnCloseIconClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mHistoryDao.delete(item);
                            mHistoryData.remove(item);
                            mAdapter4History.setNewData(mHistoryData);
                        }
                    });
                    // Tapping a chip puts its keyword in the box and searches it, so a repeated
                    // search re-dates the keyword and moves it to the front.
                    chip.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String keyword = item.getContent();
                            edit_text_search.setText(keyword);
                            search(keyword);
                        }
                    });
                    break;

            }

        }

        /**
         * Null or empty data hides the whole history section before delegating.
         */
        @Override
        public void setNewData(List<MainSearchHistoryEntity> data) {
            if (data != null && data.size() > 0) {
                rl_search_history.setVisibility(View.VISIBLE);
            } else {
                rl_search_history.setVisibility(View.GONE);
            }
            super.setNewData(data);
        }
    }


    /**
     * Hot-keyword chips. A tap searches the keyword with the source tag "hot", so SearchActivity
     * can tell it apart from typed input.
     */
    private class Adapter4HotSearch extends BaseMultiTypeAdapter<HotSearchKey, com.chad.library.adapter.base.BaseViewHolder> {
        final static int TYPE_DEFAULT = 0;

        Adapter4HotSearch(List<HotSearchKey> data) {
            super(data);
            addItemType(TYPE_DEFAULT, R.layout.list_quick_search_row);
        }

        @Override
        protected void convert(final BaseViewHolder helper, final HotSearchKey item) {
            super.convert(helper, item);

            Chip chip = helper.getView(R.id.chip);
            chip.setText(item.getKeyword());
            chip.setTextSize(14);


            chip.setChipBackgroundColor(ThemeHelper.getInstance().getChipsBackgroundColor(mContext));
            chip.setTextColor(ThemeHelper.getInstance().getCoreTextColor(layerRoot.getContext()));

            chip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String keyword = item.getKeyword();
                    edit_text_search.setText(keyword);
                    search(keyword, "hot");
                }
            });
        }

        @Override
        public void setNewData(List<HotSearchKey> data) {
            // The first hot keyword becomes the hint, and the placeholder literal is used when the
            // list is empty; the editor action relies on that literal to skip the fallback.
            if (data != null && data.size() > 0) {
                tv_main_hotSearch.setVisibility(View.VISIBLE);
                edit_text_search.setHint(data.get(0).getKeyword());
            } else {
                tv_main_hotSearch.setVisibility(View.GONE);
                edit_text_search.setHint("搜索");
            }

            super.setNewData(data);
        }
    }

    /**
     * Single-layout list of recently read items; each row shows only the title.
     */
    private class Adapter4ReadHistory extends BaseAdapter<HistoryItem, BaseViewHolder> {


        Adapter4ReadHistory(List<HistoryItem> data) {
            super(R.layout.list_quick_search_read_history, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, final HistoryItem item) {
            super.convert(helper, item);
            helper.setTextColor(R.id.tv_item_main_readHistory, ThemeHelper.getInstance().getCoreTextColor(layerRoot.getContext()));

            // The title goes through EmojiManager.toSpannable so emoji codes render inside the
            // row.
            helper.setText(R.id.tv_item_main_readHistory, EmojiManager.toSpannable(helper.itemView.getContext(), item.getTitle()));

        }


        @Override
        public void setNewData(List<HistoryItem> data) {
            if (data != null && data.size() > 0) {
                // Null or empty data hides the read-history section.
                rl_read_history.setVisibility(View.VISIBLE);
            } else {
                rl_read_history.setVisibility(View.GONE);
            }
            super.setNewData(data);
        }
    }

    /**
     * Suggestion chips carry an icon taken from the item's search type IconRes, with extra start
     * padding to make room for it.
     */
    private class Adapter4SearchSuggest extends BaseMultiTypeAdapter<SearchSuggestEntity, com.chad.library.adapter.base.BaseViewHolder> {
        final static int TYPE_DEFAULT = 0;

        Adapter4SearchSuggest(List<SearchSuggestEntity> data) {
            super(data);
            addItemType(TYPE_DEFAULT, R.layout.list_quick_search_row);
        }

        @Override
        protected void convert(final BaseViewHolder helper, final SearchSuggestEntity item) {
            super.convert(helper, item);

            switch (helper.getItemViewType()) {
                case TYPE_DEFAULT:
                    Chip chip = helper.getView(R.id.chip);
                    chip.setText(item.getTitle());
                    chip.setTextSize(14);

                    chip.setChipBackgroundColor(ThemeHelper.getInstance().getChipsBackgroundColor(mContext));
                    chip.setTextColor(ThemeHelper.getInstance().getCoreTextColor(layerRoot.getContext()));
                    chip.setChipIconVisible(true);
                    chip.setChipIconResource(item.getSearchType().IconRes);
                    chip.setChipIconSize(CommonUtils.dpToPx(mContext, 15.0F));
                    chip.setChipStartPadding(CommonUtils.dpToPx(mContext, 10.0F));

                    chip.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String keyword = item.getKey();
                            edit_text_search.setText(keyword);
                            // Each search type maps to a HistoryType for search. A type outside
                            // ITHOME, QUAN and LAPIN only fills the text box and starts no search.
                            switch (item.getSearchType()) {
                                case ITHOME:
                                    search(keyword, null, HistoryItem.HistoryType.TYPE_ITHOME_NEWS);
                                    break;
                                case QUAN:
                                    search(keyword, null, HistoryItem.HistoryType.TYPE_QUAN_POST);
                                    break;
                                case LAPIN:
                                    search(keyword, null, HistoryItem.HistoryType.TYPE_LAPIN_PRODUCT);
                                    break;
                            }
                        }
                    });
                    break;

            }

        }

        @Override
        public void setNewData(List<SearchSuggestEntity> data) {
            // The suggestion heading is visible only when suggestions exist.
            if (data != null && data.size() > 0) {
                tv_main_searchSuggest.setVisibility(View.VISIBLE);
            } else {
                tv_main_searchSuggest.setVisibility(View.GONE);
            }
            super.setNewData(data);
        }
    }

}
