/*
 * Builds and drives an admin user-search panel inside a given root view: it inflates the panel
 * layout when the root lacks it, binds its views, and wires a row of radio buttons that choose
 * which user field to search. Pressing the keyboard's search action, tapping a history entry, or
 * switching the radio button calls doSearch, which stores the text in keyWord and refreshes a
 * LoadMoreAdapter. The adapter's loader then posts keyWord and the chosen field to the server's
 * searchUser endpoint on a background thread, paging by the last result's uuid. keyWord is shared
 * state read by the loader and the result row provider; openSearchView and closeSearchView toggle
 * the panel and keyboard, and resetAppTheme recolors it.
 */
package com.jalvanex.ithome.helpers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rensadex.multitypeadapter.LoadMoreAdapter;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.account.UserInfoController;
import com.jalvanex.ithome.base.MyApplication;
import com.jalvanex.ithome.callbacks.SafeClickListener;
import com.jalvanex.ithome.database.SearchKeyWordEntity;
import com.jalvanex.ithome.database.SearchKeyWordEntityDao;
import com.jalvanex.ithome.entities.UserInfoSimple;
import com.jalvanex.ithome.items.ItemsPlaceholder;
import com.jalvanex.ithome.items.SearchHistoryItem;
import com.jalvanex.ithome.items.SearchHistoryListHeader;
import com.jalvanex.ithome.items.UserSearchRusultItemViewProvider;
import com.jalvanex.ithome.utils.HttpUtils;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.LegacyUrlBuilder;
import com.jalvanex.ithome.utils.Logger;
import com.jalvanex.ithome.utils.RecyclerViewUtils;
import com.jalvanex.ithome.views.material.ProgressViewMe;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class AdminSearchPannelHelper {
    /**
     * These values double as radio button ids: initViews sets each button's id to its index, so
     * the checked id from rg_header maps straight onto a search type and back onto a child index.
     */
    private static final int SEARCH_TYPE_ID = 0;
    private static final int SEARCH_TYPE_NICK = 1;
    private static final int SEARCH_TYPE_ACCOUNT = 2;
    private static final int SEARCH_TYPE_REG_IP = 3;
    private static final int SEARCH_TYPE_LOGIN_IP = 4;
    /**
     * Set by openSearchView and cleared by closeSearchView; callers read it through
     * isSearchViewOpen().
     */
    boolean isSearchViewOpen = false;
    SearchKeyWordEntityDao searchKeyWordEntityDao;
    @BindView(R.id.card_search)
    CardView card_search;
    @BindView(R.id.edit_text_search)
    EditText edit_text_search;
    @BindView(R.id.rcv_search_result)
    RecyclerView rcv_search_result;
    @BindView(R.id.pb_list)
    ProgressViewMe pb_list;
    @BindView(R.id.iv_search_back)
    ImageView iv_search_back;
    @BindView(R.id.iv_search_clear)
    ImageView iv_search_clear;

    @BindView(R.id.line_divider)
    View line_divider;

    @BindView(R.id.rl_search_view)
    RelativeLayout rl_search_view;
    @BindView(R.id.view_search_mask)
    View view_search_mask;
    @BindView(R.id.rg_header)
    RadioGroup rg_header;
    /**
     * The query currently in effect: doSearch sets it, the background loader reads it to build the
     * request and to drop stale results, and the result row provider reads it through its keyword
     * source.
     */
    String keyWord = "";
    ViewGroup rootView;

    public boolean isSearchViewOpen() {
        return isSearchViewOpen;
    }

    
    public AdminSearchPannelHelper(ViewGroup rootView) {
        this.rootView = rootView;
        // Reuses a panel already present in rootView instead of inflating a second copy; either
        // way ButterKnife then binds the fields from rootView.
        if (rootView.findViewById(R.id.rl_search_view) == null) {
            LayoutInflater.from(rootView.getContext()).inflate(R.layout.layout_admin_search_pannel, rootView, true);
        }
        ButterKnife.bind(this, rootView);


        initViews();
    }

    private void initViews() {
        // rootView's context must be an Activity, or this cast throws ClassCastException.
        Activity activity = (Activity) rootView.getContext();
        FrameLayout.LayoutParams cardSearchLP = (FrameLayout.LayoutParams) card_search.getLayoutParams();
        // Shifts the search card down by the status bar height; this adds to the existing margin,
        // so it relies on initViews running once per panel, as the constructor does.
        cardSearchLP.topMargin += CommonUtils.getStatusBarHeight(activity);
        card_search.setLayoutParams(cardSearchLP);

        // Search history DAO, used by the clear-all header and the per-entry delete below.
        searchKeyWordEntityDao = ((MyApplication) activity.getApplication()).getDaoSession().getSearchKeyWordEntityDao();

        view_search_mask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeSearchView();
            }
        });

        // Counts from 1 so the first and last children can be matched to the left and right edge
        // backgrounds; with a single child the first-child branch wins.
        for (int i = 1; i <= rg_header.getChildCount(); i++) {
            RadioButton item = (RadioButton) rg_header.getChildAt(i - 1);
            StateListDrawable stateListDrawable = new StateListDrawable();
            if (i == 1) {
                //第一个
                stateListDrawable.addState(new int[]{-android.R.attr.state_checked},
                        ThemeHelper.getTintDrawable(activity.getResources().getDrawable(R.drawable.header_left),
                                ThemeHelper.getInstance().getColorAccent(), true));
                stateListDrawable.addState(new int[]{android.R.attr.state_checked},
                        ThemeHelper.getTintDrawable(activity.getResources().getDrawable(R.drawable.header_left_checked),
                                ThemeHelper.getInstance().getColorAccent(), true));

            } else if (i == rg_header.getChildCount()) {
                //最后一个
                stateListDrawable.addState(new int[]{-android.R.attr.state_checked},
                        ThemeHelper.getTintDrawable(activity.getResources().getDrawable(R.drawable.header_right),
                                ThemeHelper.getInstance().getColorAccent(), true));
                stateListDrawable.addState(new int[]{android.R.attr.state_checked},
                        ThemeHelper.getTintDrawable(activity.getResources().getDrawable(R.drawable.header_right_checked),
                                ThemeHelper.getInstance().getColorAccent(), true));
            } else {
                //中间
                stateListDrawable.addState(new int[]{-android.R.attr.state_checked},
                        ThemeHelper.getTintDrawable(activity.getResources().getDrawable(R.drawable.header_middle),
                                ThemeHelper.getInstance().getColorAccent(), true));
                stateListDrawable.addState(new int[]{android.R.attr.state_checked},
                        ThemeHelper.getTintDrawable(activity.getResources().getDrawable(R.drawable.header_middle_checked),
                                ThemeHelper.getInstance().getColorAccent(), true));
            }
            item.setBackground(stateListDrawable);
            // Makes each id equal the child index, 0 for the first; getCheckedRadioButtonId and
            // getChildAt in doSearch both depend on this.
            item.setId(i - 1);
            // Unchecked buttons show accent-colored text and the checked one white text over its
            // accent-tinted checked background.
            int[][] state = new int[][]
                    {
                            new int[]{-android.R.attr.state_checked}, // unchecked
                            new int[]{android.R.attr.state_checked}, // checked
                    };

            int color1 = ThemeHelper.getInstance().getColorAccent();
            int color2 = activity.getResources().getColor(R.color.t_white);

            int[] colors = new int[]{color1, color2};
            ColorStateList stateList = new ColorStateList(state, colors);

            item.setTextColor(stateList);
        }
        View splitView = rootView.findViewById(R.id.v_h_d);
        // Picks the night divider drawable when the theme's colors are reversed.
        splitView.setBackgroundResource(ThemeHelper.getInstance().isColorReverse() ? R.drawable.sh_newslistview_divider_night : R.drawable.sh_newslistview_divider);


        LoadMoreAdapter loadMoreAdapter = new LoadMoreAdapter(
                new LoadMoreAdapter.DataLoader() {
                    @Override
                    @SuppressLint("StaticFieldLeak")
                    public void load(final List<Object> currentList,
                                     int pageIndex,
                                     final LoadMoreAdapter adapter,
                                     final LoadMoreAdapter.LoadCallback callBack) {
                        // Runs the request off the main thread and hands the parsed users to
                        // callBack on the main thread; any failure or empty response becomes an
                        // empty list.
                        new AsyncTask<Void, Void, List<UserInfoSimple>>() {
                            @Override
                            protected List<UserInfoSimple> doInBackground(Void... voids) {
                                // Snapshot of the query at request time, compared with keyWord
                                // once the response arrives.
                                String searchKeyWord = keyWord;
                                try {
                                    // The page cursor comes from the list itself: the uuid of the
                                    // last user already shown, or 0 when the list is empty, which
                                    // requests the first page.
                                    List<UserInfoSimple> result = getUserInfoSearchResult(searchKeyWord,
                                            currentList.size() > 0 ? ((UserInfoSimple) currentList.get(currentList.size() - 1)).getUuid() : 0);
                                    // Drops the results if another search started meanwhile; for
                                    // example, results for "abc" arriving after keyWord changed to
                                    // "abd" become an empty list.
                                    if (result != null && result.size() > 0 && searchKeyWord.equals(keyWord)) {
                                        return result;
                                    }
                                    return new ArrayList<>();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    return new ArrayList<>();
                                }
                            }

                            @Override
                            protected void onPostExecute(List<UserInfoSimple> result) {
                                super.onPostExecute(result);
                                // Hides the spinner started in doSearch whether or not anything
                                // was found.
                                pb_list.stop();
                                pb_list.setVisibility(View.GONE);
                                List<Object> dataList = new ArrayList<>();
                                dataList.addAll(result);
                                callBack.onSuccess(dataList);
                            }

                            private List<UserInfoSimple> getUserInfoSearchResult(String searchKeyWord, int pageIndex) throws Exception {
                                // Builds a form-encoded body: the admin's UserHash first, then one
                                // field named by the checked radio button, then the paging cursor.
                                String stringEntity = "UserHash=" + UserInfoController.getInstance().getUserHashOrCredentials();
                                // the user hash is kept out of the log below
                                int hashLength = stringEntity.length();
                                // Ids 0 to 4 match the SEARCH_TYPE constants; -1, meaning no
                                // button is checked, matches no case and leaves only UserHash in
                                // the body.
                                int checkId = rg_header.getCheckedRadioButtonId();
                                // URL-encodes the query so characters such as & or spaces cannot
                                // break the form body.
                                searchKeyWord = URLEncoder.encode(searchKeyWord, "UTF-8");
                                switch (checkId) {
                                    case SEARCH_TYPE_ID:
                                        stringEntity += "&UserID=" + searchKeyWord;
                                        break;
                                    case SEARCH_TYPE_NICK:
                                        stringEntity += "&UserNick=" + searchKeyWord;
                                        break;
                                    case SEARCH_TYPE_ACCOUNT:
                                        stringEntity += "&UserName=" + searchKeyWord;
                                        break;
                                    case SEARCH_TYPE_REG_IP:
                                        stringEntity += "&RegIP=" + searchKeyWord;
                                        break;
                                    case SEARCH_TYPE_LOGIN_IP:
                                        stringEntity += "&LoginIP=" + searchKeyWord;
                                        break;
                                }
                                // Only pages after the first send OrderUserID, carrying the last
                                // uuid shown.
                                if (pageIndex > 0) {
                                    stringEntity += "&OrderUserID=" + pageIndex;
                                }
                                Logger.logError("TAG", "data: " + stringEntity.substring(hashLength));
                                String serverUrl = 
                                        ServerInterfaceHelper.getInstance().get("searchUser");
                                
                                // Appends the app version number as the appver query parameter to
                                // the searchUser URL.
                                LegacyUrlBuilder urlBuilder = new LegacyUrlBuilder(serverUrl)
                                        .addParam("appver", (CommonUtils.getVersionNumber(rootView.getContext().getApplicationContext()) + ""));  
                                String json = HttpUtils.postBody(urlBuilder.toString(), 10000, stringEntity);
                                Logger.logError("TAG", "json: " + json);
                                // Parses the response as a JSON array of UserInfoSimple; a
                                // malformed body throws into the caller's catch, which returns an
                                // empty list.
                                return new Gson().fromJson(json, new TypeToken<List<UserInfoSimple>>() {
                                }.getType());
                            }
                        }.execute();
                    }
                }, new com.jalvanex.ithome.items.LoadMoreAdapter()
        );

        loadMoreAdapter.setGlowColor(ThemeHelper.getInstance().getColorPrimary());
        loadMoreAdapter.setManualLoad(true);
        // Result rows get the live keyWord through this callback rather than a copy, so they see
        // the query current when they ask.
        loadMoreAdapter.register(UserInfoSimple.class,
                new UserSearchRusultItemViewProvider()
                        .setKeywordSource(new UserSearchRusultItemViewProvider.KeywordSource() {
                            @Override
                            public String getKeyword() {
                                return keyWord;
                            }
                        })

        );


        SafeClickListener listener = new SafeClickListener() {
            @Override
            public void doClick(View v) {
                // Clear-all action of the history header: wipes every stored keyword, then resets
                // the progress state.
                searchKeyWordEntityDao.deleteAll();
                clearSearchResult(true);
            }
        };
        loadMoreAdapter.register(ItemsPlaceholder.class, new SearchHistoryListHeader(listener));
        loadMoreAdapter.register(SearchKeyWordEntity.class, new SearchHistoryItem(new SearchHistoryItem.OnKeywordActionListener() {
            @Override
            public void onItemClick(SearchKeyWordEntity entity) {
                // Tapping a history entry puts its text in the box and searches with automatic
                // field choice, as if typed.
                edit_text_search.setText(entity.getKeyWord());
                doSearch(false);
            }

            @Override
            public void onDelete(SearchKeyWordEntity entity) {
                // Removes only this keyword from the stored history.
                searchKeyWordEntityDao.delete(entity);
                clearSearchResult(true);
            }
        }));
        rcv_search_result.setLayoutManager(new LinearLayoutManager(activity));
        rcv_search_result.setAdapter(loadMoreAdapter);
        rcv_search_result.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Reapplies the accent color to the list through RecyclerViewUtils on every scroll
                // state change.
                RecyclerViewUtils.applyAccentColor(rcv_search_result, ThemeHelper.getInstance().getColorAccent());
            }
        });
        // Starts with the progress indicator stopped and hidden.
        clearSearchResult(true);

        edit_text_search
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                        // Only the keyboard's search action triggers a search; returning false
                        // leaves the editor's default handling in place.
                        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                            doSearch(false);
                        }
                        return false;
                    }
                });

        // Picking another field searches again with the same text but skips the automatic field
        // choice, since the user has chosen it.
        rg_header.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                doSearch(true);
            }
        });
    }

    /**
     * Stops and hides the progress indicator.
     */
    private void clearSearchResult(boolean isShowHistory) {
        pb_list.stop();
        pb_list.setVisibility(View.GONE);
    }

    /**
     * Validates the query, stores it in keyWord, adjusts the checked field when the search did not
     * come from the radio group, then refreshes the adapter so its loader runs with the new
     * keyWord.
     */
    private void doSearch(boolean fromRadio) {
        clearSearchResult(edit_text_search.getText().toString().isEmpty());
        // Blank input, such as only spaces, takes the else branch below and sends nothing.
        if (!CommonUtils.isBlank(edit_text_search.getText().toString())) {
            pb_list.start();
            pb_list.setVisibility(View.VISIBLE);
            // Must be set before the refresh below, because the loader reads keyWord rather than
            // the text box.
            keyWord = edit_text_search.getText().toString();


            // When the search came from typing or history, the checked field moves to one that
            // fits the query's shape, unless the current field already fits.
            if(!fromRadio){
                //匹配当前集合
                int currentCheckId = rg_header.getCheckedRadioButtonId();
                // Fewer than 8 characters, all digits: user id or nickname; for example "123456"
                // with the account field checked switches to the id field, while "12345678" has 8
                // digits and falls through to the checks below.
                if(keyWord.length()<8 && CommonUtils.isDigitsOnly(keyWord)){
                    if(currentCheckId!=SEARCH_TYPE_ID&&currentCheckId!=SEARCH_TYPE_NICK){
                        currentCheckId=SEARCH_TYPE_ID;
                    }
                }else if(CommonUtils.isValidHost(keyWord)){
                    if(currentCheckId!=SEARCH_TYPE_REG_IP&&currentCheckId!=SEARCH_TYPE_LOGIN_IP){
                        currentCheckId=SEARCH_TYPE_REG_IP;
                    }
                }else{
                    if(currentCheckId!=SEARCH_TYPE_NICK&&currentCheckId!=SEARCH_TYPE_ACCOUNT){
                        currentCheckId=SEARCH_TYPE_NICK;
                    }
                }

               (((RadioButton)(rg_header.getChildAt(currentCheckId)))).setChecked(true);

            }

            ((LoadMoreAdapter) rcv_search_result.getAdapter()).refresh();
        } else {
            // Blank input resets the stored query and the box and shows a toast instead of
            // searching.
            keyWord = "";
            edit_text_search.setText("");
            Toast.makeText(rootView.getContext(), "搜索内容不能为空", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Hides the panel, drops focus and the soft keyboard, and marks the panel closed; the view
     * mask and the back button also lead here.
     */
    public void closeSearchView() {
        rl_search_view.setVisibility(View.GONE);
        edit_text_search.clearFocus();
        CommonUtils.hideSoftInputFromView(edit_text_search, rootView.getContext());
        isSearchViewOpen = false;
    }

    /**
     * Shows the panel and focuses the text box with the keyboard up.
     */
    public void openSearchView() {
        isSearchViewOpen = true;
        rl_search_view.setVisibility(View.VISIBLE);
        edit_text_search.requestFocus();
        CommonUtils.showSoftInput(edit_text_search, rootView.getContext());
    }

    @OnClick(R.id.iv_search_back)
    public void searchBack() {
        closeSearchView();
    }


    @OnClick(R.id.iv_search_clear)
    public void searchClear() {
        // Empties the text but keeps keyWord, so a later page load still uses the previous query
        // until the next search.
        edit_text_search.setText("");
        clearSearchResult(true);
        CommonUtils.showSoftInput(edit_text_search, rootView.getContext());
    }

    /**
     * Recolors the panel for the current theme: card and box backgrounds swap with reversed
     * colors, and text, hint, divider, icons and progress background take theme colors.
     */
    public void resetAppTheme() {
        Context context = rootView.getContext();
        card_search.setCardBackgroundColor(ContextCompat.getColor(context.getApplicationContext(),
                !ThemeHelper.getInstance().isColorReverse() ?

                        R.color.windowBackground : R.color.windowBackgroundGreyNight)

        );

        edit_text_search.setBackgroundColor(ContextCompat.getColor(context.getApplicationContext(),
                ThemeHelper.getInstance().isColorReverse() ? R.color.windowBackgroundGreyNight : R.color.windowBackground));
        line_divider.setBackgroundColor(ThemeHelper.getInstance().getLineColor());

        edit_text_search.setTextColor(ThemeHelper.getInstance().getCoreTextColor());
        edit_text_search.setHintTextColor(ThemeHelper.getInstance().getSearchTextHintColor(true));

        Drawable drawableBack = context.getResources().getDrawable(R.drawable.ic_arrow_back);
        drawableBack = ThemeHelper.getTintDrawable(drawableBack, SearchFloatingLayerHelper.getIconColor(true), false);
        iv_search_back.setImageDrawable(drawableBack);

        Drawable drawableClose = context.getResources().getDrawable(R.drawable.ic_close);
        drawableClose = ThemeHelper.getTintDrawable(drawableClose, SearchFloatingLayerHelper.getIconColor(true), false);
        iv_search_clear.setImageDrawable(drawableClose);
        // SRC_OVER paints the accent color over the progress view's background drawable.
        pb_list.getBackground().setColorFilter(ThemeHelper.getInstance().getColorAccent(), PorterDuff.Mode.SRC_OVER);
    }
}
