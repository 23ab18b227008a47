/*
 * Shows one news column as a scrolling list with pull-to-refresh and paging, and handles taps on
 * news rows and on ad or promo rows. `NewsListPresenter` loads the data and calls back through the
 * `NewsListView` methods, such as `showNews`, `showMoreNews`, `showError`, `insertItems` and
 * `replaceItems`. `onCreateView` builds the adapter and presenter, wires the listeners, registers
 * with EventBus and starts the first load for columns flagged to load at once. The lazy-init and
 * visibility callbacks start the first refresh for other columns, and the `initialized` flag keeps
 * that to one request. `handleItemAction` picks a branch from the row bundle's "type" string, then
 * reports the click URLs it gathered.
 */
package com.jalvanex.ithome.ui.fragments;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.collection.LongSparseArray;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.requests.AdTracker;
import com.jalvanex.ithome.requests.EventMessages;
import com.jalvanex.ithome.requests.NewsListPresenter;
import com.jalvanex.ithome.adapters.NewsListAdapter;
import com.jalvanex.ithome.adapters.SlidePagerAdapter;
import com.jalvanex.ithome.base.BaseActivity;
import com.jalvanex.ithome.base.BaseFragment;
import com.jalvanex.ithome.base.BaseMultiTypeAdapter;
import com.jalvanex.ithome.entities.IthomeRssItem;
import com.jalvanex.ithome.entities.LapinContent;
import com.jalvanex.ithome.entities.NewsListEntity;
import com.jalvanex.ithome.entities.listad.JdEntity;
import com.jalvanex.ithome.entities.listad.TencentAdEntity;
import com.jalvanex.ithome.entities.listad.WoSouEntity;
import com.jalvanex.ithome.events.FontChangeEvent;
import com.jalvanex.ithome.events.FontSizeEvent;
import com.jalvanex.ithome.events.HomeRefreshEvent;
import com.jalvanex.ithome.events.NoImageChangedEvent;
import com.jalvanex.ithome.events.ReselectEvent;
import com.jalvanex.ithome.events.ThemeChangeEvent;
import com.jalvanex.ithome.helpers.BottomBarInteractHelper;
import com.jalvanex.ithome.helpers.LapinColumnHelper;
import com.jalvanex.ithome.helpers.LapinLinkTools;
import com.jalvanex.ithome.helpers.LoadFailHelper;
import com.jalvanex.ithome.helpers.ServerInterfaceHelper;
import com.jalvanex.ithome.helpers.ShareTask;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.helpers.UmengHelper;
import com.jalvanex.ithome.helpers.UriJumpHelper;
import com.jalvanex.ithome.ui.DisplaySettingsActivity;
import com.jalvanex.ithome.ui.LapinInfoActivity;
import com.jalvanex.ithome.ui.MainActivity;
import com.jalvanex.ithome.ui.NewsInfoActivity;
import com.jalvanex.ithome.ui.QuanPostActivity;
import com.jalvanex.ithome.ui.WebActivity;
import com.jalvanex.ithome.utils.DialogHelper;
import com.jalvanex.ithome.utils.Analytics;
import com.jalvanex.ithome.utils.HttpHelper;
import com.jalvanex.ithome.utils.LogUtils;
import com.jalvanex.ithome.utils.PrefUtils;
import com.jalvanex.ithome.utils.EdgeGlowHelper;
import com.jalvanex.ithome.views.AutoHorizonScrollRecyclerView;
import com.jalvanex.ithome.views.CustomLoadMoreView;
import com.jalvanex.ithome.views.DividerItemDecoration;
import com.jalvanex.ithome.views.LinearLayoutManagerWithSmoothScroller;
import com.jalvanex.ithome.views.material.ProgressViewMe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class NewsListFragment2 extends BaseFragment implements NewsListPresenter.NewsListView {

    /**
     * Log tag shared by this fragment's log calls.
     */
    private final String tag = "NewsListFragment2";
    private Unbinder unbinder;
    /**
     * Column descriptor taken from the "data" argument. Its name, id and the flags `isJd`,
     * `isNewest` and `isNeedInitAtBeginning` steer loading, paging and click handling.
     */
    private NewsListEntity newsList;
    private NewsListAdapter adapter;
    private NewsListPresenter presenter;
    /**
     * Set once a first refresh has been requested for this column. `onLazyInitView` and
     * `onSupportVisible` check it so they don't request a second one.
     */
    private boolean initialized;

    /**
     * Both dividers are kept so a theme change can swap them. `onChangeMode` and `renderList`
     * remove both and add back exactly one.
     */
    private DividerItemDecoration dividerDay, dividerNight;

    /**
     * Static, so it applies to every instance at once. While it is false, neither `onLazyInitView`
     * nor `onSupportVisible` starts the first refresh of a column.
     */
    public static boolean autoLoad = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        LogUtils.e(tag, "onCreate()");
        super.onCreate(savedInstanceState);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The column arrives as a Serializable under "data". The steps below call methods on it
        // directly.
        newsList = (NewsListEntity) getArguments().getSerializable("data");
        if (newsList != null) {
            LogUtils.e(tag, "onCreateView：" + newsList.getName());
        }
        // The adapter starts empty. The presenter gets the same adapter and column, so later data
        // reaches the list both through the view callbacks and through the adapter it holds.
        adapter = new NewsListAdapter(getActivity(), new ArrayList<IthomeRssItem>(), newsList);
        presenter = new NewsListPresenter(getContext(), this, newsList, adapter);
        // One dimension serves as both the left and the right inset of the day and night dividers.
        int leftRight = (int) getResources().getDimension(R.dimen.common_margin_left_right);
        dividerDay = new DividerItemDecoration(getContext(), 1,
                R.drawable.line_divider, leftRight, leftRight);
        dividerNight = new DividerItemDecoration(getContext(), 1,
                R.drawable.line_divider_night, leftRight, leftRight);
        View view = inflater.inflate(R.layout.fragment_news_list, container, false);
        // Binding must come before any use of `mRecyclerView`, `mRefreshLayout` or the other bound
        // views. The returned unbinder is released in `onDestroyView`.
        unbinder = ButterKnife.bind(this, view);

        layoutManager = new LinearLayoutManagerWithSmoothScroller(getContext(), 1, false);
        mRecyclerView.setLayoutManager(layoutManager);

        // The day divider goes on first. The sticky `ThemeChangeEvent`, delivered when this
        // fragment registers with EventBus further down, swaps it for the night one when needed.
        mRecyclerView.addItemDecoration(dividerDay);
        adapter.setOnItemClickListener(new BaseMultiTypeAdapter.OnItemActionListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter1, int position, View view1) {
                IthomeRssItem item = (IthomeRssItem) adapter1.getItem(position);
                // Types 1, 11, 12 and 15 are treated as article rows and opened through
                // `commonNewsClickJump`. Types 6 and 7 go to `handleItemAction`, and every other
                // type ignores the tap.
                switch (item.getItemType()) {
                    case 1:
                    case 11:
                    case 12:
                    case 15:
                        IthomeRssItem.commonNewsClickJump(mActivity, item);
                        // The title is recolored to the description color right away, so the row
                        // looks read without waiting for a rebind.
                        TextView tv_item_title = (TextView) view1.findViewById(R.id.lisItem_textView_title);
                        tv_item_title.setTextColor(ThemeHelper.getInstance().getDescTextColor());
                        // The analytics event is named after the column, so clicks are counted per
                        // column.
                        Analytics.onEvent(mContext, newsList.getName());
                        break;
                    case 6:
                    case 7:
                        handleItemAction(item);
                        break;
                }
            }

            @Override
            public void onItemLongClick(BaseQuickAdapter adapter1, final int position, View view) {
                final IthomeRssItem item = (IthomeRssItem) adapter1.getItem(position);
                switch (item.getItemType()) {
                    case 1:
                    case 11:
                    case 12:
                    case 15:
                        // In columns flagged `isJd`, a long press goes straight to sharing with no
                        // dialog. This branch and the share button both cast the host to
                        // `MainActivity`.
                        if (newsList.isJd()) {
                            ShareTask.shareNews(mActivity, item, ((MainActivity) mActivity).getShareContainer(),
                                    ((MainActivity) mActivity).getShareViewVg());
                            return;
                        }
                        // Otherwise a small dialog offers share and hide. Each button dismisses it
                        // after acting.
                        final Dialog dialog = new Dialog(getActivity(), R.style.dialog_editnickname);
                        dialog.setContentView(R.layout.dialog_longclick_zhiding);
                        TextView tv_share = (TextView) dialog.findViewById(R.id.tv_dialog_longclick_zhiding_share);
                        TextView tv_hide = (TextView) dialog.findViewById(R.id.tv_dialog_longclick_zhiding_hide);
                        tv_hide.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The row is removed only once `hideNews` calls back `onHidden`.
                                // The position removed is the one captured at long-press time.
                                NewsListAdapter.hideNews(mActivity, item, new NewsListAdapter.OnHideListener() {
                                    @Override
                                    public void onHidden() {
                                        adapter.remove(position);

                                        IthomeRssItem item1;
                                        // After a non-pinned row is hidden, the first content row
                                        // is checked and removed if it has type 8. That row is
                                        // index 1 when index 0 is a type 3 or 4 row, else index 0.
                                        // Example: data [type 3, type 8, news, ...] loses index 1.
                                        if (!item.isZhiding()) {
                                            if (((IthomeRssItem) adapter.getData().get(0)).getItemType() == 3 ||
                                                    ((IthomeRssItem) adapter.getData().get(0)).getItemType() == 4) {
                                                item1 = (IthomeRssItem) adapter.getData().get(1);
                                                if (item1.getItemType() == 8) {
                                                    adapter.remove(1);
                                                }
                                            } else {
                                                item1 = (IthomeRssItem) adapter.getData().get(0);
                                                if (item1.getItemType() == 8) {
                                                    adapter.remove(0);
                                                }
                                            }
                                        }
                                    }
                                });
                                dialog.dismiss();
                            }
                        });
                        tv_share.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ShareTask.shareNews(mActivity, item, ((MainActivity) mActivity).getShareContainer(),
                                        ((MainActivity) mActivity).getShareViewVg());
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                        break;
                    case 6:
                    case 7:
                        // A long press on an ad or promo row only shares when its bundle holds a
                        // `LapinContent` under "data". Any other ad ignores the long press.
                        Bundle b = item.getBundle();
                        if (b == null || b.get("data") == null || !(b.get("data") instanceof LapinContent)) {
                            return;
                        }
                        LapinContent content = (LapinContent) b.get("data");
                        UmengHelper.shareLapin(content, getActivity(), ((MainActivity) mActivity).getShareViewVg());
                        break;
                }
            }
        });

        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            LinearLayoutManager linearManager;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The edge-glow color is reapplied on every scroll-state change, so overscroll
                // uses the current accent color after a theme switch.
                EdgeGlowHelper.setEdgeGlowColor(mRecyclerView, ThemeHelper.getInstance().getColorAccent());
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The layout manager is fetched lazily on the first scroll callback and cached in
                // the listener.
                if (linearManager == null) {
                    linearManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                }
                List<String> clickerUrls = new ArrayList<>();
                try {
                    // The null checks below cover positions where nothing is fully visible. Any
                    // exception from the casts or bundle lookups is absorbed by the empty catch.
                    IthomeRssItem item = (IthomeRssItem) adapter.getItem(linearManager.findFirstCompletelyVisibleItemPosition());
                    IthomeRssItem itemBotton = (IthomeRssItem) adapter.getItem(linearManager.findLastCompletelyVisibleItemPosition());

                    // 取屏幕上第一个或最后一个完整可见的 r5 广告上报
                    Bundle bundle1 = null;
                    // The top row wins. Only when the top row is not type 6 or 7 is the bottom row
                    // checked, so a top non-"r5" ad row means no report on that scroll.
                    if (item != null && (item.getItemType() == 6 || item.getItemType() == 7)) {
                        Bundle bundle = item.getBundle();
                        String itemAdType = bundle.getString("type");
                        if ("r5".equals(itemAdType)) {
                            bundle1 = bundle;
                        }
                    } else {
                        if (itemBotton != null && (itemBotton.getItemType() == 6 || itemBotton.getItemType() == 7)) {
                            Bundle bundle = itemBotton.getBundle();
                            String itemAdType = bundle.getString("type");
                            if ("r5".equals(itemAdType)) {
                                bundle1 = bundle;
                            }
                        }
                    }
                    // This runs on every scroll callback while an "r5" ad is fully visible at
                    // either edge. All impression URLs of the first material are gathered, and its
                    // key bytes are turned into a string with the platform default charset. The
                    // key and the click URL are then passed through `Uri.encode` before reporting.
                    if (bundle1 != null) {
                        adapi.proto.Material material = ((adapi.proto.Ad) bundle1.getSerializable("data")).getMaterial(0);
                        for (int i = 0; i < material.getImpressionUrlCount(); i++) {
                            clickerUrls.add(material.getImpressionUrl(i));
                        }
                        String codeKey = new String(material.getKey().toByteArray());
                        codeKey = Uri.encode(codeKey, "utf-8");
                        String encodedClickUrl = material.getClickUrl();
                        encodedClickUrl = Uri.encode(encodedClickUrl, "utf-8");
                        AdTracker.getInstance().reportImpression(getContext().getApplicationContext(), clickerUrls, codeKey, encodedClickUrl, "ayang");
                    }
                } catch (Exception ignored) {}
            }
        });

        // Carousel rows auto-scroll only while attached to the window, so rows scrolled off screen
        // stop moving. Children with any other id are ignored.
        mRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                switch (view.getId()) {
                    case R.id.rl_jingdu:
                        LogUtils.e("jingdu", ":Attached");
                        AutoHorizonScrollRecyclerView recyclerView = (AutoHorizonScrollRecyclerView)
                                view.findViewById(R.id.rcv_list);
                        if (recyclerView != null) {
                            recyclerView.start(1000, true);
                        }
                        break;
                    case R.id.list_slide_container:
                        // A slide row is expected to hold `vp_slide`. Only its pager adapter is
                        // null-checked before toggling auto-scroll.
                        ViewPager viewPager = (ViewPager) view.findViewById(R.id.vp_slide);
                        SlidePagerAdapter pagerAdapter = (SlidePagerAdapter) viewPager.getAdapter();
                        if (pagerAdapter != null) {
                            pagerAdapter.setAutoScroll(true);
                        }
                        break;
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                switch (view.getId()) {
                    case R.id.rl_jingdu:
                        LogUtils.e("jingdu", ":Detached");
                        AutoHorizonScrollRecyclerView recyclerView = (AutoHorizonScrollRecyclerView)
                                view.findViewById(R.id.rcv_list);
                        if (recyclerView != null) {
                            recyclerView.stop();
                        }
                        break;
                    case R.id.list_slide_container:
                        ViewPager viewPager = (ViewPager) view.findViewById(R.id.vp_slide);
                        SlidePagerAdapter pagerAdapter = (SlidePagerAdapter) viewPager.getAdapter();
                        if (pagerAdapter != null) {
                            pagerAdapter.setAutoScroll(false);
                        }
                        break;
                }
            }
        });

        mRefreshLayout.setColorSchemeColors(ThemeHelper.getInstance().getIthomeRedColor());
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                LogUtils.e(tag, "SwipeRefreshLayout-onRefresh");
                // The flag is read by `postNewsCount` inside `showNews`, where it yields move
                // status 2 when no new items arrive, and is cleared there.
                pullRefreshing = true;
                mRefreshLayout.setRefreshing(true);
                presenter.refresh(false);
            }
        });
        // Column id 102 gets no load-more listener, so it never pages past the first load.
        if (newsList.getId() != 102) {
            adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    // `loadingMore` blocks overlapping page requests. It is cleared only in
                    // `showMoreNews`, and both the scroll trigger and the failed-view retry share
                    // it.
                    if (loadingMore) {
                        return;
                    }
                    loadingMore = true;
                    presenter.loadMore();
                }
            }, mRecyclerView);
            CustomLoadMoreView loadMoreView = new CustomLoadMoreView(
                    ThemeHelper.getInstance().getDescTextColor(Utils.getApp()));
            loadMoreView.setLoadFailedClickListener(new CustomLoadMoreView.onLoadMoreViewClickListener() {
                @Override
                public void onClick() {
                    if (loadingMore) {
                        return;
                    }
                    loadingMore = true;
                    presenter.loadMore();
                }
            });
            adapter.setLoadMoreView(loadMoreView);
            // The adapter asks for the next page when the list is within three items of its end.
            adapter.setPreLoadNumber(3);
        }
        // Registration comes after view binding because the sticky theme handler, delivered at
        // registration, touches the bound views. It also comes before the first load starts.
        EventBus.getDefault().register(this);
        loadInitialData();
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Acts on a tap on an ad or promo row, based on the bundle's "type" string. Each branch opens
     * a page, app or download and may add URLs to `clickerUrls`. After that, every path reports
     * those URLs and logs analytics, and most paths report the click to the presenter at once.
     */
    private void handleItemAction(final IthomeRssItem item) {
        Bundle bundle = item.getBundle();
        if (bundle == null) {
            return;
        }
        // An empty or missing type returns before any reporting. An unrecognized non-empty type
        // still reaches the reporting steps with an empty URL list.
        final String type = bundle.getString("type");
        if (TextUtils.isEmpty(type)) {
            return;
        }
        List<String> clickerUrls = new ArrayList<>();
        // True means the presenter is told about the click right away. The "r5" download and
        // optional branches turn it off and report from a dialog dismiss listener instead, after
        // the user has answered.
        boolean reported = true;
        if ("r".equals(type)) {

            // The legacy ad format is used, and only its first material.
            final adapi.legacy.proto.Material material = ((adapi.legacy.proto.Ad) bundle.getSerializable("data"))
                    .getMaterial(0);
            adapi.legacy.proto.Material.InteractionType adType = material.getInteractionType();
            // A SURFING ad opens its click URL in the in-app browser. A DOWNLOAD ad launches the
            // app if it is installed and otherwise asks before opening the link.
            if (adType == adapi.legacy.proto.Material.InteractionType.SURFING) {
                WebActivity.open((BaseActivity) getActivity(), material.getClickUrl());
            } else if (adType == adapi.legacy.proto.Material.InteractionType.DOWNLOAD) {
                PackageInfo packageInfo = null;
                try {
                    // `getPackageInfo` throws `NameNotFoundException` for a package that isn't
                    // installed, which leaves `packageInfo` null and leads to the download prompt.
                    packageInfo = getContext().getPackageManager().getPackageInfo(material.getAppPackage(), 0);
                } catch (PackageManager.NameNotFoundException ignored) {}
                if (packageInfo != null) {
                    try {
                        // A package with no launcher entry gives a null intent. `startActivity`
                        // then throws, and the empty catch absorbs it.
                        startActivity(getContext().getPackageManager().getLaunchIntentForPackage(material.getAppPackage()));
                    } catch (Exception ignored) {
                    }
                } else {
                    AlertDialog dialog = DialogHelper.createBuilder(getActivity()).setTitle("推广应用")
                            .setMessage("是否下载推广应用？").setPositiveButton("下载", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Uri uri = Uri.parse(material.getClickUrl());
                                                Intent intent = new Intent(
                                                        Intent.ACTION_VIEW, uri);
                                                startActivity(intent);
                                            }
                                        }).run();
                                    } catch (Exception ignored) {
                                    }
                                }
                            }).setNegativeButton("取消", null).create();
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                }
            }
            // The click URL is reported for every legacy interaction type, including ones neither
            // branch above handles.
            clickerUrls.add(material.getClickUrl());
        } else if ("r2".equals(type)) { // 蜗搜广告

            // For this type, adType "1" opens a web page and "2" asks before viewing the click URL
            // externally. Any other value only reports.
            final WoSouEntity woSou = (WoSouEntity) bundle.getSerializable("data");
            String adType = woSou.getAdType();
            if ("1".equals(adType)) {
                WebActivity.open((BaseActivity) getActivity(), woSou.getClick_url());
            } else if ("2".equals(adType)) {
                AlertDialog dialog = DialogHelper.createBuilder(getActivity()).setTitle("推广应用").setMessage("是否下载推广应用？")
                        .setPositiveButton("下载", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            Uri uri = Uri.parse(woSou.getClick_url());
                                            Intent intent = new Intent(
                                                    Intent.ACTION_VIEW, uri);
                                            startActivity(intent);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }).run();
                            }
                        }).setNegativeButton("取消", null).create();
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
            }
            // Every clicker URL the entity carries is added for reporting.
            Collections.addAll(clickerUrls, woSou.getClicker_url());
        } else if ("r3".equals(type)) {  // 京东广告

            // This type only opens the item URL in the in-app browser and adds no click URLs.
            final JdEntity.JDItem jdItem = (JdEntity.JDItem) bundle.getSerializable("data");
            WebActivity.open((BaseActivity) getActivity(), jdItem.getUrl());
        } else if ("r4".equals(type)) {  // 腾讯广告

            // Only the first entry of `data.posid.list` is used. `acttype` 0 opens a web page, and
            // `acttype` 1 either downloads directly or opens a page, depending on a boolean
            // default preference.
            final TencentAdEntity.DataEntity.PosidEntity.ListEntity adData =
                    (TencentAdEntity.DataEntity.PosidEntity.ListEntity) ((TencentAdEntity) bundle.getSerializable("data"))
                            .getData().getPosid().getList().get(0);
            if (adData.getActtype() == 0) {
                WebActivity.open((BaseActivity) getActivity(), adData.getRl());
                // The click URL carries a JSON parameter with all four touch coordinates fixed at
                // "0". Quotes are then replaced with %22, so `{"down_x":"0"` becomes
                // `{%22down_x%22:%220%22`.
                String clickUrl2 = "http://c.gdt.qq.com/gdt_mclick.fcg?viewid="
                        + adData.getViewid() + "&acttype=0&s={\"down_x\":\"0\",\"down_y\":\"0\",\"up_x\":\"0\",\"up_y\":\"0\"}";
                clickUrl2 = clickUrl2.replaceAll("\"", "%22");
                clickerUrls.add(clickUrl2);
            } else if (adData.getActtype() == 1) {
                // When the preference is true (its default is false), a confirmation leads to a
                // direct download. Otherwise the ad opens like `acttype` 0, but the click URL has
                // no `acttype` parameter.
                if (PreferenceManager
                        .getDefaultSharedPreferences(getContext()).getBoolean("tencentAddmNew", false)) {
                    AlertDialog dialog = DialogHelper.createBuilder(getActivity()).setTitle("推广应用").setMessage("是否下载推广应用？")
                            .setPositiveButton("下载", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                String getUrl = "http://c.gdt.qq.com/gdt_mclick.fcg?viewid="
                                                        + adData.getViewid()
                                                        + "&acttype=1&s={\"down_x\":\"0\",\"down_y\":\"0\",\"up_x\":\"0\",\"up_y\":\"0\"}";
                                                getUrl = getUrl.replaceAll("\"", "%22");
                                                // The click request blocks the worker thread for up
                                                // to 15 seconds. Gson maps the reply onto
                                                // `AppDownloadEntity` and returns null for an empty
                                                // reply, which takes the failure toast branch.
                                                String response = HttpHelper.get(getUrl, 15000);
                                                pendingAppDownload = null;
                                                pendingAppDownload = new Gson().fromJson(response, TencentAdEntity.AppDownloadEntity.class);
                                                if (pendingAppDownload == null) {
                                                    // The context is captured before posting and checked
                                                    // inside the posted task, so a fragment already
                                                    // detached shows no toast.
                                                    final Context context = getContext();
                                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if (context != null) {
                                                                Toast.makeText(context, "应用下载失败!", Toast.LENGTH_SHORT).show();
                                                            }
                                                        }
                                                    });
                                                } else {
                                                    // A follow-up report carries the target id and the
                                                    // click id from the reply. The entity then records
                                                    // the target id before the download is queued.
                                                    String reportUrl = "http://c.gdt.qq.com/gdt_trace_a.fcg?actionid=5&targettype=6&tagetid=" + adData.getTargetid() + "&clickid=" + pendingAppDownload.getData().getClickid();
                                                    HttpHelper.get(reportUrl, 15000);
                                                    pendingAppDownload.setTargetId(adData.getTargetid());
                                                    DownloadManager dm = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);
                                                    Uri uri = Uri.parse(pendingAppDownload.getData().getDstlink());
                                                    String packageName = "";
                                                    String dstlink = pendingAppDownload.getData().getDstlink();
                                                    // The package name is the text between "fsname=" and
                                                    // the next "&". Example: "...fsname=com.foo&v=2"
                                                    // gives "com.foo" and the file "com.foo.apk". With
                                                    // no "&" after it, `endIndex` is -1, the name stays
                                                    // empty and the file is "downloadfile.apk".
                                                    int startIndex = dstlink.indexOf("fsname=");
                                                    int endIndex = dstlink.indexOf("&", startIndex);
                                                    startIndex += "fsname=".length();
                                                    if (startIndex < endIndex) {
                                                        packageName = dstlink.substring(startIndex, endIndex);
                                                        pendingAppDownload.getData().setPackageName(packageName);
                                                    }
                                                    String fileName;
                                                    if (TextUtils.isEmpty(packageName)) {
                                                        fileName = "downloadfile.apk";
                                                    } else {
                                                        fileName = packageName + ".apk";
                                                    }
                                                    DownloadManager.Request request = new DownloadManager.Request(uri);
                                                    // The file lands in the app's own external Downloads
                                                    // directory with the APK MIME type, and a
                                                    // notification stays visible until the download
                                                    // completes.
                                                    request.setDestinationInExternalFilesDir(getContext(), Environment.DIRECTORY_DOWNLOADS, fileName);
                                                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                                    request.setMimeType("application/vnd.android.package-archive");
                                                    request.allowScanningByMediaScanner();
                                                    long downloadID = dm.enqueue(request);
                                                    // The download id maps back to its ad entity in a
                                                    // static map, so code outside this instance can find
                                                    // it by id once the download changes state.
                                                    downloadEntities.put(downloadID, pendingAppDownload);
                                                }
                                            } catch (Exception e) {
                                                // Any failure on this thread, such as network,
                                                // parsing or a missing field, ends in the shared
                                                // failure toast.
                                                showDownloadFailedToast();
                                            }
                                        }
                                    }).start();
                                }
                            }).setNegativeButton("取消", null).create();
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                } else {
                    WebActivity.open((BaseActivity) getActivity(), adData.getRl());
                    String clickUrl2 = "http://c.gdt.qq.com/gdt_mclick.fcg?viewid="
                            + adData.getViewid() + "&s={\"down_x\":\"0\",\"down_y\":\"0\",\"up_x\":\"0\",\"up_y\":\"0\"}";
                    clickUrl2 = clickUrl2.replaceAll("\"", "%22");
                    clickerUrls.add(clickUrl2);
                }
            }

        } else if ("r5".equals(type)) {

            // The newer ad format, again using only the first material. Touch coordinates recorded
            // by the adapter replace placeholders in its URLs.
            final adapi.proto.Ad adData = (adapi.proto.Ad) bundle.getSerializable("data");
            final adapi.proto.Material material = adData.getMaterial(0);
            adapi.proto.Material.InteractionType adType = material.getInteractionType();
            if (adType == adapi.proto.Material.InteractionType.SURFING) {
                String url = material.getClickUrl();
                // Each `${...}` placeholder becomes the adapter's recorded touch value. Example:
                // "&dx=${DOWN_X}" with `downX` 120 becomes "&dx=120".
                url = url.replace("${DOWN_X}", String.valueOf(adapter.downX))
                        .replace("${DOWN_Y}", String.valueOf(adapter.downY))
                        .replace("${UP_X}", String.valueOf(adapter.upX))
                        .replace("${UP_Y}", String.valueOf(adapter.upY));
                WebActivity.open((BaseActivity) getActivity(), url);
            } else if (adType == adapi.proto.Material.InteractionType.DOWNLOAD) {
                // Reporting waits for the user's choice here. It becomes immediate only when the
                // app is already installed and gets launched.
                reported = false;
                PackageInfo packageInfo = null;
                try {
                    packageInfo = getContext().getPackageManager().getPackageInfo(material.getAppPackage(), 0);
                } catch (Exception ignored) {}
                if (packageInfo != null) {
                    reported = true;
                    try {
                        startActivity(getContext().getPackageManager().getLaunchIntentForPackage(material.getAppPackage()));
                    } catch (Exception ignored) {
                    }
                } else {
                    AlertDialog dialog = DialogHelper.createBuilder(getActivity()).setTitle("推广应用")
                            .setMessage("是否下载推广应用？").setPositiveButton("下载", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                String url = material.getClickUrl();
                                                url = url.replace("${DOWN_X}", String.valueOf(adapter.downX))
                                                        .replace("${DOWN_Y}", String.valueOf(adapter.downY))
                                                        .replace("${UP_X}", String.valueOf(adapter.upX))
                                                        .replace("${UP_Y}", String.valueOf(adapter.upY));
                                                Uri uri = Uri.parse(url);
                                                Intent intent = new Intent(
                                                        Intent.ACTION_VIEW, uri);
                                                startActivity(intent);
                                            }
                                        }).run();
                                    } catch (Exception ignored) {
                                    }
                                }
                            }).setNegativeButton("取消", null).create();
                    dialog.setCanceledOnTouchOutside(true);
                    // A dismiss listener fires on either button and on an outside touch, so the
                    // presenter hears of the click exactly once per dialog.
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            reportItemClick(item);
                        }
                    });
                    dialog.show();
                }
            } else if (adType == adapi.proto.Material.InteractionType.OPTIONAL) {
                // Optional ads report on dismiss as well. On confirm, the click URL gets
                // coordinates and `${ACCT_TYPE}`=1 substituted, and a worker thread calls it.
                reported = false;
                DialogHelper.createBuilder(getActivity()).setTitle("推广应用").setMessage("是否下载推广应用？")
                        .setPositiveButton("下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String url = material.getClickUrl();
                        url = url.replace("${DOWN_X}", String.valueOf(adapter.downX))
                                .replace("${DOWN_Y}", String.valueOf(adapter.downY))
                                .replace("${UP_X}", String.valueOf(adapter.upX))
                                .replace("${UP_Y}", String.valueOf(adapter.upY))
                                .replace("${ACCT_TYPE}", "1");
                        final String finalUrl = url;
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // A reply with "ret" 0 gives the download link and click id.
                                    // Any other "ret" does nothing, and exceptions end in the
                                    // failure toast.
                                    String clickResponse = HttpHelper.request(finalUrl, 15000);
                                    JSONObject jb = new JSONObject(clickResponse);
                                    int ret = jb.getInt("ret");
                                    if (ret == 0) {
                                        JSONObject data = jb.getJSONObject("data");
                                        String downLink = data.getString("dstlink");
                                        String clickid = data.getString("clickid");
                                        DownloadManager dm = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);
                                        Uri uri = Uri.parse(downLink);
                                        DownloadManager.Request request = new DownloadManager.Request(uri);
                                        // Unlike the other download path, this one always uses the
                                        // fixed name "downloadfile.apk".
                                        request.setDestinationInExternalFilesDir(getContext(), Environment.DIRECTORY_DOWNLOADS, "downloadfile.apk");
                                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                        request.setMimeType("application/vnd.android.package-archive");
                                        request.allowScanningByMediaScanner();
                                        dm.enqueue(request);
                                        // Once the download is queued, every URL of each
                                        // APP_AD_START_DOWNLOAD tracking entry is requested in
                                        // turn. Coordinates and `${CLICKID}` are filled in from
                                        // the reply first.
                                        List<String> beakers = new ArrayList<>();
                                        for (adapi.proto.Tracking willing : adData.getTrackingList()) {
                                            if (willing.getEvent() == adapi.proto.Tracking.Event.APP_AD_START_DOWNLOAD) {
                                                for (String reporter : willing.getUrlList()) {
                                                    reporter = reporter.replace("${DOWN_X}", String.valueOf(adapter.downX))
                                                            .replace("${DOWN_Y}", String.valueOf(adapter.downY))
                                                            .replace("${UP_X}", String.valueOf(adapter.upX))
                                                            .replace("${UP_Y}", String.valueOf(adapter.upY))
                                                            .replace("${CLICKID}", clickid);
                                                    beakers.add(reporter);
                                                }
                                            }
                                        }
                                        for (String beaker : beakers) {
                                            HttpHelper.request(beaker, 15000);
                                        }
                                    }
                                } catch (Exception e) {
                                    showDownloadFailedToast();
                                }
                            }
                        }).start();
                    }
                }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        reportItemClick(item);
                    }
                }).setNegativeButton(R.string.cancel, null).show();
            }
            // Every AD_CLICK tracking URL, with coordinates substituted, is added to the click
            // report at once, whatever the interaction type and before any dialog is answered.
            for (adapi.proto.Tracking willing : adData.getTrackingList()) {
                if (willing.getEvent() == adapi.proto.Tracking.Event.AD_CLICK) {
                    for (String willing0 : willing.getUrlList()) {
                        willing0 = willing0.replace("${DOWN_X}", String.valueOf(adapter.downX))
                                .replace("${DOWN_Y}", String.valueOf(adapter.downY))
                                .replace("${UP_X}", String.valueOf(adapter.upX))
                                .replace("${UP_Y}", String.valueOf(adapter.upY));
                        clickerUrls.add(willing0);
                    }
                }
            }
        } else if (type.startsWith("h")) {
            // For every type starting with "h", the bundle holds a string map whose "ul" entry is
            // the target. An empty or all-digit value opens that article number, and an empty
            // value becomes "0". Example: "123456" opens article 123456.
            Map<String, String> map = (Map<String, String>) bundle.getSerializable("data");
            try {
                String u0 = map.get("ul");
                Pattern pattern = Pattern.compile("[0-9]*");
                Matcher matcher = pattern.matcher(u0);
                if (matcher.matches()) {
                    u0 = TextUtils.isEmpty(u0) ? "0" : u0;
                    int newsNum = Integer.parseInt(u0);
                    NewsInfoActivity.open(mActivity, newsNum);
                } else {
                    String flag = "";
                    String num = "";
                    // The first pattern's group captures two numeric path segments, for example
                    // "/12/345". The second captures three.
                    pattern = Pattern.compile("shop.example/item(/[\\d]*/[\\d]*).htm");
                    matcher = pattern.matcher(u0);
                    Pattern pattern2 = Pattern.compile("forum.example/?[\\w]*?(/[\\d]*/[\\d]*/[\\d]*).htm");
                    Matcher matcher2 = pattern2.matcher(u0);
                    if (matcher.find()) {
                        flag = "lapin";
                        num = matcher.group(1);
                    } else if (matcher2.find()) {
                        flag = "quan";
                        num = matcher2.group(1);
                    }
                    if (!TextUtils.isEmpty(num)) {
                        // Slashes and then leading zeros are removed. Example: "/01/234" gives
                        // "01234" and then "1234", while "/0/0" ends empty and opens nothing.
                        num = num.replaceAll("/", "");
                        while (num.startsWith("0")) {
                            num = num.substring(1);
                        }
                    }
                    switch (flag) {
                        case "lapin":
                            if (!TextUtils.isEmpty(num)) {
                                LapinInfoActivity.open(mActivity, num);
                            }
                            break;
                        case "quan":
                            if (!TextUtils.isEmpty(num)) {
                                // A digit string too long for an int throws here, and the outer
                                // catch absorbs it.
                                QuanPostActivity.open(getActivity(),
                                        Integer.parseInt(num));
                            }
                            break;
                        default:
                            // An "op" value of "0" routes the link through `UriJumpHelper`. Any
                            // other value, including a missing one, hands it to the system with
                            // `ACTION_VIEW`.
                            String openWith = map.get("op");
                            boolean needHandle = false;
                            // 拉品栏目链接：取前缀后第一段路径作为栏目标签，匹配到栏目则切换过去
                            String lapinColumnUrl = ServerInterfaceHelper.getInstance().get("lapinColumnJump");
                            if (u0.startsWith(lapinColumnUrl)) {
                                // Example: with prefix P and link P + "/phone/123", the remainder
                                // is "/phone/123" and the tag is "phone". A known tag posts a
                                // `ColumnJumpEvent` instead of opening the link, and the remainder
                                // needs two slashes to yield a tag.
                                String lapinColumnJump = u0.substring(lapinColumnUrl.length());
                                int firstXgStartIndex = lapinColumnJump.indexOf("/");
                                if (firstXgStartIndex != -1) {
                                    int firstXgEndIndex = lapinColumnJump.indexOf("/", firstXgStartIndex + 1);
                                    if (firstXgEndIndex != -1) {
                                        String className = lapinColumnJump.substring(firstXgStartIndex + 1, firstXgEndIndex);
                                        int columnid = LapinColumnHelper.getInstance().containTag(className);
                                        if (columnid != -1) {
                                            needHandle = true;
                                            EventBus.getDefault().post(new MainActivity.ColumnJumpEvent(columnid));
                                        }
                                    }
                                }
                            }
                            if (needHandle == false) {
                                if (!"0".equals(openWith)) {
                                    Uri uri = Uri.parse(u0);
                                    Intent intent = new Intent(Intent.ACTION_VIEW,
                                            uri);
                                    startActivity(intent);
                                } else {
                                    UriJumpHelper.handleJump(mActivity, u0);
                                }
                            }
                            break;
                    }
                }
            } catch (Exception ignored) {
            }
        } else if (type.equals("c")) {
            // For type "c", the "u" entry is passed to the jump helper. An empty value does
            // nothing besides the reporting below.
            Map<String, String> map = (Map<String, String>) bundle.getSerializable("data");
            String u0 = map.get("u");
            if (!TextUtils.isEmpty(u0)) {
                UriJumpHelper.handleJump(mActivity, u0);
            }
        } else if (type.equals("lapin")) {
            LapinContent content = (LapinContent) bundle.getSerializable("data");
            if (content != null) {
                // The label passed to the click handler depends on whether this column is the
                // newest one.
                String fragmentName = newsList.isNewest() ? "最新栏目信息流广告" : "其它栏目信息流广告";
                LapinLinkTools.clickLapinItem(getActivity(), content, false, fragmentName, "信息流广告");
            }
        }
        // Gathered click URLs are reported for every type, even when the list is empty.
        AdTracker.getInstance().reportClick(clickerUrls);
        if (reported) {
            reportItemClick(item);
        }
        // Types starting with "h" and type "c" log one analytics event. Every other type logs a
        // different one and also posts a `ContextEvent` carrying this fragment's context.
        if (type.startsWith("h") || type.equals("c")) {
            Analytics.onEvent(getContext(), "ListHDClicked", (String) null);
        } else {
            EventBus.getDefault().post(new EventMessages.ContextEvent(getContext()));
            Analytics.onEvent(getContext(), "ListTGClicked", (String) null);
        }
    }

    /**
     * Delegates the click report for a row to the presenter.
     */
    private void reportItemClick(IthomeRssItem item) {
        presenter.reportClick(item);
    }

    /**
     * Posting to the main looper lets worker threads show the toast. The application context keeps
     * it independent of whether this fragment is still attached.
     */
    private void showDownloadFailedToast() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(Utils.getApp(), "应用下载失败!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Only columns flagged to load at creation start here. The newest column refreshes and is
     * marked initialized. Others only call `loadInitial`, so `onLazyInitView` still refreshes them
     * later.
     */
    private void loadInitialData() {
        if (newsList.isNeedInitAtBeginning()) {
            if (newsList.isNewest()) {
                presenter.refresh(true);
                initialized = true;
            } else {
                presenter.loadInitial();
            }
        }
    }

    /**
     * The newest column is only marked initialized, since creation already refreshed it. Other
     * columns refresh with false when `loadInitial` already ran at creation and with true
     * otherwise, and only while `autoLoad` is on and no refresh has been requested yet.
     */
    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        if (newsList.isNewest()) {
            initialized = true;
            return;
        }
        if (autoLoad == true) {
            // 如果是默认列表，那么列表页就已经开始加载了，这里不需要再加载
            if (initialized == false) {
                boolean needInitAtBeginning = newsList.isNeedInitAtBeginning();
                if (needInitAtBeginning) {
                    presenter.refresh(false);
                } else {
                    presenter.refresh(true);
                }
                initialized = true;
            }
        }
    }

    @Override
    public void onSupportVisible() {
        // A column that neither creation nor lazy init refreshed gets its first refresh when it
        // becomes visible. The adapter learns about visibility, and the host's bottom bar is bound
        // to this list's scrolling.
        super.onSupportVisible();
        // 还没加载过的栏目，在可见时加载
        if (autoLoad == true) {
            if (initialized == false) {
                presenter.refresh(true);
                initialized = true;
            }
        }
        adapter.setVisibleToUser(true);
        BottomBarInteractHelper.bind(mRecyclerView, ((MainActivity) getActivity()).getBottomBar());
        // Logs which column was shown, with its name under "listName".
        Analytics.onEvent(mContext, "showList", new String[][]{{"listName", newsList.getName()}});
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        adapter.setVisibleToUser(false);
        // Mirrors `onSupportVisible`, so only the visible column drives the bottom bar.
        BottomBarInteractHelper.unBind(mRecyclerView, ((MainActivity) getActivity()).getBottomBar());
    }

    @Override
    public void onPause() {
        super.onPause();
        // The adapter tracks whether the host is resumed, separately from visibility.
        adapter.setResumed(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        adapter.setResumed(true);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clears the refresh spinner, so it is not still spinning when the fragment comes back.
        mRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering comes before unbinding, so no event handler touches views after they are
        // released.
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
    }

    /**
     * Clears the failure view that `showError` built and hides the reload view, then asks the
     * presenter to refresh again.
     */
    private void retryLoad() {
        rl_failContainer.removeAllViews();
        view_reload.setVisibility(View.GONE);
        presenter.refresh(false);
    }

    @Subscribe
    public void onBottomNavigationReselect(ReselectEvent event) {
        // Only the visible column reacts, and nothing happens while a refresh is already running.
        if (!isSupportVisible()) {
            return;
        }
        if (!mRefreshLayout.isRefreshing()) {
            int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
            // A list far down first jumps to position 5, so the smooth scroll to the top stays
            // short. Example: from position 40, it jumps to 5 and then animates 5 rows.
            if (firstVisiblePosition > 5) {
                mRecyclerView.scrollToPosition(5);
            }
            mRecyclerView.smoothScrollToPosition(0);
            mRefreshLayout.setRefreshing(true);
            pullRefreshing = true;
            // The refresh request waits 500 ms, so the scroll animation runs before new data
            // replaces the rows.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    presenter.refresh(false);
                }
            }, 500);
        }
    }

    @Subscribe
    public void onBackPressed(HomeRefreshEvent event) {
        // This acts only when the fragment is visible, the "homeTopRefresh" preference (default
        // true) is on and the list is scrolled past row 20. It then reuses the reselect behavior.
        if (!isVisible()) {
            return;
        }
        boolean atBottomRefresh = (Boolean) PrefUtils.get(
                "homeTopRefresh", true);
        if (layoutManager.findFirstVisibleItemPosition() > 20 && atBottomRefresh) {
            onBottomNavigationReselect(new ReselectEvent());
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onChangeMode(ThemeChangeEvent event) {
        // Removing both dividers and adding the one for the new mode keeps exactly one attached.
        // Removing a divider that is not attached has no effect.
        mRecyclerView.removeItemDecoration(dividerDay);
        mRecyclerView.removeItemDecoration(dividerNight);
        mRecyclerView.addItemDecoration(event.nightMode ? dividerNight : dividerDay);
        adapter.setNightMode(event.nightMode);
        int colorAccent = ThemeHelper.getInstance().getColorAccent();
        // The loading spinner and the pull-to-refresh colors follow the accent color. The refresh
        // background is a night color in night mode and white otherwise.
        mProgressBar.mProgressDrawable.setColorFilter(colorAccent, PorterDuff.Mode.SRC_OVER);
        mRefreshLayout.setColorSchemeColors(colorAccent);
        mRefreshLayout.setProgressBackgroundColorSchemeColor(event.nightMode ?
                ContextCompat.getColor(getContext(),
                        R.color.swipe_refresh_progress_background) : Color.WHITE);
        // Rows are rebound only when the event asks for it.
        if (event.refreshList) {
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeListImgType(DisplaySettingsActivity.ListImageTypeEvent event) {
        if (adapter != null) {
            // A full rebind when the event asks for one. Otherwise the current night-mode state is
            // re-applied to the adapter.
            if (event.refreshList) {
                adapter.notifyDataSetChanged();
            } else {
                adapter.setNightMode(ThemeHelper.getInstance().isNightMode());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeNoImg(NoImageChangedEvent event) {
        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeFontHaha(FontChangeEvent event) {
        Handler handler = new Handler(Looper.getMainLooper());
        // Rows are rebound after a 500 ms delay rather than at once.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        }, 500);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScrollToTopRefresh(ScrollToTopEvent event) {
        // Only position 101 triggers the scroll-to-top refresh. Any other value is ignored.
        if (event.position == 101) {
            onBottomNavigationReselect(new ReselectEvent());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFontSizeChanged(FontSizeEvent event) {
        // Setting the same adapter again makes the list drop its current row views and bind fresh
        // ones, so text is laid out with the new size.
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * Compares a loaded list with the highest article id saved for the column and posts how many
     * items are newer plus a move status. Nothing is posted on a first load, when no id is saved
     * yet, or for an empty list.
     */
    public static void postNewsCount(int columnId, boolean pullRefreshing, List<IthomeRssItem> list) {
        int lastId = (Integer) PrefUtils.get("newsColumnListLastId" + columnId, 0);
        if (lastId > 0 && list.size() > 0) {   // 保存过historyid
            int newsCount = 0;
            int lastLoadMorePosition = 0;
            boolean isZhiding = false;
            for (int i = 0; i < list.size(); i++) {
                IthomeRssItem item = list.get(i);
                if (item.getNewsid() > lastId) {
                    newsCount++;
                    lastLoadMorePosition = i;
                }
                // Only the last item's "cid" counts. Its value decides whether the second-to-last
                // position is treated like the end of the list.
                if (i == list.size() - 1 && !TextUtils.isEmpty(item.getCid())) { // 最后一项
                    isZhiding = Integer.parseInt(item.getCid()) == 166;
                }
            }
            // Status 1: some items are new, but not all, and the last new one is neither the final
            // item nor just before a final item with cid 166. Status 0: any other case with new
            // items. Status 2: no new items on a pull refresh. Status 3: no new items otherwise.
            // Example: saved id 100, ids [105,103,99,98] gives count 2 and status 1.
            int moveStatus = 3;
            if (newsCount > 0) {
                moveStatus = newsCount != list.size() && lastLoadMorePosition != list.size() - 1
                        && (!isZhiding || lastLoadMorePosition != list.size() - 2) ? 1 : 0;
            } else if (pullRefreshing) {
                moveStatus = 2;
            }
            EventBus.getDefault().post(new NewsFragment.NewsCountEvent(newsCount, moveStatus));
        }
    }

    @Override
    public void showLoading() {
        try {
            if (adapter.getData() == null || adapter.getData().isEmpty()) {
                mRefreshLayout.setVisibility(View.GONE);
                mProgressBar.start();
                return;
            }
            mRefreshLayout.setRefreshing(true);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void showNews(@NonNull List<IthomeRssItem> list, boolean needPostCount) {
        // Counting must run before the saved id is updated below. Otherwise every loaded item
        // would compare against its own batch and count as old.
        postNewsCount(newsList.getId(), pullRefreshing, list);
        // 本次加载后，更新最大的新闻id
        int i = 0;
        // The highest article id in the batch becomes the new saved mark. Because the scan starts
        // from 0, a batch with no positive ids leaves the saved value untouched.
        for (IthomeRssItem item : list) {
            if (item.getNewsid() > i) {
                i = item.getNewsid();
            }
        }
        if (i > 0) {
            PrefUtils.put("newsColumnListLastId" + newsList.getId(), i);
        }
        pullRefreshing = false;
        renderList(list, needPostCount);
    }

    private void renderList(@NonNull List<IthomeRssItem> list, boolean needPostCount) {
        try {
            rl_failContainer.removeAllViews();
            view_reload.setVisibility(View.GONE);
            // Rows already present before the swap are the only case that plays a fade-in, so a
            // list that was empty appears without animation.
            boolean hasCacheData = true;
            if (adapter.getData() == null || adapter.getData().isEmpty()) {
                hasCacheData = false;
            }
            adapter.setNewData(list);
            mRefreshLayout.setVisibility(View.VISIBLE);
            if (hasCacheData) {
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_in_slide);
                mRecyclerView.startAnimation(animation);
            }
            mProgressBar.stop();
            // When the caller asks for it, the refresh spinner is kept on after the list is shown.
            if (needPostCount) {
                mRefreshLayout.setRefreshing(true);
            }
            boolean drawFirst = true;
            // When the first row has type 3 or 4, no divider is drawn above the first item. An
            // empty list throws at this step, and the catch leaves the divider settings as they
            // were.
            if (list.get(0).getItemType() == 3 || list.get(0).getItemType() == 4) {
                drawFirst = false;
            }
            boolean drawFirstUnchanged = dividerDay.isDrawFirst() == drawFirst &&
                    dividerNight.isDrawFirst() == drawFirst;
            // Dividers are updated and reattached only when the draw-first flag actually changes.
            // The one reattached follows `isColorReverse`.
            if (!drawFirstUnchanged) {
                dividerDay.setDrawFirst(drawFirst);
                dividerNight.setDrawFirst(drawFirst);
                mRecyclerView.removeItemDecoration(dividerDay);
                mRecyclerView.removeItemDecoration(dividerNight);
                mRecyclerView.addItemDecoration(
                        ThemeHelper.getInstance().isColorReverse() ? dividerNight : dividerDay);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showMoreNews(List<IthomeRssItem> list) {
        try {
            // A null list marks the page as failed, which shows the retry view. An empty list
            // marks the end of paging, and a non-empty list is appended as a copy. The load-more
            // guard is cleared in all three cases.
            if (list != null) {
                if (list.isEmpty()) {
                    adapter.loadMoreEnd();
                } else {
                    adapter.addData(new ArrayList<>(list));
                    adapter.loadMoreComplete();
                }
            } else {
                adapter.loadMoreFail();
            }
            loadingMore = false;
        } catch (Exception ignored) {}
    }

    @Override
    public void hideLoading() {
        try {
            // Stops both indicators, the full-screen progress bar used for an empty list and the
            // pull-to-refresh spinner.
            mProgressBar.stop();
            mRefreshLayout.setRefreshing(false);
        } catch (Exception ignored) {}
    }

    @Override
    public void showError(int type) {
        try {
            // When rows are already shown, the error only posts a toast event, with a separate
            // message for type 2. An empty list is hidden instead: type 5 gets the network error
            // view and type 2 the server error view. Any other type just leaves the list hidden.
            if (!adapter.getData().isEmpty()) {
                String msg = "网络不给力";
                if (type == 2) {
                    msg = "服务器错误，请稍后再试";
                }
                EventBus.getDefault().post(new MainActivity.ToastEvent(msg));
            } else {
                mRefreshLayout.setVisibility(View.GONE);
                LoadFailHelper.ClickCallback callback = new LoadFailHelper.ClickCallback() {
                    @Override
                    public void onClick() {
                        retryLoad();
                    }
                };
                if (type == 5) {
                    LoadFailHelper.showErrorView(getActivity(), rl_failContainer, view_reload, callback);
                } else if (type == 2) {
                    LoadFailHelper.showServerErrorView(getActivity(), rl_failContainer, view_reload, callback);
                }
            }
        } catch (Exception ignored) {}
    }

    @Override
    public void onRefreshFinished() {
        try {
            // Tells the adapter that a refresh has finished, then stops the spinner.
            adapter.onRefreshFinished();
            mRefreshLayout.setRefreshing(false);
        } catch (Exception ignored) {}
    }

    @Override
    public void insertItems(List<IthomeRssItem> list) {
        try {
            // Each item with a bundle is inserted at its "position" entry, and items without a
            // bundle are skipped. Inserts apply in list order, so later positions are counted in
            // the list as already changed by earlier inserts. A failing item is logged and the
            // loop moves on.
            for (IthomeRssItem item : list) {
                if (item.getBundle() != null) {
                    int position = item.getBundle().getInt("position");
                    try {
                        adapter.insertItem(position, item);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception ignored) {}
    }

    @Override
    public void replaceItems(List<IthomeRssItem> list) {
        try {
            for (IthomeRssItem item : list) {
                if (item.getBundle() != null) {
                    int position = item.getBundle().getInt("position");
                    try {
                        // The identity check skips items already at their slot, so an unchanged
                        // row is not replaced and rebound.
                        if (adapter.getData().get(position) != item) {
                            adapter.replaceItem(position, item);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception ignored) {}
    }

    /**
     * Guards load-more requests. It is set by the load-more triggers and cleared in
     * `showMoreNews`.
     */
    private boolean loadingMore;
    @BindView(R.id.view_reload)
    View view_reload;
    @BindView(R.id.swl_news_list)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.pb_news_list)
    ProgressViewMe mProgressBar;
    @BindView(R.id.list)
    RecyclerView mRecyclerView;
    /**
     * Kept as a field so the reselect and back-to-top handlers can read the first visible
     * position.
     */
    private LinearLayoutManagerWithSmoothScroller layoutManager;
    @BindView(R.id.rl_failContainer)
    RelativeLayout rl_failContainer;

    /**
     * Static map from a `DownloadManager` id to the ad entity whose download it is. The download
     * branch of `handleItemAction` fills it.
     */
    public static LongSparseArray<TencentAdEntity.AppDownloadEntity> downloadEntities = new LongSparseArray<>();

    /**
     * Set by a pull refresh or a reselect, then read and cleared in `showNews`, so only the next
     * delivered list counts as a pull refresh.
     */
    private boolean pullRefreshing;

    /**
     * Holds the entity parsed from a direct-download click reply. It is written on a worker thread
     * just before the download is queued.
     */
    private TencentAdEntity.AppDownloadEntity pendingAppDownload;

    /**
     * Event asking a list to scroll to the top and refresh. This fragment acts on it only when the
     * position is 101.
     */
    public static class ScrollToTopEvent {
        public int position;

        public ScrollToTopEvent(int position) {
            this.position = position;
        }
    }

    /**
     * Plain holder for one page of items, the page number and whether more pages follow.
     */
    public static class NewsListResult {

        public List<IthomeRssItem> items;
        public int page;
        public boolean hasMore;

        public NewsListResult(List<IthomeRssItem> items, int page, boolean hasMore) {
            this.items = items;
            this.page = page;
            this.hasMore = hasMore;
        }
    }

}
