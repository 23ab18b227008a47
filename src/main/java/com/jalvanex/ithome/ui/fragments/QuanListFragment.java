/*
 * Shows a paged list of community posts for one category and sort type, loaded as JSON from a
 * server endpoint. createDataProvider copies the arguments bundle into fields and returns a
 * provider. The provider's loadItems builds a cursor URL through buildQuanUrl, fetches and parses
 * the page, and filters it. On the first page it also groups pinned posts into a QuanTopEntity
 * header and may insert a web item. bindAdapter registers view providers whose style is picked at
 * bind time from useOldStyle, which onCreate and the style-change event both read from
 * SettingsStore. Refreshing is limited to once a minute except for logged-in users with a positive
 * moderator value or isN set.
 */
package com.jalvanex.ithome.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rensadex.multitypeadapter.BaseListFragment;
import com.rensadex.multitypeadapter.MultiTypeAdapter;
import com.rensadex.multitypeadapter.MultiTypeAdapter2;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.account.QuanDataController;
import com.jalvanex.ithome.account.UserInfoController;
import com.jalvanex.ithome.entities.IthomeQuanItem;
import com.jalvanex.ithome.entities.WebListItem;
import com.jalvanex.ithome.entities.provider.QuanTopEntity;
import com.jalvanex.ithome.error.ErrorMapper;
import com.jalvanex.ithome.events.QuanStyleChangedEvent;
import com.jalvanex.ithome.helpers.ServerInterfaceHelper;
import com.jalvanex.ithome.helpers.SkeletonHelper;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.items.FindQuanItemViewOldProvider;
import com.jalvanex.ithome.items.FindQuanItemViewProvider;
import com.jalvanex.ithome.items.FindQuanItemViewProvider2;
import com.jalvanex.ithome.items.TopQuanAdapter;
import com.jalvanex.ithome.items.WebListAdapter;
import com.jalvanex.ithome.ui.MainActivity;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.HttpUtils;
import com.jalvanex.ithome.utils.Logger;
import com.jalvanex.ithome.utils.SettingsStore;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * As its own DataProviderFactory, the fragment fills the fields below from the bundle given to
 * createDataProvider, not from its own arguments in onCreate.
 */
public class QuanListFragment extends SkeletonListFragment implements BaseListFragment.DataProviderFactory {

    /**
     * Values of quanType that buildQuanUrl checks. Publish time and order time share one cursor
     * rule, and any other value gets only the base query on every page.
     */
    public static final int SORT_BY_REPLY_TIME = 0;
    public static final int SORT_BY_PUBLISH_TIME = 1;
    public static final int SORT_BY_VISIT_COUNT = 3;
    public static final int SORT_BY_ORDER_TIME = 5;

    public static final int TYPE_TEN = 10;
    public static final int TYPE_ELEVEN = 11;
    public static final int TYPE_TWELVE = 12;
    public static final int TYPE_THIRTEEN = 13;

    /**
     * Taken from getContext when the provider is created. bindAdapter uses it to choose the
     * MainActivity provider set, and buildQuanUrl uses it for the app version.
     */
    private Context context;

    private int quanType, categoryId, position;
    private boolean loaded;
    private String source;

    /**
     * Optional entry from the bundle, inserted only into a non-empty first page.
     */
    private WebListItem webListItem;
    /**
     * Read in onCreate and again on QuanStyleChangedEvent. Both type selectors read it each time a
     * view type is chosen, so a change needs only a rebind.
     */
    private boolean useOldStyle = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        useOldStyle = (boolean) SettingsStore.getValue("quanOldStyle", false);
    }

    @Override
    public BaseListFragment.DataProvider createDataProvider(Bundle bundle) {

        context = getContext();

        position = bundle.getInt("position");
        quanType = bundle.getInt("quanType");
        categoryId = bundle.getInt("cnId");
        source = bundle.getString("from");

        if (bundle.containsKey("webItem")) {
            webListItem = (WebListItem) bundle.getSerializable("webItem");
        }


        return new BaseListFragment.DataProvider() {
            // Time of the last first-page load that produced at least one non-pinned post. It
            // starts at 0, so the first canRefresh check always passes the time test.
            long lastLoadTime = 0;

            @Override
            public void onLoadingView(View loadingView) {
                super.onLoadingView(loadingView);
                // The post-list skeleton covers the loading view until onReset hides it.
                showSkeleton(SkeletonHelper.getPostListLayout(), loadingView);
            }

            @Override
            public void onReset() {
                hideSkeleton();
            }

            @Override
            public List<Object> loadItems(List<Object> origin, int page, MultiTypeAdapter2 adapter) throws BaseListFragment.LoadException {
                ArrayList<Object> resultList = new ArrayList<>();
                try {
                    String url = buildQuanUrl(origin, page);
                    Logger.logError("TAG", url);
                    // Blocks for up to 10000 ms. Network or parse failures fall to the catch below
                    // and become a LoadException carrying the mapped error code.
                    String json = HttpUtils.fetchWithTimeout(url, 10000);
                    List<IthomeQuanItem> items = new Gson().fromJson(json, new TypeToken<List<IthomeQuanItem>>() {
                    }.getType());
                    // A null parse result yields an empty list rather than an error.
                    if (null != items) {

                        // Filtering runs before the pinned split, so pinned posts are filtered
                        // too.
                        QuanDataController.removeBlockedItems(items);
                        QuanDataController.removeFilteredItems(items);
                        QuanDataController.filterUnsupportedSections(items);

                        List<Object> realList = new ArrayList<>();
                        if (page == 0) {
                            // Pinned posts on the first page are grouped into one header entry
                            List<IthomeQuanItem> tops = new ArrayList<>();
                            for (IthomeQuanItem item : items) {
                                if (!TextUtils.isEmpty(item.getC()) && item.getC().contains("置顶")) {
                                    tops.add(item);
                                } else {
                                    realList.add(item);
                                }
                            }
                            if (!tops.isEmpty()) {
                                resultList.add(new QuanTopEntity(tops));
                            }
                            // A first page made only of pinned posts does not reset the refresh
                            // timer.
                            if (realList.size() > 0) {
                                lastLoadTime = System.currentTimeMillis();
                            }
                        } else {
                            realList.addAll(items);
                        }

                        // Only realList is processed, so pinned posts inside the header are not
                        // passed through processListItem here.
                        for (Object item : realList) {
                            if (item instanceof IthomeQuanItem) {
                                IthomeQuanItem.processListItem((IthomeQuanItem) item);
                            }
                        }

                        // The index is clamped to the last slot, so an out-of-range index puts the
                        // item before the final post. With 5 posts and index 9 it is inserted at
                        // 4. The index counts from the first non-pinned post because the header is
                        // kept apart.
                        if (page == 0 && realList.size() > 0 && webListItem != null) {
                            int index = webListItem.getIndex();
                            realList.add(index > realList.size() - 1 ? realList.size() - 1 : index, webListItem.resetParseTime());
                        }
                        // The pinned header, when present, stays the first row, ahead of the
                        // posts.
                        resultList.addAll(realList);
                    }
                    return resultList;
                } catch (Exception e) {
                    throw new BaseListFragment.LoadException(ErrorMapper.toApiException(e).errorCode);
                }
            }

            @Override
            @SuppressWarnings(value = {"unchecked"})
            public void bindAdapter(MultiTypeAdapter2 adapter) {
                adapter.register(QuanTopEntity.class, new TopQuanAdapter());
                // Only inside MainActivity are the FindQuanItemViewProvider2 listener and a
                // WebListItem renderer registered. Either way, category labels are hidden when
                // source equals QuanListActivity.
                if (context instanceof MainActivity) {
                    adapter.register(IthomeQuanItem.class, MultiTypeAdapter.create(new FindQuanItemViewOldProvider().setHideCategory(TextUtils.equals("QuanListActivity", source)),
                            new FindQuanItemViewProvider2(new FindQuanItemViewProvider2.QuanItemActionListener() {
                                @Override
                                public void onUserManaged(int pos, boolean delete) {
                                    // With two or fewer rows left, more data is requested instead
                                    // of removing the row. Otherwise the row at pos is removed.
                                    // All three listeners below share this rule.
                                    if (adapter.getItems().size() <= 2) {
                                        adapter.requestLoadMore();
                                    } else {
                                        adapter.removeItem(pos);
                                    }
                                }

                                @Override
                                public void onItemDeleted(int pos, boolean reply) {
                                    if (adapter.getItems().size() <= 2) {
                                        adapter.requestLoadMore();
                                    } else {
                                        adapter.removeItem(pos);
                                    }
                                }

                                @Override
                                public void onItemFiltered(int pos) {
                                    if (adapter.getItems().size() <= 2) {
                                        adapter.requestLoadMore();
                                    } else {
                                        adapter.removeItem(pos);
                                    }
                                }

                                @Override
                                public void onItemRestored(int pos, boolean blockUser) {

                                }

                            }).setHideCategory(TextUtils.equals("QuanListActivity", source))).setTypeSelector(new MultiTypeAdapter.ItemTypeSelector() {
                        @Override
                        public int selectType(Object o) {
                            // Returns 1 unless useOldStyle is set, then 0, whatever the item. The
                            // old-style provider is the first one passed to create.
                            return !useOldStyle ? 1 : 0;
                        }
                    }));
                    adapter.register(WebListItem.class, new WebListAdapter(adapter));
                } else {
                    // Same layout choice as above but with FindQuanItemViewProvider and its
                    // listener, and with no WebListItem registration.
                    adapter.register(IthomeQuanItem.class, MultiTypeAdapter.create(new FindQuanItemViewOldProvider().setHideCategory(TextUtils.equals("QuanListActivity", source)),
                            new FindQuanItemViewProvider(new FindQuanItemViewProvider.ItemActionListener() {
                                @Override
                                public void onUserBlocked(int pos, boolean unBlockUser) {
                                    // Same rule as the MainActivity listeners: request more data
                                    // when two or fewer rows remain, else remove the row at pos.
                                    if (adapter.getItems().size() <= 2) {
                                        adapter.requestLoadMore();
                                    } else {
                                        adapter.removeItem(pos);
                                    }
                                }

                                @Override
                                public void onDeleted(int pos, boolean reply) {
                                    if (adapter.getItems().size() <= 2) {
                                        adapter.requestLoadMore();
                                    } else {
                                        adapter.removeItem(pos);
                                    }
                                }

                                @Override
                                public void onDisliked(int pos) {
                                    if (adapter.getItems().size() <= 2) {
                                        adapter.requestLoadMore();
                                    } else {
                                        adapter.removeItem(pos);
                                    }
                                }

                                @Override
                                public void onRestored(int pos, boolean blockUser) {

                                }
                            }).setHideCategory(TextUtils.equals("QuanListActivity", source))).setTypeSelector(new MultiTypeAdapter.ItemTypeSelector() {
                        @Override
                        public int selectType(Object o) {
                            return !useOldStyle ? 1 : 0;
                        }
                    }));
                }
            }

            @Override
            public boolean canRefresh() {
                // getUserInfo is read only after isLoggedIn returns true, because of short-circuit
                // evaluation.
                boolean master = UserInfoController.getInstance().isLoggedIn() && (UserInfoController.getInstance().getUserInfo().getModerator() > 0
                        || UserInfoController.getInstance().getUserInfo().isN());
                // Example: a last load 45000 ms ago fails the test, while one 60000 ms ago passes.
                // abs lets a clock moved back by more than a minute still refresh.
                return master || Math.abs(System.currentTimeMillis() - lastLoadTime) >= 1000 * 60;
            }

            @Override
            public View createTipView(LayoutInflater inflater, ViewGroup container, boolean isReload, int resultCode) {
                // Only the first empty result gets the custom empty-list tip. Reloads use the base
                // tip for resultCode.
                if (!isReload) {
                    View view = inflater.inflate(R.layout.empty_tip_layout, container, false);
                    // The icon is dimmed to 0.7 alpha under the reversed color theme.
                    view.findViewById(R.id.iv_tip).setAlpha(!ThemeHelper.getInstance().isColorReverse() ? 1.0f : 0.7f);
                    TextView tv = (TextView) view.findViewById(R.id.tv_tip);
                    tv.setText("暂无帖子");
                    tv.setTextColor(ThemeHelper.getInstance().getCoreTextColor(getContext()));
                    return view;
                } else {
                    return super.createTipView(inflater, container, isReload, resultCode);
                }
            }
        };
    }

    private String buildQuanUrl(List<Object> origin, int page) {
        // Base query shared by every page. Page-specific cursor parameters are appended below.
        String url = ServerInterfaceHelper.getInstance().get("quanPostList") + "?categoryid=" + this.categoryId
                + "&type=" + this.quanType + "&appver=" + CommonUtils.getVersionNumber(context);
        try {
            // A first page of pinned posts only ends in their header entry; its last post is the key.
            Object last = origin.isEmpty() ? null : origin.get(origin.size() - 1);
            if (last instanceof QuanTopEntity) {
                List<IthomeQuanItem> tops = ((QuanTopEntity) last).getItems();
                last = tops.get(tops.size() - 1);
            }
            // On later pages the cursor is the last loaded post's value for the sort key: reply
            // time, publish time or visit count. Page 0 sends the same keys with empty values.
            switch (quanType) {
                case SORT_BY_REPLY_TIME:
                    if (page == 0) {
                        url += "&orderTime&visistCount&pageLength";
                    } else {
                        // Assumes the last item is an IthomeQuanItem. If it is not, or origin is
                        // empty, the exception is logged and rethrown so the load fails instead of
                        // repeating the first page.
                        long lastRt = CommonUtils.toMillis(((IthomeQuanItem) last).getRt());
                        // Example: if getRt converts to 123456, the query gains orderTime=123456
                        // with visistCount and pageLength left empty.
                        url += "&orderTime=" + lastRt + "&visistCount&pageLength";
                    }
                    break;
                case SORT_BY_PUBLISH_TIME:
                // Publish-time and order-time sorting both page by the post's getPt value.
                case SORT_BY_ORDER_TIME:
                    if (page == 0) {
                        url += "&orderTime&visistCount&pageLength";
                    } else {
                        long lastRt = CommonUtils.toMillis(((IthomeQuanItem) last).getPt());
                        url += "&orderTime=" + lastRt + "&visistCount&pageLength";
                    }
                    break;
                case SORT_BY_VISIT_COUNT:
                    if (page == 0) {
                        url += "&orderTime&visistCount&pageLength";
                    } else {
                        long lastVc = (long) ((IthomeQuanItem) last).getVc();
                        // Visit-count sorting fills visistCount and leaves orderTime empty, the
                        // reverse of the time sorts.
                        url += "&visistCount=" + lastVc + "&orderTime&pageLength";
                    }
                    break;
            }
        } catch (Exception e) {
            Logger.logError("FindQuanListFragment", "Exception：getUrl()：" + e.getMessage());
            // Wrapping in IllegalStateException lets the catch in loadItems map it to a
            // LoadException.
            throw new IllegalStateException(e);
        }
        return url;
    }

    /**
     * Delivered on the main thread, so the adapter can be notified directly. A full notify rebinds
     * every row so the type selectors pick up the new setting.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeQuanStyle(QuanStyleChangedEvent event) {
        useOldStyle = (boolean) SettingsStore.getValue("quanOldStyle", false);
        RecyclerView recyclerView = getRecyclerView();
        // The list view or its adapter may not exist when the event arrives, so both are checked
        // before notifying.
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }
}
