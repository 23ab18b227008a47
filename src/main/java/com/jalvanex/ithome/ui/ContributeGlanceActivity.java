/*
 * Shows a signed-in user's contribution summary: money and coin totals, level progress, counts per
 * adopted and clue category, and previews of at most two items each for submissions under review
 * and not adopted. After views are bound and the toolbar and pull-to-refresh are set up, loadAll
 * fires four independent Retrofit requests whose callbacks fill the views. Each request has its
 * own in-flight flag that drops a duplicate call, and every callback, on success or failure,
 * clears its flag and calls finishRefreshIfIdle, so the spinner stops only when all four are done.
 * Category counts from the last successful load are stored per user as JSON and compared on the
 * next load to show red dots. Static helpers keep a separate stored posted count for hasNewTougao,
 * and onStatusBarRefresh recolors the screen for the current theme.
 */
package com.jalvanex.ithome.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.gson.Gson;
import com.rensadex.multitypeadapter.MultiTypeAdapter2;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.account.UserInfoController;
import com.jalvanex.ithome.events.ContributeQuota;
import com.jalvanex.ithome.events.ContributeListHolder;
import com.jalvanex.ithome.base.BaseActivity;
import com.jalvanex.ithome.entities.LoginNeedParameter;
import com.jalvanex.ithome.entities.MyContributeGlance;
import com.jalvanex.ithome.entities.MyContribution;
import com.jalvanex.ithome.entities.TouGaoCount;
import com.jalvanex.ithome.helpers.ApiRequest;
import com.jalvanex.ithome.helpers.ServerInterfaceHelper;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.items.MyContributionInCheckItemBinder;
import com.jalvanex.ithome.items.MyContributionUnadoptedItemProvider;
import com.jalvanex.ithome.utils.Logger;
import com.jalvanex.ithome.utils.SharePrefUtils;
import com.jalvanex.ithome.utils.EventTracker;
import com.jalvanex.ithome.utils.SettingsStore;
import com.jalvanex.ithome.utils.RecyclerViewUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 旧版投稿
 */
@Deprecated
public class ContributeGlanceActivity extends BaseActivity {

    @BindView(R.id.toolbar_myFavo)
    Toolbar toolbar_myFavo;
    @BindView(R.id.appBar_myFavo)
    AppBarLayout appBar_myFavo;
    @BindView(R.id.tv_income_total)
    TextView tv_income_total;
    @BindView(R.id.tv_coin_total)
    TextView tv_coin_total;
    /**
     * The second income and coin views are only recolored in onStatusBarRefresh; the load
     * callbacks write text only to tv_income_total and tv_coin_total.
     */
    @BindView(R.id.tv_income_total2)
    TextView tv_income_total2;
    @BindView(R.id.tv_coin_total2)
    TextView tv_coin_total2;
    @BindView(R.id.ll_info_container)
    LinearLayout ll_info_container;
    @BindView(R.id.tv_total_count)
    TextView tv_total_count;
    @BindView(R.id.tv_current_level)
    TextView tv_current_level;
    @BindView(R.id.tv_next_level)
    TextView tv_next_level;
    @BindView(R.id.tv_left_count)
    TextView tv_left_count;
    @BindView(R.id.pb_level)
    ProgressBar pb_level;
    @BindView(R.id.tv_contribution_count_incheck)
    TextView tv_contribution_count_incheck;
    @BindView(R.id.tv_adopted_normal)
    TextView tv_adopted_normal;
    @BindView(R.id.tv_adopted_high_quality)
    TextView tv_adopted_high_quality;
    @BindView(R.id.tv_clue_normal)
    TextView tv_clue_normal;
    @BindView(R.id.tv_clue_high_quality)
    TextView tv_clue_high_quality;
    @BindView(R.id.ncv_container)
    NestedScrollView ncv_container;
    @BindView(R.id.rl_myFavo)
    RelativeLayout rl_myFavo;
    @BindView(R.id.iv_tip_noPending)
    ImageView iv_tip_noPending;
    @BindView(R.id.iv_tip_noRefuse)
    ImageView iv_tip_noRefuse;
    @BindView(R.id.iv_dot_adopted_normal)
    ImageView iv_dot_adopted_normal;
    @BindView(R.id.iv_dot_adopted_high_quality)
    ImageView iv_dot_adopted_high_quality;
    @BindView(R.id.iv_dot_clue_normal)
    ImageView iv_dot_clue_normal;
    @BindView(R.id.iv_dot_clue_high_quality)
    ImageView iv_dot_clue_high_quality;
    @BindView(R.id.ctl_contribute)
    CollapsingToolbarLayout ctl_contribute;
    @BindView(R.id.rcv_adopted_glance)
    RecyclerView rcv_adopted_glance;
    @BindView(R.id.rcv_unadopted_glance)
    RecyclerView rcv_unadopted_glance;
    @BindView(R.id.srl_refresh_tool)
    SwipeRefreshLayout srl_refresh_tool;
    @BindView(R.id.tv_view_more1)
    TextView tv_view_more1;
    @BindView(R.id.tv_view_more2)
    TextView tv_view_more2;
    @BindView(R.id.v_header1)
    View v_header1;
    @BindView(R.id.v_header2)
    View v_header2;
    @BindView(R.id.v_header3)
    View v_header3;

    /**
     * Starts the screen with an explicit Intent and no extras; everything it shows is fetched
     * after launch.
     */
    public static void start(Activity context) {
        Intent intent = new Intent(context, ContributeGlanceActivity.class);
        context.startActivity(intent);
    }

    /**
     * Supplies the login requirement object for this screen, built from the same title string the
     * toolbar shows.
     */
    @Override
    public LoginNeedParameter getLoginParameter() {
        return new LoginNeedParameter("我的投稿");
    }

    /**
     * The order matters: the layout must be set before ButterKnife binds, and binding must come
     * before initToolbar, setupRefresh and loadAll, which all use bound views.
     */
    @Override
    protected void initialize(@Nullable Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        setContentView(R.layout.activity_contribute_glance);
        ButterKnife.bind(this);
        initToolbar();
        setupRefresh();
        loadAll();
        // If a sticky ContributeQuota is waiting on the bus, its count is saved as the last-seen
        // posted count and a new quota with the same five values is posted as sticky again; with
        // no sticky event this step is skipped.
        ContributeQuota tougaoCount = EventBus.getDefault().getStickyEvent(ContributeQuota.class);
        if (tougaoCount != null) {
            saveTougaoCount(this, tougaoCount.count);
            ContributeQuota quota = new ContributeQuota(tougaoCount.total, tougaoCount.pending, tougaoCount.approved, tougaoCount.count, tougaoCount.remaining);
            EventBus.getDefault().postSticky(quota);
        }
    }

    /**
     * A pull gesture reruns loadAll; any request still in flight is skipped by its flag, and the
     * spinner is cleared by finishRefreshIfIdle once all flags are false.
     */
    private void setupRefresh() {
        srl_refresh_tool.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadAll();
            }
        });
    }

    /**
     * The theme helper sets up the menu icons first, then the contribute item's icon is replaced
     * with the theme-specific drawable.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_my_contribute, menu);
        ThemeHelper.setOptionMenuIcon(this, menu);
        menu.findItem(R.id.action_myContribute_contribute).setIcon(getContributeIconRes());
        return true;
    }

    /**
     * Color-reverse mode takes priority over the light theme: reverse gives the night icon, else
     * light gives the dark icon, else the default icon is used.
     */
    @DrawableRes
    private int getContributeIconRes() {
        return ThemeHelper.getInstance().isColorReverse() ?
                R.drawable.menu_write_contribute_night :
                ThemeHelper.getInstance().isLightTheme() ?
                        R.drawable.menu_write_contribute_dark :
                        R.drawable.menu_write_contribute;
    }

    /**
     * Returns true for every item, including unknown ids, so a selection never falls through to
     * the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_myContribute_contribute:
                ContributePostNewActivity.start(this);
                EventTracker.sendEventWithValue(getApplication(), "MyContributeActivity_contribute", "");
                break;
            case R.id.action_myContribute_drafts:
                // The drafts screen is opened with true and -1 as its two arguments.
                DraftsActivity.start(this, true, -1);
                EventTracker.sendEventWithValue(getApplication(), "MyContributeActivity_drafts", "");
                break;
            case R.id.action_myContribute_agreement:
                LiteBrowserActivity.startContributeRule(this);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * The four loads run in parallel with no ordering between them; each callback updates only its
     * own views.
     */
    private void loadAll() {
        loadIncomeInfo();
        loadInCheckCount();
        loadInCheckList();
        loadUnadoptedList();
    }

    /**
     * Fetches page 0 of state-2 submissions and shows at most the first two in a four-column grid.
     */
    private void loadUnadoptedList() {
        if (loadingUnadopted) {
            return;
        }
        loadingUnadopted = true;
        String api_url = ServerInterfaceHelper.getInstance().get("tougao");
        // The user hash goes into the query string, while the log line below records the endpoint
        // without it.
        final String url = api_url + "/GetTougao?userHash=" + UserInfoController.getInstance().getUserHashOrCredentials() + "&state=2&page=0";
        Logger.logError("TAG", "url：" + api_url + "/GetTougao?state=2&page=0");
        Call<List<MyContribution>> call = ApiRequest.getService().getTougaoList(url);
        call.enqueue(new retrofit2.Callback<List<MyContribution>>() {
            @Override
            public void onResponse(Call<List<MyContribution>> call, Response<List<MyContribution>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    List<MyContribution> tougaoInFrountList = response.body();
                    List<MyContribution> adoptedListFirst = new ArrayList<>();
                    // For a non-empty body the empty-state block and its divider are hidden and
                    // the view-more link is shown; the adapter is created only on the first
                    // non-empty response and reused after that.
                    if (tougaoInFrountList.size() > 0) {
                        findViewById(R.id.ll_no_unadopted).setVisibility(View.GONE);
                        findViewById(R.id.divider_unadopted).setVisibility(View.GONE);
                        tv_view_more2.setVisibility(View.VISIBLE);
                        if (rcv_unadopted_glance.getAdapter() == null) {
                            rcv_unadopted_glance.setNestedScrollingEnabled(false);
                            GridLayoutManager gridLayoutManager = new GridLayoutManager(ContributeGlanceActivity.this, 4);
                            rcv_unadopted_glance.setLayoutManager(gridLayoutManager);
                            MultiTypeAdapter2 adapter = new MultiTypeAdapter2();
                            adapter.register(MyContribution.class, new MyContributionUnadoptedItemProvider(false));
                            rcv_unadopted_glance.setAdapter(adapter);
                        }
                        // Only the first two entries are kept for the preview; for example, a body
                        // of five items gives two, and a body of one item gives one.
                        adoptedListFirst.add(tougaoInFrountList.get(0));
                        if (tougaoInFrountList.size() > 1) {
                            adoptedListFirst.add(tougaoInFrountList.get(1));
                        }
                    } else {
                        // On an empty body the empty-state views come back and the view-more link
                        // is hidden.
                        findViewById(R.id.ll_no_unadopted).setVisibility(View.VISIBLE);
                        findViewById(R.id.divider_unadopted).setVisibility(View.VISIBLE);
                        tv_view_more2.setVisibility(View.GONE);
                    }
                    // An existing adapter always receives the new list, so an empty response after
                    // an earlier non-empty one clears the old preview items; if no adapter was
                    // ever made, nothing is set.
                    if (rcv_unadopted_glance.getAdapter() != null) {
                        ((MultiTypeAdapter2) rcv_unadopted_glance.getAdapter()).setItems(adoptedListFirst);
                    }
                }

                // Reached for any HTTP result, including error codes and null bodies, so the flag
                // cannot stay stuck on true.
                loadingUnadopted = false;
                finishRefreshIfIdle();
            }

            @Override
            public void onFailure(Call<List<MyContribution>> call, Throwable t) {
                loadingUnadopted = false;
                finishRefreshIfIdle();
            }
        });
    }

    /**
     * In-flight flag for loadUnadoptedList; while true, more calls return at once without sending
     * a request.
     */
    boolean loadingUnadopted = false;

    /**
     * In-flight flag for loadInCheckCount, used the same way.
     */
    boolean loadingCount = false;

    /**
     * Works like loadUnadoptedList but asks for state 0 and fills rcv_adopted_glance with the
     * in-check item binder; the field name does not match what the list holds.
     */
    private void loadInCheckList() {
        if (loadingInCheck) {
            return;
        }
        loadingInCheck = true;
        String api_url = ServerInterfaceHelper.getInstance().get("tougao");
        // Same endpoint and page as the unadopted request, differing only in state=0.
        final String url = api_url + "/GetTougao?userHash=" + UserInfoController.getInstance().getUserHashOrCredentials() + "&state=0&page=0";
        Logger.logError("TAG", "url：" + api_url + "/GetTougao?state=0&page=0");
        Call<List<MyContribution>> call = ApiRequest.getService().getTougaoList(url);
        call.enqueue(new retrofit2.Callback<List<MyContribution>>() {
            @Override
            public void onResponse(Call<List<MyContribution>> call, Response<List<MyContribution>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    List<MyContribution> tougaoInFrountList = response.body();
                    List<MyContribution> adoptedListFirst = new ArrayList<>();
                    if (tougaoInFrountList.size() > 0) {
                        findViewById(R.id.ll_no_in_check).setVisibility(View.GONE);
                        findViewById(R.id.divider_incheck).setVisibility(View.GONE);
                        tv_view_more1.setVisibility(View.VISIBLE);
                        if (rcv_adopted_glance.getAdapter() == null) {
                            rcv_adopted_glance.setNestedScrollingEnabled(false);
                            GridLayoutManager gridLayoutManager = new GridLayoutManager(ContributeGlanceActivity.this, 4);
                            rcv_adopted_glance.setLayoutManager(gridLayoutManager);
                            MultiTypeAdapter2 adapter = new MultiTypeAdapter2();
                            adapter.register(MyContribution.class, new MyContributionInCheckItemBinder(false));
                            rcv_adopted_glance.setAdapter(adapter);
                        }
                        adoptedListFirst.add(tougaoInFrountList.get(0));
                        if (tougaoInFrountList.size() > 1) {
                            adoptedListFirst.add(tougaoInFrountList.get(1));
                        }
                    } else {
                        findViewById(R.id.ll_no_in_check).setVisibility(View.VISIBLE);
                        findViewById(R.id.divider_incheck).setVisibility(View.VISIBLE);
                        tv_view_more1.setVisibility(View.GONE);
                    }
                    if (rcv_adopted_glance.getAdapter() != null) {
                        ((MultiTypeAdapter2) rcv_adopted_glance.getAdapter()).setItems(adoptedListFirst);
                    }
                }

                loadingInCheck = false;
                finishRefreshIfIdle();
            }

            @Override
            public void onFailure(Call<List<MyContribution>> call, Throwable t) {
                loadingInCheck = false;
                finishRefreshIfIdle();
            }
        });
    }

    /**
     * Fetches the user's contribution counters and shows only the in-check count in the badge.
     */
    private void loadInCheckCount() {
        if (loadingCount) {
            return;
        }
        loadingCount = true;
        String api_url = ServerInterfaceHelper.getInstance().get("getUserTougaoCount");
        final String url = api_url + "?userHash=" + UserInfoController.getInstance().getUserHashOrCredentials();
        Logger.logError("TAG", "url：" + api_url);
        Call<TouGaoCount> call = ApiRequest.getService().getUserTougaoCount(url);
        call.enqueue(new retrofit2.Callback<TouGaoCount>() {
            @Override
            public void onResponse(Call<TouGaoCount> call, Response<TouGaoCount> response) {
                if (response.isSuccessful() && response.body() != null) {
                    TouGaoCount tougaoCountResponse = response.body();
                    // The count falls back to 0 unless the server value is positive, so a negative
                    // value shows as 0; for example, a check count of 3 shows "3".
                    int incheckCount = 0;
                    if (tougaoCountResponse != null && tougaoCountResponse.getCheck() > 0) {
                        incheckCount = tougaoCountResponse.getCheck();
                    }
                    tv_contribution_count_incheck.setText(incheckCount + "");
                }

                loadingCount = false;
                finishRefreshIfIdle();
            }

            @Override
            public void onFailure(Call<TouGaoCount> call, Throwable t) {
                loadingCount = false;
                finishRefreshIfIdle();
            }
        });
    }

    /**
     * In-flight flag for loadInCheckList.
     */
    boolean loadingInCheck = false;

    /**
     * In-flight flag for loadIncomeInfo.
     */
    boolean loadingIncome = false;

    /**
     * Fetches the summary object behind the header and level card, then compares its category
     * counts with the stored copy to decide which red dots to show.
     */
    private void loadIncomeInfo() {
        if (loadingIncome) {
            return;
        }
        loadingIncome = true;
        String api_url = ServerInterfaceHelper.getInstance().get("tougao");
        final String url = api_url + "/GetUserTougaoInfo?userHash=" + UserInfoController.getInstance().getUserHashOrCredentials();
        Logger.logError("TAG", "url：" + api_url + "/GetUserTougaoInfo");
        Call<MyContributeGlance> call = ApiRequest.getService().getUserTougaoInfo(url);
        call.enqueue(new retrofit2.Callback<MyContributeGlance>() {
            @Override
            public void onResponse(Call<MyContributeGlance> call, Response<MyContributeGlance> response) {
                if (response.isSuccessful() && response.body() != null) {
                    MyContributeGlance tougaoGlance = response.body();

                    tv_income_total.setText(tougaoGlance.getTotalMoney() + "");
                    tv_coin_total.setText(tougaoGlance.getTotalCoins() + "");
                    tv_total_count.setText(tougaoGlance.getTougaoCount() + "");
                    // The next level is always the current level plus one: level 3 shows "Lv.3"
                    // and "Lv.4".
                    tv_current_level.setText("Lv." + tougaoGlance.getTougaoLevel());
                    tv_next_level.setText("Lv." + (tougaoGlance.getTougaoLevel() + 1));
                    tv_left_count.setText(tougaoGlance.getRemainCount() + "");
                    // The animated setProgress overload needs API 24 (N); older devices use the
                    // plain one.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // The level fraction is scaled by 100 and truncated by the int cast: 0.457
                        // becomes 45.
                        pb_level.setProgress((int) (tougaoGlance.getLevelPercent() * 100), true);
                    } else {
                        pb_level.setProgress((int) (tougaoGlance.getLevelPercent() * 100));
                    }
                    //详情
                    tv_adopted_normal.setText(tougaoGlance.getTouGaoCheckedCount().getPaCount() + "");
                    tv_adopted_high_quality.setText(tougaoGlance.getTouGaoCheckedCount().getJaCount() + "");
                    tv_clue_normal.setText(tougaoGlance.getTouGaoCheckedCount().getPcCount() + "");
                    tv_clue_high_quality.setText(tougaoGlance.getTouGaoCheckedCount().getJcCount() + "");
                    //投稿数量有更新才显示红点
                    MyContributeGlance glance = getSavedGlance();
                    // With no saved copy, as on a first visit, no dot is shown; each dot is only
                    // ever made visible here, so a dot stays on until the view is hidden
                    // elsewhere.
                    if (glance != null) {
                        // A dot appears when a count differs in either direction; for example, a
                        // saved normal count of 4 and a new one of 5 shows the dot.
                        if (tougaoGlance.getTouGaoCheckedCount().getPaCount() != glance.getTouGaoCheckedCount().getPaCount()) {
                            iv_dot_adopted_normal.setVisibility(View.VISIBLE);
                        }
                        if (tougaoGlance.getTouGaoCheckedCount().getJaCount() != glance.getTouGaoCheckedCount().getJaCount()) {
                            iv_dot_adopted_high_quality.setVisibility(View.VISIBLE);

                        }
                        if (tougaoGlance.getTouGaoCheckedCount().getPcCount() != glance.getTouGaoCheckedCount().getPcCount()) {
                            iv_dot_clue_normal.setVisibility(View.VISIBLE);

                        }
                        if (tougaoGlance.getTouGaoCheckedCount().getJcCount() != glance.getTouGaoCheckedCount().getJcCount()) {
                            iv_dot_clue_high_quality.setVisibility(View.VISIBLE);
                        }
                    }
                    //保存至sp
                    if (UserInfoController.getInstance().getUserInfo() != null) {
                        // Stored as JSON under a key per user ID, this becomes the baseline for
                        // the next load's dot comparison. Without user info nothing is saved, and
                        // getSavedGlance returns null, so no dots are shown.
                        SharePrefUtils.putPreference(ContributeGlanceActivity.this, "tougaoAdoptedCount" + UserInfoController.getInstance().getUserInfo().getUserID(), new Gson().toJson(tougaoGlance));
                    }
                }

                loadingIncome = false;
                finishRefreshIfIdle();
            }

            @Override
            public void onFailure(Call<MyContributeGlance> call, Throwable t) {
                loadingIncome = false;
                finishRefreshIfIdle();
            }
        });
    }

    private void finishRefreshIfIdle() {
        // Only when none of the four requests is in flight is the spinner stopped; an earlier
        // finisher leaves it running.
        if (!loadingInCheck && !loadingIncome && !loadingCount && !loadingUnadopted) {
            srl_refresh_tool.setRefreshing(false);
        }
    }

    /**
     * Returns null when there is no user info or no stored string, since the default is empty;
     * otherwise the JSON written by loadIncomeInfo is parsed back with Gson.
     */
    public MyContributeGlance getSavedGlance() {
        if (UserInfoController.getInstance().getUserInfo() != null) {
            String json = (String) SharePrefUtils.getPreference(this, "tougaoAdoptedCount" + UserInfoController.getInstance().getUserInfo().getUserID(), "");
            if (!TextUtils.isEmpty(json)) {
                Gson gson = new Gson();
                MyContributeGlance tougaoCountResponse = gson.fromJson(json, MyContributeGlance.class);
                return tougaoCountResponse;
            }
        }
        return null;
    }

    /**
     * Sets the toolbar as the action bar before reading getSupportActionBar, since the title call
     * depends on that.
     */
    private void initToolbar() {
        setSupportActionBar(toolbar_myFavo);
        toolbar_myFavo.setPopupTheme(ThemeHelper.getInstance().getPopupThemeStyle());
        toolbar_myFavo.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressedSupport();
            }
        });
        getSupportActionBar().setTitle("我的投稿");
        // Fades the info block as the app bar collapses; the anonymous listener keeps its own
        // lastAlpha so the view is only updated on a change.
        appBar_myFavo.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            float lastAlpha = 1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The fraction of the collapsible height scrolled away is subtracted from 1; with
                // an app bar of 600, a toolbar of 150 and an offset of -225, alpha is 1 - 225/450
                // = 0.5.
                float alpha = 1 - ((float) -verticalOffset / (appBarLayout.getHeight() - toolbar_myFavo.getHeight()));
                if (alpha != lastAlpha) {
                    lastAlpha = alpha;
                    // The result is clamped to 0 through 1 before use, and the clamped value is
                    // the one kept for the next comparison.
                    if (lastAlpha < 0) {
                        lastAlpha = 0;
                    }
                    if (lastAlpha > 1) {
                        lastAlpha = 1;
                    }
                    ll_info_container.setAlpha(lastAlpha);
                }
            }

        });
        // The setting defaults to true; when on, the collapsing layout scrolls, collapses to the
        // toolbar and snaps, and when off, flags of 0 keep it fixed.
        if ((boolean) SettingsStore.getValue("autoHideAppbarAndBottomBar", true)) {
            ((AppBarLayout.LayoutParams) ctl_contribute.getLayoutParams()).setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED
                    | AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP);
        } else {
            ((AppBarLayout.LayoutParams) ctl_contribute.getLayoutParams()).setScrollFlags(0);
        }
    }

    /**
     * Runs on the main thread, so the load methods can touch views directly; the in-flight flags
     * still drop a reload if one is already running.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnRefreshContributeListEvent(ContributeListHolder event) {
        if (event != null) {
            // An in-check event reloads both the preview list and the badge count, while an
            // unadopted event reloads only its preview list; other types are ignored.
            if (event.getItem() == ContributeListActivity.ContributeType.TYPE_IN_CHECK) {
                //审核中
                loadInCheckList();
                loadInCheckCount();
            } else if (event.getItem() == ContributeListActivity.ContributeType.TYPE_UNADOPTED) {
                //未通过
                loadUnadoptedList();
            }
        }
    }

    /**
     * Opens the income screen from the income total row.
     */
    @OnClick(R.id.ll_total_income)
    public void viewMyRMBIncome() {
        ContributeIncomeActivity.start(this);
    }

    /**
     * Both coin views open the adopted list screen without a category.
     */
    @OnClick({R.id.tv_coin_total, R.id.tv_coin_total2})
    public void viewMyCoinIncome() {
        ContributeAdoptedListActivity.start(this);
    }

    /**
     * The rule page address comes from the server table under "tougaoLevel", and in color-reverse
     * mode "?night=1" is added to the end.
     */
    @OnClick(R.id.iv_contribute_level_rule)
    public void viewContributeRules() {
        String contributeLevelRuleinServer = ServerInterfaceHelper.getInstance().get("tougaoLevel");
        if (ThemeHelper.getInstance().isColorReverse()) {
            contributeLevelRuleinServer = contributeLevelRuleinServer + "?night=1";
        }
        LiteBrowserActivity.start(this, R.string.toolbar_title_tougao_level_rule, contributeLevelRuleinServer);
    }

    /**
     * The pending row and the first view-more link both open the list filtered to in-check items.
     */
    @OnClick({R.id.ll_pending, R.id.tv_view_more1})
    public void viewMyContributeInCheck() {
        ContributeListActivity.start(this, ContributeListActivity.ContributeType.TYPE_IN_CHECK);
    }

    /**
     * The refused row and the second view-more link both open the list filtered to unadopted
     * items.
     */
    @OnClick({R.id.ll_refuse, R.id.tv_view_more2})
    public void viewMyContributeUnadopted() {
        ContributeListActivity.start(this, ContributeListActivity.ContributeType.TYPE_UNADOPTED);
    }

    /**
     * Hides the normal adopted dot once that list is opened; it comes back only when a later load
     * finds a changed count.
     */
    @OnClick(R.id.ll_my_contribution_adopted_normal)
    public void viewMyCheckedContributionNormal() {
        ContributeAdoptedListActivity.startWithCategory(this, ContributeAdoptedListActivity.ContributeCategory.ORIGINAL_NORMAL);
        iv_dot_adopted_normal.setVisibility(View.GONE);
    }

    /**
     * Same as above for the high-quality category and its dot.
     */
    @OnClick(R.id.ll_my_contribution_adopted_high_quality)
    public void viewMyCheckedContributionDigest() {
        ContributeAdoptedListActivity.startWithCategory(this, ContributeAdoptedListActivity.ContributeCategory.ORIGINAL_DIGEST);
        iv_dot_adopted_high_quality.setVisibility(View.GONE);
    }


    /**
     * 投稿数上次查看后是否增加
     *
     * @param context
     * @param tougaoCountResponse
     * @return
     */
    public static boolean hasNewTougao(Context context, TouGaoCount tougaoCountResponse) {
        // Starts false and turns true only when the posted count is positive, user info exists,
        // and the count is above the stored one, which defaults to 0: stored 3 and posted 5 gives
        // true, posted 3 gives false.
        boolean hasNew = false;
        if (tougaoCountResponse != null && tougaoCountResponse.getPosted() > 0) {
            if (UserInfoController.getInstance().getUserInfo() != null) {
                // The stored value is read as an Integer and unboxed, under a key made of a fixed
                // prefix and the user ID.
                int lastCount = (int) (Integer) SharePrefUtils.getPreference(context, "checkTougaoCount" + UserInfoController.getInstance().getUserInfo().getUserID(), 0);
                if (tougaoCountResponse.getPosted() > lastCount) {
                    hasNew = true;
                }
            }
        }
        return hasNew;
    }

    /**
     * 保存投稿情况
     *
     * @param context
     * @param tougaoCountResponse
     */
    public static void saveTougaoCount(Context context, TouGaoCount tougaoCountResponse) {
        // Stores the posted count whenever it is zero or more, under the same per-user key that
        // hasNewTougao reads; a null argument stores nothing.
        if (tougaoCountResponse != null && tougaoCountResponse.getPosted() >= 0) {
            SharePrefUtils.putPreference(context, "checkTougaoCount" + UserInfoController.getInstance().getUserInfo().getUserID(), tougaoCountResponse.getPosted());
        }
    }

    /**
     * Reapplies theme colors to the app bar, cards, text, progress bar, refresh spinner and
     * toolbar; it calls super first.
     */
    @Override
    public void onStatusBarRefresh() {
        super.onStatusBarRefresh();
        appBar_myFavo.setBackgroundColor(ThemeHelper.getInstance().getColorPrimary());
        RecyclerViewUtils.setScrollViewColor(ncv_container, ThemeHelper.getInstance().getColorAccent());
        v_header1.setBackgroundColor(ThemeHelper.getInstance().getColorAccent());
        v_header2.setBackgroundColor(ThemeHelper.getInstance().getColorAccent());
        v_header3.setBackgroundColor(ThemeHelper.getInstance().getColorAccent());
        tv_current_level.setTextColor(ThemeHelper.getInstance().getColorAccent());
        tv_next_level.setTextColor(ThemeHelper.getInstance().getColorAccent());
        tv_left_count.setTextColor(ThemeHelper.getInstance().getColorAccent());
        // The level progress drawable is a layer list: layer 0, the track, gets the grey window
        // color, and layer 1, the fill, gets the accent color.
        LayerDrawable layerDrawable = (LayerDrawable) getResources().getDrawable(R.drawable.progress_level);
        layerDrawable.getDrawable(0).setColorFilter(ThemeHelper.getInstance().getWindowBackgroundGreyColor(), PorterDuff.Mode.SRC_OVER);
        layerDrawable.getDrawable(1).setColorFilter(ThemeHelper.getInstance().getColorAccent(), PorterDuff.Mode.SRC_OVER);
        pb_level.setProgressDrawable(layerDrawable);
        pb_level.setAlpha(ThemeHelper.getInstance().getImgAlpha());
        // The in-check badge keeps its background shape and is tinted with the accent color.
        tv_contribution_count_incheck.getBackground().setColorFilter(ThemeHelper.getInstance().getColorAccent(), PorterDuff.Mode.SRC_OVER);
        // A tinted question-mark icon is given bounds from its own minimum size, which
        // setCompoundDrawables needs before it can draw the icon.
        Drawable wrappedDrawable = ThemeHelper.getTintDrawable(getResources().getDrawable(R.drawable.question_mark_tip), ThemeHelper.getInstance().getColorAccent(), true);
        wrappedDrawable.setBounds(0, 0, wrappedDrawable.getMinimumWidth(), wrappedDrawable.getMinimumHeight());
        ((TextView) findViewById(R.id.tv_total_count_tip)).setCompoundDrawables(null, null, wrappedDrawable, null);
        rl_myFavo.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundGreyColor());
        ((CardView) findViewById(R.id.cv_contribute_level)).setCardBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        ((CardView) findViewById(R.id.card_1)).setCardBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        ((CardView) findViewById(R.id.card_2)).setCardBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        ((CardView) findViewById(R.id.card_3)).setCardBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        tv_total_count.setTextColor(ThemeHelper.getInstance().getCoreTextColor(getApplicationContext()));
        tv_adopted_normal.setTextColor(ThemeHelper.getInstance().getCoreTextColor(getApplicationContext()));
        tv_adopted_high_quality.setTextColor(ThemeHelper.getInstance().getCoreTextColor(getApplicationContext()));
        tv_clue_normal.setTextColor(ThemeHelper.getInstance().getCoreTextColor(getApplicationContext()));
        tv_clue_high_quality.setTextColor(ThemeHelper.getInstance().getCoreTextColor(getApplicationContext()));
        tv_view_more1.setTextColor(ThemeHelper.getInstance().getCoreTextColor(getApplicationContext()));
        tv_view_more2.setTextColor(ThemeHelper.getInstance().getCoreTextColor(getApplicationContext()));
        // Tints the red-dot drawable resource with the accent color using SRC_IN, so its shape is
        // kept and only its color changes.
        getResources().getDrawable(R.drawable.icon_me_red_point).setColorFilter(ThemeHelper.getInstance().getColorAccent(), PorterDuff.Mode.SRC_IN);
        // Passes the color-reverse flag and the root layout to the settings screen's helper, which
        // styles the views under that root.
        SettingsActivity.applyThemeToViews(this, ThemeHelper.getInstance().isColorReverse(), rl_myFavo);
        srl_refresh_tool.setColorSchemeColors(ThemeHelper.getInstance().getColorAccent());
        srl_refresh_tool.setProgressBackgroundColorSchemeColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        // Both empty-state images use the same theme-specific "no posts" resource.
        iv_tip_noPending.setImageResource(ThemeHelper.getInstance().getNoPostTipResource());
        iv_tip_noRefuse.setImageResource(ThemeHelper.getInstance().getNoPostTipResource());
        //Toolbar
        toolbar_myFavo.setNavigationIcon(ThemeHelper.getInstance().getToolbarNaviIconRes());
        // The title appearance and overflow icon come from the theme helper, so the toolbar
        // follows the current theme.
        toolbar_myFavo.setTitleTextAppearance(getApplicationContext(), ThemeHelper.getInstance().getToolbarTitleAppearance());
        toolbar_myFavo.setOverflowIcon(ContextCompat.getDrawable(getApplicationContext(), ThemeHelper.getInstance().getToolbarOverflowIconRes()));
        tv_income_total.setTextColor(ThemeHelper.getInstance().getToolbarTextColor());
        tv_income_total2.setTextColor(ThemeHelper.getInstance().getToolbarTextColor());
        tv_coin_total.setTextColor(ThemeHelper.getInstance().getToolbarTextColor());
        tv_coin_total2.setTextColor(ThemeHelper.getInstance().getToolbarTextColor());
    }
}
