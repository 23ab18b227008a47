/*
 * Lets the user look up other users by keyword and shows the matches in a paged list. A submitted
 * search stores the text in keyword, empties the adapter and asks it for more items, which leads
 * to loadItems. loadItems posts the keyword and a paging cursor as JSON and returns the parsed
 * matches. The activity and its data provider share keyword, adapter and the single searchRequest
 * object, and search works only after bindAdapter has stored the adapter. searchExpanded keeps the
 * reveal animation of the search card in step with the calls that open and close it.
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rensadex.multitypeadapter.BaseListFragment;
import com.rensadex.multitypeadapter.MultiTypeAdapter2;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.account.UserInfoController;
import com.jalvanex.ithome.base.BaseActivity;
import com.jalvanex.ithome.entities.ApiListMsg;
import com.jalvanex.ithome.entities.FollowFansItem;
import com.jalvanex.ithome.helpers.LoadTipHelper;
import com.jalvanex.ithome.helpers.ServerInterfaceHelper;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.items.FollowFansProvider;
import com.jalvanex.ithome.ui.fragments.CommonListFragment;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.HttpUtils;
import com.jalvanex.ithome.utils.Logger;
import com.jalvanex.ithome.utils.RevealAnimUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen for finding users to follow. The list fragment attached in setupSearch gets its data
 * from this activity through createDataProvider, and the search bar filters that list by keyword.
 */
public class AddFollowActivity extends BaseActivity implements BaseListFragment.DataProviderFactory {

    @BindView(R.id.rl_container)
    RelativeLayout rl_container;

    @BindView(R.id.appBar)
    AppBarLayout appBar;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    //编辑框
    @BindView(R.id.card_search)
    CardView card_search;

    @BindView(R.id.iv_search_back)
    ImageView iv_search_back;

    @BindView(R.id.et_search)
    EditText et_search;

    @BindView(R.id.iv_search_clear)
    ImageView iv_search_clear;

    @BindView(R.id.view_search_mask)
    View view_search_mask;

    private MenuItem searchMenuItem;

    //搜索框是否让用户可见
    private boolean searchExpanded;

    /**
     * Stays empty until the first non-empty search, and loadItems returns no items while it is
     * empty, so the list starts blank.
     */
    private String keyword = "";

    /**
     * Set from bindAdapter, and search dereferences it, so a search made before the fragment binds
     * its adapter has nothing to clear or reload.
     */
    private MultiTypeAdapter2 adapter;

    /**
     * One request object is reused for every page, and loadItems overwrites all three of its
     * fields before each post.
     */
    private FollowSearchRequest searchRequest = new FollowSearchRequest();

    /**
     * Launches this screen from the given activity with no extras.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, AddFollowActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        setContentView(R.layout.activity_add_follow);
        //使用ButterKnife绑定View
        ButterKnife.bind(this);
        setupToolbar();
        setupSearch();
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        toolbar.setNavigationContentDescription(R.string.backward);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        getSupportActionBar().setTitle(R.string.toolbar_title_add_follow);
    }

    private void setupSearch() {
        CommonListFragment fragment = new CommonListFragment();
        fragment.setOptions(new BaseListFragment.ListOptions().setUseAsyncLoad(true).setKeepPosition(true).setRefreshDisabled(true));
        fragment.attachTo(this, R.id.fl_container);

        et_search.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
                // The clear button is shown only while the field holds text. It hides again when
                // clearSearch or collapseSearchBar set the text to "".
                if (!(et_search.getText().toString().length() == 0)) {
                    iv_search_clear.setVisibility(View.VISIBLE);
                } else {
                    iv_search_clear.setVisibility(View.GONE);
                }
            }

            public void afterTextChanged(Editable s) {

            }
        });

        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only the keyboard's search action starts a search; returning true consumes it,
                // while other actions return false and keep their default handling. The text is
                // trimmed, so input of only spaces counts as empty.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String content = et_search.getText().toString().trim();
                    search(content);
                    return true;
                }
                return false;
            }
        });
        et_search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus while the mask is already visible does nothing, so the fade-in
                // does not replay on every refocus. Losing focus leaves the mask as it is.
                if (hasFocus) {
                    if (view_search_mask.getVisibility() != View.VISIBLE)
                        showSearchMask();
                }
            }
        });
    }

    //创造选项菜单
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_add_follow, menu);

        // The menu's search item is shown and tinted, and expandSearchBar runs here, so the search
        // card opens as soon as the menu is built.
        searchMenuItem = menu.findItem(R.id.action_search);
        searchMenuItem.setVisible(true);
        ThemeHelper.initOptionMenuColor(toolbar, searchMenuItem);
        expandSearchBar();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item expands the search bar. The searchExpanded guard in expandSearchBar stops a
        // second tap from toggling it closed.
        expandSearchBar();
        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.iv_search_back)
    public void close() {
        collapseSearchBar();
    }

    @OnClick(R.id.view_search_mask)
    public void clickMask() {
        collapseSearchBar();
    }

    @OnClick(R.id.iv_search_clear)
    public void clearSearch() {
        // Only empties the field; the keyword and the loaded results from the last search stay as
        // they are.
        et_search.setText("");
    }

    /**
     * Blank text gets a toast and an emptied field. Otherwise the steps run in this order: drop
     * focus and keyboard, close the bar, which also empties the field, hide the mask, then store
     * the keyword, empty the list and request a load. The text was already passed in, so emptying
     * the field does not lose it. With the list empty, loadItems sends cursor 0 and fetches the
     * first page.
     */
    private void search(String text) {
        if (!TextUtils.isEmpty(text)) {
            et_search.clearFocus();
            CommonUtils.hideSoftInputFromView(et_search, getApplicationContext());
            collapseSearchBar();
            hideSearchMask();
            keyword = text;
            adapter.clearItems();
            adapter.requestLoadMore();
        } else {
            Toast.makeText(this, "搜索内容不能为空", Toast.LENGTH_SHORT).show();
            et_search.setText("");
        }
    }

    //搜索功能实现
    private void expandSearchBar() {
        // toggleSearchBar flips the bar's state. This flag makes expandSearchBar only open the bar
        // and collapseSearchBar only close it, so neither call can reverse the other's effect.
        if (searchExpanded) {
            return;
        }
        // The flag is set before the animation starts, so a second call during the reveal returns
        // at the guard.
        searchExpanded = true;
        iv_search_clear.setVisibility(View.GONE);
        RevealAnimUtils.toggleSearchBar(this, card_search, view_search_mask, et_search, 0);
    }

    private void collapseSearchBar() {
        if (!searchExpanded) {
            return;
        }
        searchExpanded = false;
        RevealAnimUtils.toggleSearchBar(this, card_search, view_search_mask, et_search, 0);
        // Emptying the field here means the next expand starts with no text.
        et_search.setText("");
    }

    private void showSearchMask() {
        Animation fadeIn = AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_in);
        view_search_mask.setVisibility(View.VISIBLE);
        view_search_mask.startAnimation(fadeIn);
    }

    private void hideSearchMask() {
        //动画:出场动画渐变透明度
        Animation fadeOut = AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_out);
        view_search_mask.startAnimation(fadeOut);
        view_search_mask.setVisibility(View.GONE);
    }

    /**
     * Back first closes an open search card and leaves the screen only when the card is hidden.
     * The test is on the card's visibility, not on searchExpanded.
     */
    @Override
    public void onBackPressedSupport() {
        if (card_search.getVisibility() == View.VISIBLE) {
            collapseSearchBar();
            return;
        }
        super.onBackPressedSupport();
    }

    /**
     * Reapplies the theme's background colors, navigation icon and title style to the container,
     * app bar and toolbar each time the status bar is refreshed.
     */
    @Override
    public void onStatusBarRefresh() {
        super.onStatusBarRefresh();
        rl_container.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundGreyColor());
        appBar.setBackgroundColor(ThemeHelper.getInstance().getColorPrimary());
        toolbar.setNavigationIcon(ThemeHelper.getInstance().getToolbarNaviIconRes());
        toolbar.setTitleTextAppearance(getApplicationContext(), ThemeHelper.getInstance().getToolbarTitleAppearance());
    }

    @Override
    public BaseListFragment.DataProvider createDataProvider(Bundle arguments) {

        return new BaseListFragment.DataProvider() {

            @Override
            public List<Object> loadItems(List<Object> currentItems, int pageToLoad, MultiTypeAdapter2 adapter) throws BaseListFragment.LoadException {
                // The result is an empty list when the keyword is blank, the reply parses to null,
                // the reply is not a success, or it has no content; every other failure ends in a
                // LoadException.
                List<Object> list = new ArrayList<>();
                try {
                    // Without a keyword no request is sent, so pages requested before the first
                    // search come back empty.
                    if (TextUtils.isEmpty(keyword)) return list;

                    String url = ServerInterfaceHelper.getInstance().get("userFollowSearch");
                    // Token and keyword are set again on every call, so a new keyword or account
                    // takes effect from the next page.
                    searchRequest.setUserToken(UserInfoController.getInstance().getUserHashOrCredentials());
                    searchRequest.setKeyword(keyword);
                    // Paging cursor: 0 for the first page, otherwise the userid of the last loaded
                    // item. For example, if the last item in the list has userid 4521, the request
                    // carries 4521 in c. If the last item is not a FollowFansItem, the cursor
                    // stays 0.
                    int lastId = 0;
                    searchRequest.setLastId(0);
                    if (currentItems.size() > 0) {
                        Object last = currentItems.get(currentItems.size() - 1);
                        if (last instanceof FollowFansItem)
                            lastId = ((FollowFansItem) last).getUserid();
                        searchRequest.setLastId(lastId);
                    }
                    // The request body is searchRequest as JSON, and the raw reply is logged
                    // before it is parsed.
                    String json = HttpUtils.postJson(url, 10000, new Gson().toJson(searchRequest));
                    Logger.logError("TAG", "json: " + json);
                    // The TypeToken keeps the generic element type, so Gson builds FollowFansItem
                    // objects for content instead of generic maps.
                    ApiListMsg<FollowFansItem> apiListMsg = new Gson().fromJson(json, new TypeToken<com.jalvanex.ithome.entities.ApiListMsg<FollowFansItem>>() {
                    }.getType());
                    if (apiListMsg != null) {
                        if (apiListMsg.isSuccess()) {
                            List<FollowFansItem> dataList = apiListMsg.getContent();
                            if (dataList != null)
                                list.addAll(dataList);
                        }
                    }
                    return list;
                } catch (Exception ex) {
                    // Any exception from the request or the parsing is rethrown as a bare
                    // LoadException, so its cause is not passed on to the fragment.
                    throw new BaseListFragment.LoadException();
                }
            }

            @Override
            public void bindAdapter(MultiTypeAdapter2 adapter) {
                // Only the first adapter is kept, so search always clears and reloads that one.
                // Every adapter passed in still gets the FollowFansItem provider registered.
                if (AddFollowActivity.this.adapter == null)
                    AddFollowActivity.this.adapter = adapter;
                adapter.register(FollowFansItem.class, new FollowFansProvider(1, true));
            }

            @Override
            public View createTipView(LayoutInflater inflaterFromFragment, ViewGroup container, boolean LoadSuccess, int StatusCode) {
                // A failed load shows a fixed no-data tip image and text; a successful one falls
                // back to the default tip, with LoadSuccess passed as true.
                if (!LoadSuccess) {
                    return LoadTipHelper.init(inflaterFromFragment, container).setImage(R.drawable.tip_no_comment, R.drawable.tip_no_comment_night).setTipText("暂无数据").make();
                }
                return super.createTipView(inflaterFromFragment, container, true, StatusCode);
            }
        };
    }

    /**
     * Body posted by loadItems: setUserToken fills a, setKeyword fills b and setLastId fills c.
     * The JSON therefore carries the token, the keyword and the paging cursor under those keys.
     */
    class FollowSearchRequest {
        //字段名即序列化为JSON时的键名
        String a;
        String b;
        int c;

        public void setUserToken(String userToken) {
            a = userToken;
        }

        public void setKeyword(String keyword) {
            this.b = keyword;
        }

        public void setLastId(int lastId) {
            this.c = lastId;
        }
    }
}
