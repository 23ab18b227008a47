/*
 * Shows a paged keyword-subscription news feed inside the main activity, loaded through a
 * MultiTypeListHelper data provider that this fragment creates. On page 0 the provider builds a
 * header: a login prompt for guests, or the user's followed accounts and keywords, switching to
 * the hot keyword list when both come back empty. It then fetches news, and requests the hot feed
 * instead when the personal request returns no list. Filtered and disliked items are dropped, and
 * page 0 is written to a cache file that loadCachedItems reads back. EventBus handlers for keyword
 * changes, login and logout clear the adapter captured in bindAdapter and request a new load.
 */
package com.jalvanex.ithome.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.google.gson.reflect.TypeToken;
import com.rensadex.multitypeadapter.MultiTypeAdapter2;
import com.rensadex.multitypeadapter.MultiTypeListHelper;
import com.rensadex.multitypeadapter.MultiTypeAdapter;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.account.KeywordController;
import com.jalvanex.ithome.account.UserInfoController;
import com.jalvanex.ithome.base.BaseActivity;
import com.jalvanex.ithome.entities.CommonEmptyEntity;
import com.jalvanex.ithome.entities.ITAccountEntity;
import com.jalvanex.ithome.entities.IthomeRssItem;
import com.jalvanex.ithome.entities.KeywordEntity;
import com.jalvanex.ithome.entities.KeywordItem;
import com.jalvanex.ithome.entities.NewsListEntity;
import com.jalvanex.ithome.error.ErrorMapper;
import com.jalvanex.ithome.events.BackPressedEvent;
import com.jalvanex.ithome.events.BottomNavigationReselectEvent;
import com.jalvanex.ithome.helpers.ApiRequest;
import com.jalvanex.ithome.helpers.BottomBarInteractHelper;
import com.jalvanex.ithome.helpers.NewsListFilterKeywordHelper;
import com.jalvanex.ithome.helpers.ServerInterfaceHelper;
import com.jalvanex.ithome.helpers.SkeletonHelper;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.items.KeywordHeaderViewProvider;
import com.jalvanex.ithome.items.KeywordLoginProvider;
import com.jalvanex.ithome.items.NewsItemAdapter;
import com.jalvanex.ithome.items.NewsListItemViewProvider;
import com.jalvanex.ithome.ui.DisplaySettingsActivity;
import com.jalvanex.ithome.ui.KeywordManageActivity;
import com.jalvanex.ithome.ui.KeywordSearchActivity;
import com.jalvanex.ithome.ui.MainActivity;
import com.jalvanex.ithome.ui.UserCenterActivity;
import com.jalvanex.ithome.utils.CachePaths;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.CryptoUtil;
import com.jalvanex.ithome.utils.HttpUtils;
import com.jalvanex.ithome.utils.Logger;
import com.jalvanex.ithome.utils.SettingsStore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KeywordSubscribeFragment extends BaseListFragment implements MultiTypeListHelper.DataProviderFactory {

    /**
     * Tag for the request URL that fetchNews logs.
     */
    private String logTag = "KeywordSubscribeFragment";
    /**
     * Column descriptor, read lazily from the "columnApi" bundle argument; its id keys the cache
     * path, the new-items event and the stored last news id.
     */
    private NewsListEntity columnEntity;

    /**
     * Set in onSetupContent and used only to attach and detach the bottom bar; stays null before
     * that, which the visibility callbacks check.
     */
    private RecyclerView recyclerView2;
    /**
     * First adapter handed to bindAdapter; reloadList does nothing until this is set.
     */
    private MultiTypeAdapter2 adapter2;

    @Override
    public void onSetupContent(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onSetupContent(inflater, container, savedInstanceState);
        recyclerView2 = getRootView().findViewById(R.id.rcv_list);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onVisible() {
        // The context is cast to MainActivity, so binding only works while the fragment is hosted
        // there.
        if (recyclerView2 != null && getContext() != null) {
            BottomBarInteractHelper.bind(recyclerView2, ((MainActivity) getContext()).getBottomBar());
        }
    }

    @Override
    public void onInvisible() {
        // Mirrors onVisible so the bottom bar stops reacting to this list's scrolling while the
        // fragment is hidden.
        if (recyclerView2 != null && getContext() != null) {
            BottomBarInteractHelper.unBind(recyclerView2, ((MainActivity) getContext()).getBottomBar());
        }
    }

    @Subscribe
    public void onBackPressed(BackPressedEvent event) {
        // Every registered fragment gets the event, so only the visible one acts on it.
        if (!isSupportVisible()) return;
        try {
            // The setting defaults to true; any failure, such as a stored value of another type,
            // is swallowed and the back press is ignored here.
            boolean homeTopRefresh = (boolean) SettingsStore.getValue("homeTopRefresh", true);
            // Refreshes only when scrolled well down: first visible position 5 does nothing,
            // position 12 triggers a refresh.
            if (getFirstVisiblePosition() > 10 && homeTopRefresh) {
                refresh(true);
            }
        } catch (Exception ignored) {
        }
    }

    @Subscribe
    public void onBottomNavigationReselect(BottomNavigationReselectEvent event) {
        if (!isSupportVisible()) return;
        // Unlike the back press, reselecting the tab refreshes whatever the scroll position or
        // setting.
        refresh(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddDelKeyword(KeywordController.KeywordAddedEvent event) {
        // Any keyword add or delete changes both the header and the feed, so the whole list is
        // rebuilt.
        reloadList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginFinished(UserCenterActivity.LoginResultEvent event) {
        // loadItems sets MainActivity.isLaunching to true; the reload happens only while that flag
        // is set and the login succeeded.
        if (event.success && MainActivity.isLaunching) {
            reloadList();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(UserInfoController.LogoutCompletedEvent logoutEvent) {
        if (MainActivity.isLaunching) {
            reloadList();
        }
    }

    /**
     * Clears before requesting a load so the new header and news replace the old entries instead
     * of being appended after them.
     */
    private void reloadList() {
        if (adapter2 != null) {
            adapter2.clearItems();
            adapter2.requestLoadMore();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeListImgType(DisplaySettingsActivity.ListImgTypeEvent event) {
        // This is the list adapter inherited from the base class, not adapter2.
        if (adapter != null) {
            if (event.refreshListSpace) {
                adapter.notifyDataSetChanged();
            } else {
                // The right-image style maps to list style 1 and any other to 0; spacing-only
                // changes just redraw the existing rows.
                int listType = event.rightImgType ? 1 : 0;
                adapter.setListStyle(listType);
            }
        }
    }

    @Override
    public MultiTypeListHelper.DataProvider createDataProvider(final Bundle bundle) {

        // The provider keeps cachePath and showHot between calls, so decisions made on page 0
        // carry over to later pages.
        return new MultiTypeListHelper.DataProvider() {

            // Set by each loadItems call; before the first one it is null, and loadCachedItems
            // reads it.
            String cachePath;
            // Decided only on page 0 and reused for later pages, so paging continues on the same
            // feed (hot or personal) that page 0 used.
            boolean showHot;

            @Override
            public void onLoadingView(View maskLayout) {
                super.onLoadingView(maskLayout);
                if (columnEntity == null)
                    columnEntity = (NewsListEntity) bundle.getSerializable("columnApi");
                showSkeleton(SkeletonHelper.getNewsListLayout(columnEntity), maskLayout);
            }

            @Override
            public void onReset() {
                hideSkeleton();
            }

            @Override
            public List<Object> loadItems(List<Object> items, int pageNum, MultiTypeAdapter2 adapter) throws MultiTypeListHelper.LoadException {
                // Raises the flag that the login and logout handlers require before reloading.
                MainActivity.isLaunching = true;
                if (columnEntity == null)
                    columnEntity = (NewsListEntity) bundle.getSerializable("columnApi");
                cachePath = CachePaths.getNlisCachePath(getContext(), columnEntity.getId());

                KeywordEntity keywordEntity = null;
                CommonEmptyEntity loginEntity = null;
                try {
                    // Header entities are built only for page 0; on later pages both stay null and
                    // buildItems adds news alone.
                    if (pageNum == 0) {
                        if (UserInfoController.getInstance().isLoggedIn()) {
                            keywordEntity = fetchKeywordEntity(false);
                            // No subscribed keywords means the hot news feed, even when the user
                            // follows accounts.
                            showHot = keywordEntity.getKeyWordList().isEmpty();
                            // When getAllList is empty, the header is rebuilt from the hot keyword
                            // endpoint and marked as hot.
                            if (keywordEntity.getAllList().isEmpty()) {
                                showHot = true;
                                keywordEntity = fetchKeywordEntity(true);
                                keywordEntity.setHotKeyword(true);
                            }
                        } else {
                            // Guests get the login prompt entity and the hot news feed.
                            loginEntity = new CommonEmptyEntity();
                            showHot = true;
                        }
                    }
                    List<IthomeRssItem> newslist = fetchNews(items, pageNum, showHot);
                    // fetchNews returns null only when the response is null or not successful; an
                    // empty list is kept, so an empty personal feed is not replaced by hot news.
                    if (newslist == null) {
                        newslist = fetchNews(items, pageNum, true);
                        if (keywordEntity != null) {
                            keywordEntity.setHotNews(true);
                        }
                    }
                    return buildItems(loginEntity, keywordEntity, newslist, pageNum);
                } catch (Exception e) {
                    // Any failure, including one from the hot-feed retry, surfaces to the list
                    // helper as a LoadException carrying the mapped error code.
                    throw new MultiTypeListHelper.LoadException(ErrorMapper.toApiException(e).code);
                }
            }

            @NonNull
            private List<Object> buildItems(CommonEmptyEntity loginEntity, KeywordEntity keywordEntity, List<IthomeRssItem> newsItems, int pageNum) {
                List<Object> items = new ArrayList<>();
                if (loginEntity != null) {
                    items.add(loginEntity);
                }
                if (keywordEntity != null) {
                    items.add(keywordEntity);
                }
                if (newsItems != null && newsItems.size() > 0) {
                    // If filtering throws, the error is printed and the list keeps whatever was
                    // already removed.
                    try {
                        Iterator<IthomeRssItem> iterator = newsItems.iterator();
                        while (iterator.hasNext()) {
                            IthomeRssItem item = iterator.next();
                            if (item == null) continue;
                            // An item is dropped if it matches a filter keyword for its category
                            // or was disliked.
                            boolean excluded = NewsListFilterKeywordHelper.getInstance().hasFilterKwd(item, item.getCid());
                            if (NewsListFilterKeywordHelper.getInstance().hasDislike(item)) {
                                excluded = true;
                            }
                            if (excluded) {
                                iterator.remove();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Only page 0 announces new items, using the inherited refreshRequested flag,
                    // and records the first remaining news id.
                    if (pageNum == 0) {
                        NewsListFragment.postNewItemsEvent(columnEntity.getId(), refreshRequested, newsItems);
                        if (!newsItems.isEmpty()) {
                            // The key combines prefix and column id, so column 5 stores under
                            // "newsColumnListLastId5".
                            SettingsStore.putValue("newsColumnListLastId" + columnEntity.getId(), newsItems.get(0).getNewsid());
                        }
                    }
                    items.addAll(newsItems);
                }
                return items;
            }

            // Makes two independent requests, each with its own catch, so a failed
            // followed-accounts call still lets the keyword list load; if both fail an entity with
            // neither list set is returned.
            private KeywordEntity fetchKeywordEntity(boolean isHot) {
                KeywordEntity keywordEntity = new KeywordEntity();
                try {
                    // The user id is encrypted and appended directly to the followed-accounts URL.
                    String url = ServerInterfaceHelper.getInstance().get("itAccountFollowAllAccount") + CryptoUtil.encrypt(String.valueOf(UserInfoController.getInstance().getUserId()), "ENCRYPTION_KEY");
                    String result = ApiRequest.getStringSync(url);
                    JSONObject jsonObject = new JSONObject(result);
                    boolean success = jsonObject.optBoolean("success");
                    JSONObject content = jsonObject.optJSONObject("content");
                    if (success && content != null) {
                        // A missing "followuserlist" array throws here and is caught, leaving the
                        // account list unset.
                        String jsonData = content.optJSONArray("followuserlist").toString();
                        List<ITAccountEntity> list = GsonUtils.fromJson(jsonData, new TypeToken<List<ITAccountEntity>>(){}.getType());
                        if (list != null && !list.isEmpty()) {
                            keywordEntity.setItAccountList(list);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // isHot selects the hot keyword list instead of the user's own subscriptions;
                    // both send the user hash as a query parameter.
                    String url = ServerInterfaceHelper.getInstance().get(isHot ? "keywordSubscribeHotList" : "keywordSubscribeGet") + "?userHash=" + UserInfoController.getInstance().buildUserHash(true);
                    String result = ApiRequest.getStringSync(url);
                    JSONObject jsonObject = new JSONObject(result);
                    boolean success = jsonObject.optBoolean("success");
                    JSONObject content = jsonObject.optJSONObject("content");
                    if (success && content != null) {
                        String jsonData = content.optJSONArray("list").toString();
                        List<KeywordItem> list = GsonUtils.fromJson(jsonData, new TypeToken<List<KeywordItem>>(){}.getType());
                        if (list != null && !list.isEmpty()) {
                            keywordEntity.setKeyWordList(list);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return keywordEntity;
            }

            // Pages by the order time of the last item already shown: hot URLs end in "/0" then
            // "/" plus millis, personal URLs use "?ot=0" then "?ot=" plus millis.
            private List<IthomeRssItem> fetchNews(List<Object> currentItems, int pageNum, boolean hotKeyword) throws Exception {
                List<IthomeRssItem> newsItems = null;

                String url = ServerInterfaceHelper.getInstance().get(hotKeyword ? "keywordSubscribeHotNewsList" : "keywordSubscribeNewsList");
                if (pageNum != 0) {
                    // Assumes the last current item is a news item, which holds when news is
                    // appended after the header entities.
                    IthomeRssItem item = (IthomeRssItem) currentItems.get(currentItems.size() - 1);
                    long orderTime = CommonUtils.toMillis(item.getOrderdate());
                    url += (hotKeyword ? "/" : "?ot=") + orderTime;
                } else {
                    url += hotKeyword ? "/0" : "?ot=0";
                }
                // The user hash is appended with "&" only to the personal feed, whose URL already
                // carries "?ot=".
                if (UserInfoController.getInstance().isLoggedIn() && !hotKeyword) {
                    url += "&userHash=" + UserInfoController.getInstance().getUserHashOrCredentials();
                }
                // The user hash authenticates the request, so it is masked in the log
                Logger.e(logTag, "getNewsList: " + url.replaceAll("userHash=[^&]*", "userHash=***"));
                // A null result leaves newsItems null, which makes loadItems fall back to the hot
                // feed.
                String result = HttpUtils.fetchString(url);
                if (result != null) {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject content = jsonObject.optJSONObject("content");
                    boolean success = jsonObject.optBoolean("success");
                    if (success && content != null) {
                        String newslist = content.optString("newslist");
                        newsItems = parseNewsList(newslist);
                        // Only page 0 is cached, overwriting the file at the path loadItems
                        // computed.
                        if (pageNum == 0 && !TextUtils.isEmpty(cachePath)) {
                            HttpUtils.saveStringToFile(GsonUtils.toJson(newsItems), cachePath);
                        }
                    }
                }
                return newsItems;
            }

            @Override
            public void bindAdapter(final MultiTypeAdapter2 adapter) {
                if (adapter2 == null) {
                    adapter2 = adapter;
                }
                adapter.register(CommonEmptyEntity.class, new KeywordLoginProvider(new KeywordLoginProvider.OnLoginClickListener() {
                    @Override
                    public void onLogin() {
                        if (!UserInfoController.getInstance().isLoggedIn()) {
                            // Request code 10; the callback reloads only if the user actually
                            // ended up logged in.
                            BaseActivity.requestLoginForResult((BaseActivity) getActivity(), 10, "关键词订阅", 0, new BaseActivity.ActivityResultCallback() {
                                @Override
                                public void onResult(int resultCode, Intent data) {
                                    if (UserInfoController.getInstance().isLoggedIn()) {
                                        reloadList();
                                    }
                                }
                            });
                        }
                    }
                }));
                adapter.register(KeywordEntity.class, new KeywordHeaderViewProvider(new KeywordHeaderViewProvider.KeywordActionListener() {
                    @Override
                    public void onSearchClick() {
                        KeywordSearchActivity.start(getActivity());
                    }

                    @Override
                    public void onManageClick() {
                        KeywordManageActivity.start(getActivity());
                    }

                    @Override
                    public void onExtraClick() {
                    }
                }));
                // News items have two layouts, chosen per item by the selector below.
                adapter.register(IthomeRssItem.class,
                        MultiTypeAdapter.create(new NewsListItemViewProvider(((BaseActivity) getActivity()))
                        .setItemStyle(180)
                        .setItemListener(adapter)
                        .setShareContainer(((MainActivity) getActivity()).getMainLayout())
                        .setShareOverlay(((MainActivity) getActivity()).getShareViewVg()),
                        new NewsItemAdapter(((BaseActivity) getActivity()))
                                .setLayoutResId(180)
                                .setExtraProvider(adapter)
                                .setShareContainer(((MainActivity) getActivity()).getMainLayout())
                                .setShareAnchor(((MainActivity) getActivity()).getShareViewVg())
                        ).setTypeSelector(new MultiTypeAdapter.ItemTypeSelector() {
                    // Items with images use the second provider
                    @Override
                    public int selectType(Object item) {
                        IthomeRssItem rssItem = (IthomeRssItem) item;
                        // A null or empty image list selects provider 0.
                        if (rssItem.getImglist() != null && rssItem.getImglist().size() > 0) {
                            return 1;
                        }
                        return 0;
                    }
                })
                );
            }

            @Override
            public List<Object> loadCachedItems(MultiTypeAdapter2 adapter) {
                List<IthomeRssItem> itemList = null;
                List<Object> items = null;
                try {
                    String jsonData = HttpUtils.readFileToString(cachePath);
                    List<IthomeRssItem> parsed = GsonUtils.fromJson(jsonData, new TypeToken<List<IthomeRssItem>>(){}.getType());
                    itemList = parsed;
                    items = buildItems(null, null, itemList, 0);
                } catch (Exception ignored) {
                }
                return items;
            }

            @Override
            public View createTipView(LayoutInflater inflater, ViewGroup parent, boolean loading, int pageNum) {
                // When not loading, shows a themed empty tip; while loading, the default tip view
                // is used.
                if (!loading) {
                    View view = inflater.inflate(R.layout.empty_tip_layout, parent, false);
                    view.findViewById(R.id.iv_tip).setAlpha(ThemeHelper.getInstance().getImgAlpha());
                    ((TextView) view.findViewById(R.id.tv_tip)).setTextColor(ThemeHelper.getInstance().getCoreTextColor(getContext()));
                    ((TextView) view.findViewById(R.id.tv_tip)).setText("暂无数据");
                    return view;
                } else {
                    return super.createTipView(inflater, parent, loading, pageNum);
                }
            }

            @Override
            public void onItemsChanged(List<Object> currentItems) {
                super.onItemsChanged(currentItems);
                List<IthomeRssItem> itemList = new ArrayList<>();
                for (Object obj : currentItems) {
                    if (obj instanceof IthomeRssItem) itemList.add((IthomeRssItem) obj);
                }
            }
        };
    }

    /**
     * Ranks come from the array index, so skipped entries still use up a number: if element 2
     * fails to parse, element 3 gets rank 3. A malformed array yields an empty list, not null, so
     * no hot fallback follows.
     */
    private List<IthomeRssItem> parseNewsList(String newslist) {
        List<IthomeRssItem> itemList = new ArrayList<>();
        try {
            JSONArray itemArray = new JSONArray(newslist);
            for (int i = 0; i < itemArray.length(); i++) {
                String jsonObject = itemArray.optString(i);
                IthomeRssItem rssItem = IthomeRssItem.parseJson(jsonObject);
                if (rssItem != null) {
                    rssItem.setRankNumber(i + 1);
                    itemList.add(rssItem);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return itemList;
    }
}
