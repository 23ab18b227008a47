/*
 * Hosts three pages of favorites in a tabbed pager, plus a search overlay over the user's own
 * list. initialize binds the layout, takes the greenDAO search-history table from the
 * application's DaoSession, then builds the toolbar menu, the pager and the search box in that
 * order, because the page listener reads the menu items. The pages call back into the activity:
 * MyFavoriteFragment hands over its adapter and reports edit mode, which locks the pager, while a
 * change mark makes the first tab reload through an EventBus event when it is selected again.
 * Search keywords are stored one row each, listed newest first and run by MyFavoriteFragment.
 */
package com.jalvanex.ithome.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.account.FavoriteManager;
import com.jalvanex.ithome.adapters.MyFavoAdapter;
import com.jalvanex.ithome.base.BaseActivity;
import com.jalvanex.ithome.base.MyApplication;
import com.jalvanex.ithome.database.FavoEntity;
import com.jalvanex.ithome.database.FavoriteSearchHistoryEntity;
import com.jalvanex.ithome.database.FavoriteSearchHistoryEntityDao;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.ui.fragments.HotFavoriteFragment;
import com.jalvanex.ithome.ui.fragments.MonthFavoriteFragment;
import com.jalvanex.ithome.ui.fragments.MyFavoriteFragment;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.views.CustomScrollViewPager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Favorites: the user's own favorites (editable, searchable, uploadable to the cloud), the
 * all-time hot favorites and this month's hot favorites. FavoriteManager does the loading and
 * saving and answers with the events declared below; the pages reach this screen through casts
 * for the shared adapter, the edit mode and change marks.
 */
public class MyFavoriteActivity extends BaseActivity {

    AppBarLayout appBar_myFavo;
    Toolbar toolbar_myFavo;
    SlidingTabLayout tabLayout_myFavo;
    CustomScrollViewPager vp_myFavo;
    LinearLayout ll_myFavo_edit;
    Button btn_delete;
    Button btn_upload;
    CardView card_search;
    LinearLayout linearLayout_search;
    ImageView iv_search_back;
    EditText edit_text_search;
    ImageView iv_search_clear;
    FrameLayout fl_search_clear;
    View line_divider;
    TextView tv_collect_searchHistory_tag;
    FrameLayout fl_collect_clearSearchHistory;
    RecyclerView listView_history;
    View view_search_mask;
    FrameLayout fl_share_placeholder;

    private static final String[] TAB_TITLES = {"我的收藏", "热门收藏", "本月热门"};
    private static final int MENU_SEARCH = 1;
    private static final int MENU_EDIT = 2;
    private static final int MENU_DELETE = 3;

    private MyFavoriteFragment myFavoriteFragment;
    private HotFavoriteFragment hotFavoriteFragment;
    private MonthFavoriteFragment monthFavoriteFragment;
    private MyFavoAdapter favoAdapter;
    private MenuItem menuSearch, menuEdit, menuDelete;
    /**
     * Changed only by onEnterEditMode and onExitEditMode, so the edit menu toggle and
     * onBackPressed act on the state last reported by the page.
     */
    private boolean editMode;
    /**
     * Set through setDataChanged or onFavoriteListChanged. It is read and reset only when the
     * first tab is selected, so several changes made elsewhere cost one reload.
     */
    private boolean dataChanged;

    private FavoriteSearchHistoryEntityDao historyDao;
    /**
     * Backs HistoryAdapter. It is refilled in place rather than replaced, so the adapter keeps
     * reading the same list.
     */
    private final List<FavoriteSearchHistoryEntity> searchHistory = new ArrayList<>();
    private HistoryAdapter historyAdapter;

    /**
     * Needs only a running Activity to start from; the screen takes no extras.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, MyFavoriteActivity.class));
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        setContentView(R.layout.activity_my_favorite);
        ButterKnife.bind(this);
        historyDao = ((MyApplication) getApplication()).getDaoSession().getFavoriteSearchHistoryEntityDao();
        // initToolbar must run before initPager because the page listener set up there shows and
        // hides menuSearch and menuEdit.
        initToolbar();
        initPager();
        initSearch();
    }

    private void initToolbar() {
        toolbar_myFavo.setTitle("收藏");
        toolbar_myFavo.setNavigationIcon(ThemeHelper.getInstance().getToolbarNaviIconRes());
        // At night the menu and tab texts are white, so the bar takes the night primary colour,
        // and the pages the night window colour.
        if (ThemeHelper.getInstance().isColorReverse()) {
            appBar_myFavo.setBackgroundColor(ThemeHelper.getInstance().getColorPrimary());
            vp_myFavo.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundGreyColor());
            toolbar_myFavo.setTitleTextAppearance(this, ThemeHelper.getInstance().getToolbarTitleAppearance());
        }
        toolbar_myFavo.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The items are added in code rather than inflated. The theme helper is called after all
        // three exist so that it can style each of them.
        Menu menu = toolbar_myFavo.getMenu();
        menuSearch = menu.add(Menu.NONE, MENU_SEARCH, Menu.NONE, "搜索");
        menuSearch.setIcon(R.drawable.icon_toolbar_search);
        menuSearch.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menuEdit = menu.add(Menu.NONE, MENU_EDIT, Menu.NONE, "编辑");
        menuEdit.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menuDelete = menu.add(Menu.NONE, MENU_DELETE, Menu.NONE, "全选");
        menuDelete.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menuDelete.setVisible(false);
        // Hidden until the first list arrives; MyFavoriteFragment shows them when there is data.
        menuSearch.setVisible(false);
        menuEdit.setVisible(false);
        ThemeHelper.setOptionMenuIcon(this, menu);
        toolbar_myFavo.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case MENU_SEARCH:
                        openSearch();
                        break;
                    case MENU_EDIT:
                        // Passes the opposite of the last reported mode to the page. If the page
                        // never reports back through onEnterEditMode or onExitEditMode, the same
                        // request repeats on each tap.
                        myFavoriteFragment.setEditMode(!editMode);
                        break;
                    case MENU_DELETE:
                        myFavoriteFragment.resetSelection();
                        break;
                }
                return true;
            }
        });
    }

    private void initPager() {
        // After a re-creation the pages come back from the fragment manager, not from getItem.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MyFavoriteFragment) myFavoriteFragment = (MyFavoriteFragment) fragment;
            else if (fragment instanceof HotFavoriteFragment) hotFavoriteFragment = (HotFavoriteFragment) fragment;
            else if (fragment instanceof MonthFavoriteFragment) monthFavoriteFragment = (MonthFavoriteFragment) fragment;
        }
        // With three pages and a limit of 2, every page stays within reach of the current one, so
        // switching tabs never tears down a page's view.
        vp_myFavo.setOffscreenPageLimit(2);
        vp_myFavo.setAdapter(new FavoritePagerAdapter(getSupportFragmentManager()));
        tabLayout_myFavo.setViewPager(vp_myFavo);
        CommonUtils.applyTabColors(tabLayout_myFavo, true);
        vp_myFavo.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The search and edit items belong to the user's own list only. Example: selecting
                // page 0 while favoAdapter is null or empty leaves both items hidden, and
                // selecting page 1 hides them whatever the data.
                boolean mine = position == 0;
                boolean hasData = favoAdapter != null && !favoAdapter.getData().isEmpty();
                menuSearch.setVisible(mine && hasData);
                menuEdit.setVisible(mine && hasData);
                // Collect toggles on the hot pages changed the user's list: reload it once.
                if (mine && dataChanged) {
                    dataChanged = false;
                    EventBus.getDefault().post(new FavoriteManager.LoadFavoritesEvent(getApplicationContext()));
                }
            }
        });
    }

    private void initSearch() {
        listView_history.setLayoutManager(new LinearLayoutManager(this));
        historyAdapter = new HistoryAdapter();
        listView_history.setAdapter(historyAdapter);
        edit_text_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button appears only while there is text. Example: deleting the last
                // character gives length 0 and hides it.
                fl_search_clear.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        edit_text_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Leading and trailing spaces are dropped, and search ignores the call if
                    // nothing is left, so a blank query neither runs nor enters the history.
                    search(edit_text_search.getText().toString().trim());
                    return true;
                }
                // Other editor actions return false so the keyboard's default handling still
                // applies.
                return false;
            }
        });
    }

    private void openSearch() {
        card_search.setVisibility(View.VISIBLE);
        view_search_mask.setVisibility(View.VISIBLE);
        // History is reloaded from the table each time the overlay opens, so keywords added by
        // earlier searches appear at the top.
        loadSearchHistory();
        edit_text_search.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(edit_text_search, InputMethodManager.SHOW_IMPLICIT);
    }

    private void closeSearch() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The keyboard is hidden while the field still has its window token, before the card is
        // hidden.
        if (imm != null) imm.hideSoftInputFromWindow(edit_text_search.getWindowToken(), 0);
        card_search.setVisibility(View.GONE);
        view_search_mask.setVisibility(View.GONE);
    }

    private void search(String keyword) {
        if (TextUtils.isEmpty(keyword)) return;
        // Insert-or-update keeps at most one row per keyword, which is what lets unique() pick the
        // single match here. Repeating a keyword only refreshes its date, which moves it to the
        // top of the date-descending list.
        FavoriteSearchHistoryEntity his = historyDao.queryBuilder()
                .where(FavoriteSearchHistoryEntityDao.Properties.Content.eq(keyword))
                .unique();
        if (his != null) {
            his.setDate(System.currentTimeMillis());
            historyDao.update(his);
        } else {
            historyDao.insert(new FavoriteSearchHistoryEntity(null, keyword, System.currentTimeMillis()));
        }
        // The typed keyword stays in the field after the overlay closes. onBackPressed treats that
        // non-empty text as a search result still on screen.
        closeSearch();
        toolbar_myFavo.setTitle(keyword);
        // Requires myFavoriteFragment to be set, either by getItem or by the restore loop in
        // initPager.
        myFavoriteFragment.startSearch(keyword);
    }

    private void loadSearchHistory() {
        searchHistory.clear();
        searchHistory.addAll(historyDao.queryBuilder()
                .orderDesc(FavoriteSearchHistoryEntityDao.Properties.Date)
                .list());
        historyAdapter.notifyDataSetChanged();
        boolean hasHistory = !searchHistory.isEmpty();
        // The history label, the clear button and the divider show only when at least one row
        // exists, so an empty history leaves just the search box.
        tv_collect_searchHistory_tag.setVisibility(hasHistory ? View.VISIBLE : View.GONE);
        fl_collect_clearSearchHistory.setVisibility(hasHistory ? View.VISIBLE : View.GONE);
        line_divider.setVisibility(hasHistory ? View.VISIBLE : View.GONE);
    }

    public void clearSearch() {
        edit_text_search.setText("");
    }

    public void clearSearchHistory() {
        historyDao.deleteAll();
        // Reloading after the delete empties the list and hides the label, clear button and
        // divider in one pass.
        loadSearchHistory();
    }

    public void clickMask() {
        closeSearch();
    }

    public void close() {
        closeSearch();
    }

    /**
     * The adapter of the user's own list; the hot pages use it to keep that list in step with
     * their collect buttons.
     */
    public void setFavoAdapter(MyFavoAdapter adapter) {
        this.favoAdapter = adapter;
        // Pages created before the adapter existed got null from getItem, so they receive it here.
        // A page created later takes it from the field in getItem.
        if (hotFavoriteFragment != null) hotFavoriteFragment.setFavoAdapter(adapter);
        if (monthFavoriteFragment != null) monthFavoriteFragment.setFavoAdapter(adapter);
        // Dereferences myFavoriteFragment without a check, so this must be called only after page
        // 0 exists.
        myFavoriteFragment.bindMenu(toolbar_myFavo, menuEdit, menuSearch, menuDelete, ll_myFavo_edit, btn_delete, btn_upload);
    }

    public void onEnterEditMode() {
        editMode = true;
        // Locking the pager and hiding the tabs keeps the user on their own list until edit mode
        // ends.
        vp_myFavo.setScrollable(false);
        tabLayout_myFavo.setVisibility(View.GONE);
    }

    public void onExitEditMode() {
        editMode = false;
        vp_myFavo.setScrollable(true);
        tabLayout_myFavo.setVisibility(View.VISIBLE);
    }

    public CustomScrollViewPager getViewPager() {
        return vp_myFavo;
    }

    public void setDataChanged(boolean dataChanged) {
        this.dataChanged = dataChanged;
    }

    /**
     * Same as setDataChanged: passing false clears a pending reload.
     */
    public void onFavoriteListChanged(boolean changed) {
        setDataChanged(changed);
    }

    @Override
    public void onBackPressed() {
        // Back steps out one layer at a time: the open overlay first, then edit mode, then a shown
        // search result, and only then the activity.
        if (card_search.getVisibility() == View.VISIBLE) {
            closeSearch();
            return;
        }
        if (editMode) {
            myFavoriteFragment.setEditMode(false);
            return;
        }
        if (!TextUtils.isEmpty(edit_text_search.getText())) {
            // Leave the search result and show the whole list again.
            edit_text_search.setText("");
            toolbar_myFavo.setTitle("收藏");
            myFavoriteFragment.showFavorites();
            return;
        }
        super.onBackPressed();
    }

    private class FavoritePagerAdapter extends FragmentPagerAdapter {
        FavoritePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    // Each call stores the new page in its field, so the activity always points at
                    // the instance the pager shows. After re-creation the manager returns the
                    // saved pages instead of calling this, which is why initPager scans them.
                    myFavoriteFragment = new MyFavoriteFragment();
                    return myFavoriteFragment;
                case 1:
                    hotFavoriteFragment = new HotFavoriteFragment();
                    hotFavoriteFragment.setFavoAdapter(favoAdapter);
                    return hotFavoriteFragment;
                default:
                    monthFavoriteFragment = new MonthFavoriteFragment();
                    monthFavoriteFragment.setFavoAdapter(favoAdapter);
                    return monthFavoriteFragment;
            }
        }

        @Override
        public int getCount() {
            // The page count follows TAB_TITLES, and getItem sends every position above 1 to the
            // monthly page, so the titles and the three cases must stay in step.
            return TAB_TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TAB_TITLES[position];
        }
    }

    private class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView textView = new TextView(parent.getContext());
            // 12dp is converted to pixels for the current screen, and the float is truncated by
            // the cast. Example: at density 2.0 it gives 24px top and bottom and 48px left and
            // right.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
            textView.setPadding(padding * 2, padding, padding * 2, padding);
            textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass around the
            // plain TextView.
            return new RecyclerView.ViewHolder(textView) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final FavoriteSearchHistoryEntity entity = searchHistory.get(position);
            TextView textView = (TextView) holder.itemView;
            textView.setText(entity.getContent());
            // The colour is set on each bind rather than at creation, so recycled rows follow the
            // current theme.
            textView.setTextColor(ThemeHelper.getInstance().getCoreTextColor(MyFavoriteActivity.this));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The field is filled before searching so the keyword stays visible, and
                    // onBackPressed can later tell that a result is on screen.
                    edit_text_search.setText(entity.getContent());
                    search(entity.getContent());
                }
            });
        }

        @Override
        public int getItemCount() {
            return searchHistory.size();
        }
    }

    /**
     * The user's favorites, after FavoriteManager loaded, searched or changed them.
     */
    public static class FavoriteListEvent {
        public List<FavoEntity> favorites;

        public FavoriteListEvent(List<FavoEntity> favorites) {
            this.favorites = favorites;
        }
    }

    /**
     * Carries the outcome of a delete. message holds text for the user, and list the favorites to
     * show afterwards.
     */
    public static class DeleteResultEvent {
        public boolean success;
        public String message;
        public List<FavoEntity> list;

        public DeleteResultEvent(boolean success, String message, List<FavoEntity> list) {
            this.success = success;
            this.message = message;
            this.list = list;
        }
    }

    /**
     * Carries the outcome of an upload of favorites to the cloud, with the list to show
     * afterwards.
     */
    public static class UploadResultEvent {
        public boolean success;
        public List<FavoEntity> list;

        public UploadResultEvent(boolean success, List<FavoEntity> list) {
            this.success = success;
            this.list = list;
        }
    }
}
