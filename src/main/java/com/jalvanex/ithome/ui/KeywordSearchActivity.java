/*
 * Keyword search screen: a search box in the app bar feeds a SimpleListFragment, and this activity
 * also acts as its DataProviderFactory. At first the list shows hot keywords under a header. Once
 * a non-empty query is submitted, showHotList is cleared for the rest of the activity's life, and
 * each later load calls the search endpoint with the stored keyword. doSearch and the data
 * provider share the adapter, showHotList and keyword fields, so bindAdapter must have stored the
 * adapter before a query is submitted. Theme colours are reapplied in onStatusBarRefresh.
 */
package com.jalvanex.ithome.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rensadex.multitypeadapter.BaseListFragment;
import com.rensadex.multitypeadapter.MultiTypeAdapter2;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.account.UserInfoController;
import com.jalvanex.ithome.base.BaseActivity;
import com.jalvanex.ithome.entities.ApiItemMsg;
import com.jalvanex.ithome.entities.CommonHeaderItem;
import com.jalvanex.ithome.entities.KeywordEntity;
import com.jalvanex.ithome.entities.KeywordItem;
import com.jalvanex.ithome.helpers.LoadTipHelper;
import com.jalvanex.ithome.helpers.SearchFloatingLayerHelper;
import com.jalvanex.ithome.helpers.ServerInterfaceHelper;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.items.CommonHeaderItemBinder;
import com.jalvanex.ithome.items.KeywordItemProvider;
import com.jalvanex.ithome.ui.fragments.SimpleListFragment;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.CryptoUtil;
import com.jalvanex.ithome.utils.HttpUtils;
import com.jalvanex.ithome.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索Activity
 */
public class KeywordSearchActivity extends BaseActivity implements BaseListFragment.DataProviderFactory {

    /**
     * Captured from the fragment in bindAdapter; doSearch uses it to empty the list and start a
     * fresh load.
     */
    private MultiTypeAdapter2 adapter;

    @BindView(R.id.iv_search_back) ImageView iv_search_back;
    @BindView(R.id.iv_search_clear) ImageView iv_search_clear;
    @BindView(R.id.iv_search) ImageView iv_search;
    @BindView(R.id.ll_search) LinearLayout ll_search;
    @BindView(R.id.appBar) AppBarLayout appBar;
    @BindView(R.id.et_search) EditText et_search;
    @BindView(R.id.fl_search_clear) FrameLayout fl_search_clear;
    @BindView(R.id.coordinator_keyword) CoordinatorLayout coordinator_keyword;
    /**
     * True until the first accepted search, and it selects both the hot-keyword endpoint and the
     * header item in loadItems; nothing sets it back to true.
     */
    private boolean showHotList = true;
    /**
     * The last submitted query, already trimmed, which is appended to every load's URL.
     */
    private String keyword = "";

    private Unbinder unbinder;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, KeywordSearchActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        setContentView(R.layout.activity_keyword_search);
        // Binding has to follow setContentView so that the ids resolve; the returned Unbinder is
        // released in onDestroy.
        unbinder = ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        SimpleListFragment listFragment = new SimpleListFragment();
        // The options turn off pagination, the footer, pull-to-refresh and reload on resume, so a
        // new query's results are started by doSearch's requestLoadMore.
        BaseListFragment.ListOptions options = new BaseListFragment.ListOptions().setUseAsyncLoad(true).setPaginated(false)
                .setKeepPosition(true).setShowFooter(false).setFooterGrid(false)
                .setLoadOnResume(false).setRefreshDisabled(true);
        listFragment.setOptions(options);
        // The activity is passed in as the host, and it implements DataProviderFactory to supply
        // the list's data.
        listFragment.attachTo(this, R.id.fl_container);

        // Focus and the soft keyboard come up at once, so the user can type without tapping the
        // field.
        et_search.requestFocus();
        CommonUtils.showSoftInput(et_search, getApplicationContext());
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Hides the clear button whenever the field is empty, which also covers the
                // setText("") calls in clear, doSearch and exitSearch.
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
                // Only the keyboard's search action is handled; returning false for other actions
                // leaves their default behaviour in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    CharSequence s = et_search.getText().toString().trim();
                    doSearch(s.toString());
                    return true;
                }
                return false;
            }
        });
    }

    private void doSearch(String s) {
        // Callers trim the text first, so whitespace-only input such as three spaces arrives here
        // empty, shows the toast and wipes the field.
        if (!TextUtils.isEmpty(s)) {
            et_search.clearFocus();
            CommonUtils.hideSoftInputFromView(et_search, getApplicationContext());
            // After this point, every load uses the search endpoint instead of the hot list.
            showHotList = false;
            keyword = s;
            // Clearing comes before the load request, so earlier results such as the hot list do
            // not remain above the new ones.
            adapter.clearItems();
            adapter.requestLoadMore();
        } else {
            Toast.makeText(KeywordSearchActivity.this, "搜索内容不能为空", Toast.LENGTH_SHORT).show();
            et_search.setText("");
        }
    }

    private void exitSearch() {
        // The keyboard is hidden before finishing so it does not stay open over the previous
        // screen.
        CommonUtils.hideSoftInputFromView(et_search, getApplicationContext());
        et_search.setText("");
        finish();
    }

    @OnClick(R.id.fl_search)
    public void search() {
        doSearch(et_search.getText().toString().trim());
    }

    @OnClick(R.id.fl_search_back)
    public void close() {
        exitSearch();
    }

    @OnClick(R.id.fl_search_clear)
    public void clear() {
        et_search.setText("");
        // Focusability is re-enabled before focus is requested, so the user can type straight away
        // after clearing.
        et_search.setFocusable(true);
        et_search.setFocusableInTouchMode(true);
        et_search.requestFocus();
        CommonUtils.showSoftInput(et_search, getApplicationContext());
    }

    @Override
    public void onStatusBarRefresh() {
        super.onStatusBarRefresh();
        coordinator_keyword.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundGreyColor());
        appBar.setBackgroundColor(ThemeHelper.getInstance().getColorPrimary());
        // Uses the light search-bar background unless the theme reverses colours.
        ll_search.setBackground(getResources().getDrawable(!ThemeHelper.getInstance().isColorReverse() ? R.drawable.material_search_bar_bg_light : R.drawable.material_search_bar_bg));
        ThemeHelper.setCursorColor(et_search, ThemeHelper.getInstance().getColorAccent());
        et_search.setTextColor(ThemeHelper.getInstance().getCoreTextColor(getApplicationContext()));
        et_search.setHintTextColor(ThemeHelper.getInstance().getSearchTextHintColor(true));
        final int iconColor = SearchFloatingLayerHelper.getIconColor(true);
        iv_search_back.setImageDrawable(ThemeHelper.getTintDrawable(getResources().getDrawable(R.drawable.ic_arrow_back), iconColor, false));
        iv_search.setImageDrawable(ThemeHelper.getTintDrawable(getResources().getDrawable(R.drawable.icon_toolbar_search), iconColor, false));
        iv_search_clear.setImageDrawable(ThemeHelper.getTintDrawable(getResources().getDrawable(R.drawable.ic_close), iconColor, false));
    }

    @Override
    protected void finishWithAnimation(float v) {
        // This exit path does not go through exitSearch, so the keyboard is hidden here as well.
        CommonUtils.hideSoftInputFromView(et_search, getApplicationContext());
        super.finishWithAnimation(v);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding nulls the bound view fields and detaches the click listeners set up by the
        // binding class.
        unbinder.unbind();
    }

    @Override
    public BaseListFragment.DataProvider createDataProvider(Bundle savedInstanceState) {
        return new BaseListFragment.DataProvider() {

            @Override
            public List<Object> loadItems(List<Object> loaded, int page, final MultiTypeAdapter2 adapter) throws BaseListFragment.LoadException {
                List<Object> items = new ArrayList<>();
                try {

                    String getUrl = ServerInterfaceHelper.getInstance().get("keywordSubscribeSearch");
                    if (showHotList) {
                        items.add(new CommonHeaderItem("热门关键词"));
                        // Replaces the search URL chosen above, so the hot list and a search never
                        // share a request.
                        getUrl = ServerInterfaceHelper.getInstance().get("keywordSubscribeHotList");
                    }
                    getUrl += "?userHash=" + UserInfoController.getInstance().buildUserHash(true);
                    // The keyword parameter is sent in both modes, encrypted with CryptoUtil using
                    // a fixed key.
                    getUrl += "&keyword=" + CryptoUtil.encryptDesPadded(keyword, "KEY_HERE", true);
                    String json = HttpUtils.fetchString(getUrl);
                    Logger.logError("TAG", "json: " + json);

                    ApiItemMsg<KeywordEntity> getInfo = new Gson().fromJson(json, new TypeToken<ApiItemMsg<KeywordEntity>>() {
                    }.getType());

                    // A response that is null or not successful is not treated as an error; the
                    // list is returned without keywords.
                    if (getInfo != null && getInfo.isSuccess()) {
                        KeywordEntity content = getInfo.getContent();
                        if (content != null && content.getKeyWordList() != null) {
                            items.addAll(content.getKeyWordList());
                        }
                    }
                } catch (Exception e) {
                    throw new BaseListFragment.LoadException();
                }
                return items;
            }

            @Override
            public void bindAdapter(MultiTypeAdapter2 multiTypeAdapter) {
                // Only the first adapter is kept, so doSearch always acts on that instance.
                if (adapter == null) {
                    adapter = multiTypeAdapter;
                }
                // Registers a binder for each of the two item types that loadItems can return.
                multiTypeAdapter.register(CommonHeaderItem.class, new CommonHeaderItemBinder());
                multiTypeAdapter.register(KeywordItem.class, new KeywordItemProvider(1, new KeywordItemProvider.OnDeleteListener() {
                    @Override
                    public void onDelete(int position) {
                    }
                }));
            }


            @Override
            public View createTipView(LayoutInflater inflater, ViewGroup container, boolean hasItems, int message) {
                // An empty result shows the "no data" tip with separate day and night images;
                // otherwise the default tip view is used.
                if (!hasItems) {
                    return LoadTipHelper.init(inflater, container)
                            .setImage(R.drawable.tip_no_comment, R.drawable.tip_no_comment_night)
                            .setTipText("暂无数据").make();
                } else {
                    return super.createTipView(inflater, container, hasItems, message);
                }
            }
        };
    }
}
