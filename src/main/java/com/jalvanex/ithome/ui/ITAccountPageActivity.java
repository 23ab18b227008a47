/*
 * Shows the profile page of one IT account: its header, a follow toggle, sharing, and a paged list
 * of its news. Creating the activity reads the account id from the launch intent and requests the
 * page info, which fills the header and the first batch of news. Later batches are fetched with
 * the last loaded item's id as a cursor. A shared loadingMore flag stops two page requests from
 * running at once. The app bar's scroll offset drives the toolbar opacity and the
 * toolbarContentHidden flag. updateToolbarStyle and onStatusBarRefresh both read that flag to pick
 * icon and text colors for the current theme.
 */
package com.jalvanex.ithome.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.account.UserInfoController;
import com.jalvanex.ithome.adapters.ITAccountNewsListAdapter;
import com.jalvanex.ithome.base.BaseActivity;
import com.jalvanex.ithome.base.BaseMultiTypeAdapter;
import com.jalvanex.ithome.callbacks.ResultCallback;
import com.jalvanex.ithome.entities.ITAccountNewsEntity;
import com.jalvanex.ithome.entities.ITAccountPageEntity;
import com.jalvanex.ithome.error.ErrorMapper;
import com.jalvanex.ithome.helpers.ApiRequest;
import com.jalvanex.ithome.helpers.FollowUserHelper;
import com.jalvanex.ithome.helpers.LoadTipHelper;
import com.jalvanex.ithome.helpers.ServerInterfaceHelper;
import com.jalvanex.ithome.helpers.ShareTask;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.helpers.ToastHelper;
import com.jalvanex.ithome.utils.ClickThrottleUtils;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.ImageLoader;
import com.jalvanex.ithome.utils.Logger;
import com.jalvanex.ithome.utils.SettingsStore;
import com.jalvanex.ithome.utils.UrlBuilder;
import com.jalvanex.ithome.views.CustomLoadMoreView;
import com.jalvanex.ithome.views.DividerItemDecoration;
import com.jalvanex.ithome.views.LinearLayoutManagerWithSmoothScroller;
import com.jalvanex.ithome.views.material.ProgressViewMe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ITAccountPageActivity extends BaseActivity {

    /**
     * Convenience launcher that starts the intent built by createIntent from the given context.
     */
    public static void start(Context context, int accountId) {
        Intent intent = createIntent(context, accountId);
        context.startActivity(intent);
    }

    /**
     * The account id travels under the "itAccountId" extra, which initData reads back with a
     * default of 0 when the extra is absent.
     */
    public static Intent createIntent(Context context, int accountId) {
        Intent intent = new Intent(context, ITAccountPageActivity.class);
        intent.putExtra("itAccountId", accountId);
        return intent;
    }

    private int accountId;
    private int loadCount;
    /**
     * Starts true to match the expanded app bar, where the toolbar is transparent and its compact
     * content is hidden; the offset listener and onStatusBarRefresh keep it in step.
     */
    private boolean toolbarContentHidden = true;

    @BindView(R.id.view_statusBar)
    View view_statusBar;
    @BindView(R.id.rl_container)
    RelativeLayout rl_container;
    @BindView(R.id.fl_list_container)
    FrameLayout fl_list_container;
    @BindView(R.id.ll_user_meta)
    LinearLayout ll_user_meta;
    @BindView(R.id.appbar)
    AppBarLayout appbar;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.rl_toolbar_content)
    RelativeLayout rl_toolbar_content;
    @BindView(R.id.card_follow)
    CardView card_follow;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.civ_avatar)
    CircleImageView civ_avatar;
    @BindView(R.id.civ_avatar2)
    CircleImageView civ_avatar2;
    @BindView(R.id.iv_tag_v)
    ImageView iv_tag_v;
    @BindView(R.id.view_divider)
    View view_divider;
    @BindView(R.id.tv_itAccount_nickname)
    TextView tv_itAccount_nickname;
    @BindView(R.id.tv_itAccount_nickname2)
    TextView tv_itAccount_nickname2;
    @BindView(R.id.tv_itAccount_memo)
    TextView tv_itAccount_memo;
    @BindView(R.id.tv_itAccount_id)
    TextView tv_itAccount_id;
    @BindView(R.id.tv_itAccount_id2)
    TextView tv_itAccount_id2;
    @BindView(R.id.tv_news_count)
    TextView tv_news_count;
    @BindView(R.id.tv_fans_count)
    TextView tv_fans_count;
    @BindView(R.id.tv_news)
    TextView tv_news;
    @BindView(R.id.tv_follower)
    TextView tv_follower;
    @BindView(R.id.view_divider_ver)
    View view_divider_ver;
    @BindView(R.id.iv_tag_it)
    ImageView iv_tag_it;
    @BindView(R.id.iv_share)
    ImageView iv_share;
    @BindView(R.id.tv_follow_state)
    TextView tv_follow_state;
    @BindView(R.id.pb_follow)
    ProgressViewMe pb_follow;
    @BindView(R.id.pb_page)
    ProgressViewMe pb_page;
    @BindView(R.id.ll_news_fans)
    LinearLayout ll_news_fans;
    @BindView(R.id.fl_share_placeholder)
    FrameLayout fl_share_placeholder;

    /**
     * Set before a page request is sent and cleared in handleMoreNews on every outcome, so
     * scroll-triggered and retry-triggered loads never overlap.
     */
    private boolean loadingMore;

    /**
     * Stays null until the page-info response parses successfully; the click handlers and
     * showPageInfo check it before use.
     */
    private ITAccountPageEntity accountPage;
    private ITAccountNewsListAdapter newsAdapter;
    /**
     * Two decorations are kept so a theme change can swap between the day and night divider
     * without creating new ones.
     */
    private DividerItemDecoration dividerDecoration;
    private DividerItemDecoration nightDividerDecoration;

    @Override
    protected void initialize(@Nullable Bundle savedInstanceState) {
        // The order matters: views must be bound before initData starts the request. showPageInfo
        // uses newsAdapter, so that response must arrive after initList has created it.
        super.initialize(savedInstanceState);
        setContentViewInternal(R.layout.activity_user_page_it_account, false);
        ButterKnife.bind(this);
        initData();
        setupToolbar();
        initList();
    }

    private void initData() {
        // 初始化数据
        this.accountId = this.getIntent().getIntExtra("itAccountId", 0);
        this.loadPageInfo();
    }

    private void setupToolbar() {
        this.setSupportActionBar(this.toolbar);
        this.getSupportActionBar().setDisplayShowTitleEnabled(false);
        this.toolbar.setTitleTextColor(Color.TRANSPARENT);
        this.toolbar.setNavigationContentDescription(R.string.backward);
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressedSupport();
            }
        });
        // The scroll range is measured once here. It is the header height the app bar can collapse
        // before only the toolbar remains.
        final int scrollRange = SizeUtils.getMeasuredHeight(ll_user_meta) - SizeUtils.getMeasuredHeight(toolbar);
        appbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Worked example with scrollRange 400: offset -100 gives alpha (int)(100/400*255)
                // = 63 and keeps the compact content hidden, since 100 < 200. Offset -250 gives
                // alpha 159 and shows it. Offset -400 or beyond takes the else branch at full
                // opacity. If scrollRange is 0, the test is never true and the toolbar stays fully
                // opaque.
                if (scrollRange > -verticalOffset) {
                    toolbarContentHidden = true;
                    int newAlpha = (int) (-verticalOffset / (float) scrollRange * 255);
                    view_statusBar.getBackground().setAlpha(newAlpha);
                    toolbar.getBackground().setAlpha(newAlpha);
                    if (-verticalOffset >= scrollRange / 2) {
                        toolbarContentHidden = false;
                        rl_toolbar_content.setVisibility(View.VISIBLE);
                    } else {
                        toolbarContentHidden = true;
                        rl_toolbar_content.setVisibility(View.GONE);
                    }
                } else {
                    toolbarContentHidden = false;
                    view_statusBar.getBackground().setAlpha(255);
                    toolbar.getBackground().setAlpha(255);
                    rl_toolbar_content.setAlpha(1.0f);
                    rl_toolbar_content.setVisibility(View.VISIBLE);
                }
                // Called on every offset change because the icon and text colors depend on the
                // toolbarContentHidden value just set.
                updateToolbarStyle();
            }
        });
    }

    private void initList() {
        // The same horizontal margin is passed to both divider decorations.
        int offset = (int) getResources().getDimension(R.dimen.common_margin_left_right);
        this.dividerDecoration = new DividerItemDecoration(context, 1, R.drawable.line_divider, offset, offset);
        this.nightDividerDecoration = new DividerItemDecoration(context, 1, R.drawable.line_divider_night, offset, offset);
        LinearLayoutManagerWithSmoothScroller layoutManager = new LinearLayoutManagerWithSmoothScroller(this.context, LinearLayoutManager.VERTICAL, false);
        this.mRecyclerView.setLayoutManager(layoutManager);
        // Only one of the two dividers is attached, picked by the current theme;
        // onStatusBarRefresh swaps it later.
        this.mRecyclerView.addItemDecoration(ThemeHelper.getInstance().isColorReverse() ? this.nightDividerDecoration : this.dividerDecoration);
        // The adapter starts with no data; showPageInfo supplies the first batch or an empty view.
        this.newsAdapter = new ITAccountNewsListAdapter(this.context, null);
        this.mRecyclerView.setAdapter(this.newsAdapter);
        this.newsAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Guard shared with the retry listener below, so a load already in flight is not
                // duplicated.
                if (loadingMore) {
                    return;
                }
                loadingMore = true;
                loadMoreNews();
            }
        }, this.mRecyclerView);
        CustomLoadMoreView loadMoreView = new CustomLoadMoreView(ThemeHelper.getInstance().getDescTextColor());
        // Tapping the load-failed footer retries the same cursor request under the same in-flight
        // guard.
        loadMoreView.setLoadFailedClickListener(new CustomLoadMoreView.onLoadMoreViewClickListener() {
            @Override
            public void onClick() {
                if (loadingMore) {
                    return;
                }
                loadingMore = true;
                loadMoreNews();
            }
        });
        this.newsAdapter.setLoadMoreView(loadMoreView);
        // Asks for the next page when the list is within three items of its end, so loading starts
        // before the user reaches the bottom.
        this.newsAdapter.setPreLoadNumber(3);
        this.newsAdapter.setOnItemClickListener(new BaseMultiTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, int position, View view) {
                // getItem can return null for a position outside the data, hence the null check
                // before opening the article.
                ITAccountNewsEntity accountNews = (ITAccountNewsEntity) adapter.getItem(position);
                if (accountNews != null) {
                    NewsInfoActivity.startWithNewsId(activity, accountNews.getNewsId());
                }
            }

            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, int position, View view) {

            }
        });
    }

    private void loadPageInfo() {
        // The account id is appended directly to the configured "itAccountPageInfo" base address.
        String requestUrl = ServerInterfaceHelper.getInstance().get("itAccountPageInfo") + this.accountId;
        Logger.logError("TAG", requestUrl);

        this.pb_page.start();
        ApiRequest.getService().get(requestUrl).enqueue(new Callback<JsonObject>() {
            // Default toast text, kept when the call succeeds at HTTP level but the server gives
            // no usable message.
            private String message = "加载失败";

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Parsing failures fall through to showPageInfo with accountPage still null, which
                // shows the toast instead of the page.
                if (response.isSuccessful() && response.body() != null) {
                    String responseResult = response.body().toString();
                    try {
                        JSONObject jBody = new JSONObject(responseResult);
                        boolean success = jBody.optBoolean("success");
                        String message = jBody.optString("message");
                        JSONObject jContent = jBody.optJSONObject("content");
                        // accountPage is set only when the server reports success, sends a content
                        // object and sends a non-empty account string. A success with an empty
                        // account still ends in the failure toast.
                        if (success && jContent != null) {
                            String accountJson = jContent.optString("account");
                            if (!TextUtils.isEmpty(accountJson)) {
                                accountPage = GsonUtils.fromJson(accountJson, ITAccountPageEntity.class);
                            }
                        } else if (!TextUtils.isEmpty(message)) {
                            this.message = message;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // This refers to the callback's message field, not the local declared inside the
                // try. It holds either the default text or the server's failure message.
                showPageInfo(message);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Transport failures skip parsing and show the user-facing text from ErrorMapper;
                // accountPage is left as it was.
                showPageInfo(ErrorMapper.toApiException(t).userMessage);
            }
        });
    }

    private void loadMoreNews() {
        // The adapter's list is read live, and its last element's id becomes the paging cursor.
        // This assumes at least one item was already loaded.
        final List<ITAccountNewsEntity> newsList = this.newsAdapter.getData();

        String requestUrl = new UrlBuilder(ServerInterfaceHelper.getInstance().get("itAccountPageListMore"))
                .addParam("accountId", this.accountId)
                .addParam("id", newsList.get(newsList.size() - 1).getId())
                .toString();

        Logger.logError("TAG", requestUrl);

        ApiRequest.getService().get(requestUrl).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Stays null on HTTP failure, parse errors or a non-success body. handleMoreNews
                // treats null as a failure and an empty list as the end of the data.
                List<ITAccountNewsEntity> accountNewsList = null;
                if (response.isSuccessful() && response.body() != null) {
                    String responseResult = response.body().toString();
                    try {
                        JSONObject jBody = new JSONObject(responseResult);
                        boolean success = jBody.optBoolean("success");
                        JSONObject jContent = jBody.optJSONObject("content");
                        if (success && jContent != null) {
                            String jNewsList = jContent.optString("newslist");
                            if (!TextUtils.isEmpty(jNewsList)) {
                                Type listType = new TypeToken<List<ITAccountNewsEntity>>() {
                                }.getType();
                                accountNewsList = (List<ITAccountNewsEntity>) GsonUtils.fromJson(jNewsList, listType);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                handleMoreNews(accountNewsList);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                handleMoreNews(null);
            }

            private void handleMoreNews(List<ITAccountNewsEntity> accountNewsList) {
                // Three outcomes: a non-empty list is typed, appended and the footer reset; an
                // empty list shows the end footer; null shows the retry footer. Each path clears
                // loadingMore.
                if (accountNewsList != null) {
                    if (!accountNewsList.isEmpty()) {
                        markItemTypes(accountNewsList);
                        newsAdapter.addData(accountNewsList);
                        newsAdapter.loadMoreComplete();
                    } else {
                        newsAdapter.loadMoreEnd();
                    }
                } else {
                    newsAdapter.loadMoreFail();
                }
                loadingMore = false;
            }
        });
    }

    /**
     * Runs for both success and failure of the page-info request. It stops the spinner first, then
     * fills the header only if accountPage was parsed, otherwise it toasts the message.
     */
    private void showPageInfo(String message) {
        this.pb_page.stop();
        if (this.accountPage != null) {
            ImageLoader.displayImageWithResId(context, accountPage.getAvatarUrl(), this.civ_avatar, R.drawable.avatar_default_cir);
            ImageLoader.displayImageWithResId(context, accountPage.getAvatarUrl(), this.civ_avatar2, R.drawable.avatar_default_cir);
            this.tv_itAccount_nickname.setText(accountPage.getAccountName());
            this.tv_itAccount_nickname2.setText(accountPage.getAccountName());
            // The verified tag is always shown, blue for internal accounts and orange otherwise.
            this.iv_tag_v.setImageResource(accountPage.isInternal() ? R.drawable.ic_tag_v_blue : R.drawable.ic_tag_v_orange);
            this.iv_tag_v.setVisibility(View.VISIBLE);
            this.tv_itAccount_memo.setText(accountPage.getMemo());
            this.tv_itAccount_id.setText("ID：" + accountPage.getAccountId());
            this.tv_itAccount_id2.setText("ID：" + accountPage.getAccountId());

            // News and fan counts are hidden for internal accounts but still written to their
            // views.
            this.ll_news_fans.setVisibility(this.accountPage.isInternal() ? View.GONE : View.VISIBLE);
            this.tv_news_count.setText(String.valueOf(accountPage.getNewsCount()));
            this.tv_fans_count.setText(String.valueOf(accountPage.getFansCount()));

            // The follow button appears only when the account belongs to someone other than the
            // signed-in user. Its initial state comes from FollowUserHelper's local record, not
            // from this response.
            if (!UserInfoController.getInstance().isCurrentUser(accountPage.getUserId())) {
                this.card_follow.setVisibility(View.VISIBLE);
                this.accountPage.setFollowed(FollowUserHelper.getInstance().isFollowedITAccount(accountId));
                updateFollowState();
            }

            List<ITAccountNewsEntity> newsList = accountPage.getNewsList();
            // The first batch is typed before setNewData so the adapter picks the right layouts.
            // With no news, an empty-state view is placed in the list container instead.
            if (newsList != null && !newsList.isEmpty()) {
                markItemTypes(newsList);
                this.newsAdapter.setNewData(newsList);
            } else {
                View view = LoadTipHelper.init(LayoutInflater.from(this.activity), this.fl_list_container)
                        .setTextColor(Color.parseColor("#656565"), Color.WHITE)
                        .make();
                this.newsAdapter.setEmptyView(view);
            }
        } else {
            ToastHelper.showShort(message);
        }
    }

    /**
     * Three cases. In colorReverse themes the icons are light and the text is white. In light
     * themes the icons are dark and the text stays black. Otherwise the style follows
     * toolbarContentHidden: dark icons and black text while the toolbar is clear, light icons and
     * white text once it is opaque.
     */
    private void updateToolbarStyle() {
        boolean isDarkIcon;
        int contentColor = Color.BLACK;
        int naviIconRes = R.drawable.backward_btn_dark;
        if (ThemeHelper.getInstance().isColorReverse()) {
            isDarkIcon = false;
            contentColor = Color.WHITE;
            naviIconRes = R.drawable.backward_btn;
        } else if (ThemeHelper.getInstance().isLightTheme()) {
            isDarkIcon = true;
        } else {
            isDarkIcon = toolbarContentHidden;
            if (!toolbarContentHidden) {
                naviIconRes = R.drawable.backward_btn;
            }
            if (!toolbarContentHidden) {
                contentColor = Color.WHITE;
            }
        }
        toolbar.setNavigationIcon(naviIconRes);
        this.tv_itAccount_nickname2.setTextColor(contentColor);
        this.tv_itAccount_id2.setTextColor(contentColor);
        // Passes 1 when the status bar should use dark icons and 2 otherwise.
        CommonUtils.setStatusBarStyle(ITAccountPageActivity.this, isDarkIcon ? 1 : 2);
    }

    @OnClick(R.id.iv_share)
    public void onShare() {
        // Throttled so repeated taps don't open several share panels.
        if (!ClickThrottleUtils.isClickAllowed()) {
            return;
        }

        if (this.accountPage != null) {
            String itAccountWebCenter = ServerInterfaceHelper.getInstance().get("itAccountWebCenter");
            // Falls back to a built-in base address when no "itAccountWebCenter" value is
            // configured; the account id is appended to form the shared link.
            if (TextUtils.isEmpty(itAccountWebCenter)) {
                itAccountWebCenter = "https://mp.portal.example/account/#/";
            }
            ShareTask.get((BaseActivity) this.activity, 12)
                    .setBottomViewRoot(this.fl_share_placeholder)
                    .setTitle(this.accountPage.getAccountName() + "的IT号主页")
                    .setContent(this.accountPage.getMemo())
                    .setImgUrl(this.accountPage.getAvatarUrl())
                    .setTargetUrl(itAccountWebCenter + this.accountPage.getAccountId())
                    .share();
        }
    }

    @OnClick({R.id.civ_avatar, R.id.civ_avatar2})
    public void onAvatarClick() {
        if (!ClickThrottleUtils.isClickAllowed()) {
            return;
        }

        if (this.accountPage != null) {
            // The picture viewer takes a list, so the single avatar URL is wrapped in a
            // one-element list.
            ArrayList<String> urls = new ArrayList<>();
            urls.add(this.accountPage.getAvatarUrl());
            PictureActivity.startWithDetail(this, this.accountPage.getAvatarUrl(), urls, "头像", "");
        }
    }

    /**
     * Toggles following for this account, although the handler is named onEditInfo.
     */
    @OnClick(R.id.card_follow)
    public void onEditInfo() {
        if (!ClickThrottleUtils.isClickAllowed()) {
            return;
        }

        if (this.accountPage == null) {
            ToastHelper.showShort("页面尚未加载完成");
            return;
        }

        // The spinner replaces the label until the callback arrives, which signals the request is
        // in progress.
        this.pb_follow.start();
        this.tv_follow_state.setVisibility(View.GONE);

        // The state before the tap is captured so the helper knows whether to add or remove the
        // follow, and success can set the opposite value.
        final boolean wasFollowed = this.accountPage.isFollowed();
        FollowUserHelper.getInstance().addDeleteFollowIT(this.context, wasFollowed, this.accountId, new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                // The helper's result and error objects are cast to String, so it must report them
                // as strings.
                onFollowSuccess((String) result);
            }

            @Override
            public void onError(Object error) {
                onFollowFailure((String) error);
            }

            public void onFollowSuccess(String nv) {
                accountPage.setFollowed(!wasFollowed);
                updateFollowState();

                pb_follow.stop();
                tv_follow_state.setVisibility(View.VISIBLE);
                // The toast is chosen from the state just flipped, so it reports the action that
                // succeeded.
                ToastHelper.showShort(accountPage.isFollowed() ? "添加关注成功" : "取消关注成功");
            }

            public void onFollowFailure(String nv) {
                pb_follow.stop();
                tv_follow_state.setVisibility(View.VISIBLE);
                // An empty error message restores the label without a toast.
                if (!TextUtils.isEmpty(nv)) {
                    ToastHelper.showShort(nv);
                }
            }
        });
    }

    private void updateFollowState() {
        // A null accountPage is shown as the not-followed state.
        if (this.accountPage != null && this.accountPage.isFollowed()) {
            this.tv_follow_state.setText("已关注");
            this.tv_follow_state.setTextColor(ThemeHelper.getInstance().getDescTextColor());
            this.tv_follow_state.setCompoundDrawables(null, null, null, null);
        } else {
            int contentColor = ThemeHelper.getInstance().getCoreTextColor();
            this.tv_follow_state.setText("关注");
            this.tv_follow_state.setTextColor(contentColor);
            // The follow icon is tinted with the current text color, and bounds are set because
            // setCompoundDrawables draws nothing without them.
            Drawable drawable = ThemeHelper.getTintDrawable(R.drawable.ic_follow_small, contentColor);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            this.tv_follow_state.setCompoundDrawables(drawable, null, null, null);
        }
    }

    /**
     * Picks each item's layout type before it reaches the adapter. Items with exactly three
     * thumbnails get type 4. All others get 1 or 2 from the "newsListImgTypeRight" setting, which
     * defaults to true and so to type 1.
     */
    private void markItemTypes(List<ITAccountNewsEntity> newsList) {
        boolean showHeadRight = (Boolean) SettingsStore.getValue("newsListImgTypeRight", true);
        for (ITAccountNewsEntity news : newsList) {
            if (news.getThumbs().size() == 3) {
                news.setItemType(4);
            } else {
                news.setItemType(showHeadRight ? 1 : 2);
            }
        }
    }

    @Override
    protected void onStatusBarRefresh() {
        super.onStatusBarRefresh();

        int titleColor = ThemeHelper.getInstance().getCoreTextColor();
        int descColor = ThemeHelper.getInstance().getDescTextColor();

        // 状态栏
        ViewGroup.LayoutParams layoutParams = view_statusBar.getLayoutParams();
        // The placeholder view is resized to the real status bar height so the header content
        // starts below it.
        layoutParams.height = BarUtils.getStatusBarHeight();
        view_statusBar.setLayoutParams(layoutParams);
        view_statusBar.setBackgroundColor(ThemeHelper.getInstance().getColorPrimary());
        toolbar.setBackgroundColor(ThemeHelper.getInstance().getColorPrimary());
        // Alpha is reset from toolbarContentHidden, because setBackgroundColor replaces the
        // drawable whose alpha the offset listener had been changing. The two values match the
        // listener's extremes.
        view_statusBar.getBackground().setAlpha(toolbarContentHidden ? 0 : 255);
        toolbar.getBackground().setAlpha(toolbarContentHidden ? 0 : 255);

        // Both decorations are removed before one is added, so repeated theme changes never stack
        // dividers.
        mRecyclerView.removeItemDecoration(this.dividerDecoration);
        mRecyclerView.removeItemDecoration(this.nightDividerDecoration);
        mRecyclerView.addItemDecoration(ThemeHelper.getInstance().isColorReverse() ? nightDividerDecoration : dividerDecoration);

        // 主体视图
        rl_container.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        appbar.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        // The theme's default navigation icon is set here; updateToolbarStyle replaces it on the
        // next offset change.
        toolbar.setNavigationIcon(ThemeHelper.getInstance().getToolbarNaviIconRes());
        toolbar.setTitleTextAppearance(getApplicationContext(), ThemeHelper.getInstance().getToolbarTitleAppearance());

        view_divider.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundGreyColor());
        iv_share.setImageResource(ThemeHelper.getInstance().isNightMode() ? R.drawable.web_share : R.drawable.web_share_dark);

        iv_tag_it.setImageResource(ThemeHelper.getInstance().isNightMode() ? R.drawable.it_tag_it_night : R.drawable.it_tag_it);
        tv_itAccount_nickname.setTextColor(titleColor);
        tv_itAccount_memo.setTextColor(descColor);
        tv_itAccount_id.setTextColor(descColor);
        tv_news_count.setTextColor(titleColor);
        tv_fans_count.setTextColor(titleColor);
        tv_news.setTextColor(descColor);
        tv_follower.setTextColor(descColor);
        view_divider_ver.setBackgroundColor(ThemeHelper.getInstance().getLineColor());

        card_follow.setCardBackgroundColor(ThemeHelper.getInstance().getGreyBtnBgColor());
        this.pb_follow.setProgressColor(ThemeHelper.getInstance().getColorAccent());
        this.pb_page.setProgressColor(ThemeHelper.getInstance().getColorAccent());
        // Refreshed so the follow label and its tinted icon pick up the new theme colors.
        updateFollowState();

        // Rebinds all rows so existing items are redrawn in the new theme.
        this.newsAdapter.notifyDataSetChanged();
    }

}
