/*
 * Shows a tools page as a vertical list of categories, each a four-column grid of tools, with an
 * optional category of recently used tools. On view setup it first renders saved or bundled JSON,
 * then after a short delay fetches the list from the server, filters it by app version, renders it
 * and saves it for next time. Swipe-to-refresh and reselecting the bottom tab repeat the fetch.
 * Rendering, pruning the recent list and the click handler all share toolsData, recentlyUsed,
 * historyAdded and recentToolsAdapter, and a theme event recolours the existing views in place.
 */
package com.jalvanex.ithome.ui.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.base.BaseAdapter;
import com.jalvanex.ithome.base.BaseFragment;
import com.jalvanex.ithome.entities.ToolsGlobalEntity;
import com.jalvanex.ithome.entities.ToolsRecentlyUsedEntity;
import com.jalvanex.ithome.events.BottomNavigationReselectEvent;
import com.jalvanex.ithome.events.ViewFlags;
import com.jalvanex.ithome.helpers.ApiRequest;
import com.jalvanex.ithome.helpers.BottomBarInteractHelper;
import com.jalvanex.ithome.helpers.ServerInterfaceHelper;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.helpers.UriJumpHelper;
import com.jalvanex.ithome.ui.MainActivity;
import com.jalvanex.ithome.utils.CachePaths;
import com.jalvanex.ithome.utils.ClickThrottleUtils;
import com.jalvanex.ithome.utils.ResourceUtils;
import com.jalvanex.ithome.utils.EventTracker;
import com.jalvanex.ithome.utils.HttpUtils;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.RecyclerViewUtils;
import com.jalvanex.ithome.utils.ImageLoader;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FindFragment extends BaseFragment {

    /**
     * Set in onCreateView and released in onDestroyView; the bound view fields are null once it
     * has been released.
     */
    private Unbinder unbinder;
    @BindView(R.id.rl_container)
    RelativeLayout rl_container;
    @BindView(R.id.nsv_container)
    NestedScrollView nsv_container;
    @BindView(R.id.swl_find)
    SwipeRefreshLayout swl_find;
    @BindView(R.id.ll_content)
    LinearLayout ll_content;
    @BindView(R.id.view_statusBar)
    View view_statusBar;

    /**
     * Tool list currently shown, from the network or from the local JSON; the click handler and
     * pruning read it, so it must be set before any category view exists.
     */
    private ToolsGlobalEntity toolsData;
    /**
     * Kept so onDestroy can cancel a request still in flight.
     */
    private Call<ToolsGlobalEntity> toolsCall;
    private ToolsRecentlyUsedEntity recentlyUsed;
    /**
     * True once the recent-tools category view is in ll_content; renderTools clears it along with
     * the views so the next render adds that category again.
     */
    private boolean historyAdded;
    /**
     * Adapter of the recent-tools grid, kept so later clicks can refresh that grid without
     * inflating a second category.
     */
    private BaseAdapter<ToolsGlobalEntity.ListBean.ToolsBean, BaseViewHolder> recentToolsAdapter;

    public static FindFragment newInstance() {
        return new FindFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_find, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs before any fetch, so the page shows cached or bundled data immediately.
        initViews();
    }

    private void initViews() {
        if (!(activity instanceof MainActivity)) {
            view_statusBar.setVisibility(View.GONE);
        }
        // Null makes renderTools fall back to the saved file, then to the asset JSON.
        renderTools(null);
        swl_find.setOnRefreshListener(() -> refreshTools());
    }

    private void refreshTools() {
        // Also called from the swipe listener, where the indicator is already showing; renderTools
        // turns it off when the request ends.
        swl_find.setRefreshing(true);
        fetchTools();
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // The fetch is posted 500 ms later on the Handler of the calling thread, which on lazy
        // init is the main thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                fetchTools();
            }
        }, 500);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Applied on every return to this page, because other pages can change the status bar
        // mode.
        MeFragment.setStatusBarMode(activity, true);
        // The scroll view drives the bottom bar only while this page is visible;
        // onSupportInvisible unbinds it again.
        if (activity instanceof MainActivity)
            BottomBarInteractHelper.bind(nsv_container, ((MainActivity) activity).getBottomBar());
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        if (activity instanceof MainActivity)
            BottomBarInteractHelper.unBind(nsv_container, ((MainActivity) activity).getBottomBar());
    }

    /**
     * Adds the recent-tools category on the first call after a render and only refreshes its grid
     * on later calls; nothing happens while the list is empty.
     */
    private void refreshHistoryCategory() {
        if (recentlyUsed == null)
            recentlyUsed = new ToolsRecentlyUsedEntity();
        // With an empty history no category is added, and historyAdded stays false until a tool is
        // used.
        if (!recentlyUsed.getToolsList().isEmpty()) {
            if (!historyAdded) {
                ToolsGlobalEntity.ListBean listBean = new ToolsGlobalEntity.ListBean();
                // The heading is a fixed text and is not part of the server data.
                listBean.setCatname("最近使用");
                listBean.setTools(recentlyUsed.getToolsList());
                addCategoryView(listBean, true);
                historyAdded = true;
            } else {
                if (recentToolsAdapter != null) {
                    recentToolsAdapter.setNewData(recentlyUsed.getToolsList());
                }
            }
        }
    }

    private void fetchTools() {
        // Appending the current time makes each request URL distinct, for example
        // "...?1700000000000" and "...?1700000000500".
        String url = ServerInterfaceHelper.getInstance().get("toolsNew") +
                "?" + System.currentTimeMillis();
        toolsCall = ApiRequest.getService().getTools(url);
        toolsCall.enqueue(new Callback<ToolsGlobalEntity>() {
            @Override
            public void onResponse(Call<ToolsGlobalEntity> call, Response<ToolsGlobalEntity> response) {
                ToolsGlobalEntity data = null;
                // A non-2xx status or an empty body leaves data null, so renderTools shows the
                // local copy instead.
                if (response.isSuccessful() && response.body() != null) {
                    data = response.body();
                    List<ToolsGlobalEntity.ListBean> list = new ArrayList<>();
                    for (ToolsGlobalEntity.ListBean listBean : data.getList()) {
                        if (listBean.getTools() == null)
                            continue;
                        List<ToolsGlobalEntity.ListBean.ToolsBean> filterList = new ArrayList<>();
                        for (ToolsGlobalEntity.ListBean.ToolsBean toolsBean : listBean.getTools()) {
                            // The app version name is parsed as a float and compared with each
                            // tool's minimum version; with version "7.5", a tool needing 7.6 is
                            // dropped and one needing 7.5 is kept.
                            if (Float.parseFloat(CommonUtils.getVersionName(context)) >= toolsBean.getMinVer()) {
                                filterList.add(toolsBean);
                            }
                        }
                        listBean.setTools(filterList);
                        // Categories left with no tools after filtering are left out of the list.
                        if (listBean.getTools().size() > 0) {
                            list.add(listBean);
                        }
                    }
                    data.setList(list);
                }
                renderTools(data);
            }

            @Override
            public void onFailure(Call<ToolsGlobalEntity> call, Throwable t) {
                // A cancelled call comes from onDestroy, so nothing is rendered for it.
                if (!call.isCanceled())
                    renderTools(null);
            }
        });
    }

    /**
     * Rebuilds the whole page from scratch: given data, it caches that data and draws it; given
     * null, it draws the saved file or the bundled asset and leaves the cache as it is.
     */
    private void renderTools(ToolsGlobalEntity data) {
        // The null checks are needed because the network callback can arrive after onDestroyView
        // has cleared the bound views.
        if (swl_find != null)
            swl_find.setRefreshing(false);
        if (ll_content != null)
            ll_content.removeAllViews();
        // Reset together with removing the views, so refreshHistoryCategory inserts a fresh
        // recent-tools category and does not update a grid that is gone.
        historyAdded = false;
        String saveFile = CachePaths.getAllAppToolsPath(Utils.getApp());
        if (data != null) {
            toolsData = data;
            String JSON = new Gson().toJson(toolsData);
            // Only filtered server data is saved, so a later offline start shows the list from the
            // last successful fetch.
            HttpUtils.saveStringToFile(JSON, saveFile);
            addAllCategories();
        } else {
            String JSONFromLocal = CommonUtils.readFileText(saveFile);
            if (TextUtils.isEmpty(JSONFromLocal)) {
                JSONFromLocal = CommonUtils.readAssetFile("json/find_tools_data.json");
            }
            // When both the saved file and the asset are empty, the page stays blank and toolsData
            // keeps its previous value.
            if (!TextUtils.isEmpty(JSONFromLocal)) {
                Type objectType = new TypeToken<ToolsGlobalEntity>() {
                }.getType();
                toolsData = new Gson().fromJson(JSONFromLocal, objectType);
                addAllCategories();
            }
        }
    }

    /**
     * Reloads the saved recent list, drops each entry whose id is not found in any category of
     * toolsData, saves the result with a new timestamp and then shows the recent category if the
     * data allows it.
     */
    private void pruneRecentTools() {
        recentlyUsed = ToolsRecentlyUsedEntity.getFromLocal(context);
        if (recentlyUsed == null)
            recentlyUsed = new ToolsRecentlyUsedEntity();
        for (ToolsGlobalEntity.ListBean.ToolsBean toolsBean : recentlyUsed.getToolsList()) {
            boolean contains = false;
            for (ToolsGlobalEntity.ListBean listBean : toolsData.getList())
                for (ToolsGlobalEntity.ListBean.ToolsBean toolsBean2 : listBean.getTools())
                    if (toolsBean2.getId() == toolsBean.getId()) {
                        contains = true;
                        break;
                    }
            // After the inner loops, contains is true only when some category holds a tool with
            // the same id.
            if (!contains)
                recentlyUsed.remove(toolsBean);
        }
        recentlyUsed.setLastChangeTimestamp(System.currentTimeMillis());
        ToolsRecentlyUsedEntity.save(context, recentlyUsed);
        if (toolsData.isShowHistory())
            refreshHistoryCategory();
    }

    /**
     * Draws each non-empty category in list order and then prunes the recent list; with no
     * categories at all, neither step runs.
     */
    private void addAllCategories() {
        if (toolsData.getList() != null && !toolsData.getList().isEmpty()) {
            for (ToolsGlobalEntity.ListBean listBean : toolsData.getList()) {
                if (listBean != null && listBean.getTools() != null && !listBean.getTools().isEmpty()) {
                    addCategoryView(listBean, false);
                }
            }
            // Runs after the server categories are drawn, so the recent category's index 2 is
            // counted among them.
            pruneRecentTools();
        }
    }

    /**
     * Inflates one category block with the current theme colours and a four-column grid; isHistory
     * marks the recent-tools block, whose adapter is kept for later refreshes.
     */
    private void addCategoryView(ToolsGlobalEntity.ListBean listBean, boolean isHistory) {
        View view = LayoutInflater.from(activity)
                .inflate(R.layout.layout_tools_list, ll_content, false);
        LinearLayout ll_category = view.findViewById(R.id.ll_category);
        TextView categoryName = view.findViewById(R.id.tv_name);
        LinearLayout categoryAll = view.findViewById(R.id.ll_all);
        TextView categoryAllName = view.findViewById(R.id.tv_all);
        View arrow = view.findViewById(R.id.arrow_all);
        RecyclerView rv_tools = view.findViewById(R.id.rv_tools);
        View divider = view.findViewById(R.id.view_divider);
        categoryName.setTextColor(ThemeHelper.getInstance().getCoreTextColor());
        categoryAllName.setTextColor(ThemeHelper.getInstance().getAdditionalTextColor());
        ll_category.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        divider.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundGreyColor());
        categoryName.setText(listBean.getCatname());
        ToolsAdapter toolsAdapter = new ToolsAdapter(listBean.getTools());
        toolsAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, int position, View view) {
                // Throttling keeps a quick double tap from recording the tool twice and opening it
                // twice.
                if (!ClickThrottleUtils.isClickAllowed()) {
                    return;
                }
                ToolsGlobalEntity.ListBean.ToolsBean toolsBean = (ToolsGlobalEntity.ListBean.ToolsBean) adapter.getItem(position);
                // The history is saved before the jump, so it is on disk even if the jump leaves
                // this screen.
                recentlyUsed.put(toolsBean);
                ToolsRecentlyUsedEntity.save(context, recentlyUsed);
                if (toolsData.isShowHistory())
                    refreshHistoryCategory();
                UriJumpHelper.handleJump(activity, toolsBean.getUrl());
                EventTracker.onFindListClick(toolsBean.getName());
            }

            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, int position, View view) {

            }
        });
        // Four columns: seven tools fill one full row of four and a second row of three.
        rv_tools.setLayoutManager(new GridLayoutManager(activity, 4));
        rv_tools.setAdapter(toolsAdapter);
        if (isHistory) {
            recentToolsAdapter = toolsAdapter;
        }
        // The recent block becomes the third child when more than two children exist; with five
        // category blocks it lands between the second and third, and with two or fewer it goes to
        // the end.
        if (isHistory && ll_content != null && ll_content.getChildCount() > 2) {
            ll_content.addView(view, 2);
        } else {
            if (ll_content != null)
                ll_content.addView(view);
        }

    }

    @Subscribe
    public void onBottomNavigationReselect(BottomNavigationReselectEvent event) {
        // Reselecting the tab while another page is showing does not start a fetch.
        if (!isVisible()) {
            return;
        }
        swl_find.setRefreshing(true);
        fetchTools();
    }

    /**
     * 主题切换
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onChangeMode(ViewFlags event) {
        //status bar
        ViewGroup.LayoutParams params = view_statusBar.getLayoutParams();
        // The status bar spacer is sized to the real status bar height each time the theme event
        // arrives.
        params.height = CommonUtils.getStatusBarHeight(context);
        view_statusBar.setLayoutParams(params);
        view_statusBar.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        // Only the page on screen changes the status bar mode, so a hidden page does not override
        // the visible one.
        if (isSupportVisible()) {
            MeFragment.setStatusBarMode(activity, true);
        }
        //swipe refresh
        swl_find.setColorSchemeColors(ThemeHelper.getInstance().getColorAccent());
        // When event.enabled is false the spinner background is white; otherwise it uses the
        // colour resource.
        swl_find.setProgressBackgroundColorSchemeColor(!event.enabled ? Color.WHITE :
                ContextCompat.getColor(context, R.color.swipe_refresh_progress_background));
        //main content view
        RecyclerViewUtils.setScrollEdgeColor(nsv_container, ThemeHelper.getInstance().getColorAccent());
        // Already-inflated category blocks are recoloured here, because addCategoryView sets their
        // colours only when it creates them.
        applyThemeRecursive(ll_content);
        rl_container.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundGreyColor());
    }

    /**
     * 递归收集，成功将所有子项无遗漏更新
     */
    private void applyThemeRecursive(ViewGroup viewGroup) {
        // Walks every child: a RecyclerView's rows are rebound by its adapter, other view groups
        // are searched further, and plain views are recoloured according to their tag.
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View view = viewGroup.getChildAt(i);
            if (view instanceof ViewGroup) {
                if (view instanceof RecyclerView) {
                    //recyclerView的item随着adapter刷新而自动刷新主题色
                    RecyclerView recyclerView = (RecyclerView) view;
                    if (recyclerView.getAdapter() != null) {
                        recyclerView.getAdapter().notifyDataSetChanged();
                    }
                } else {
                    // A LinearLayout tagged "categoryItem" gets the window background; every
                    // tagged LinearLayout, and every untagged group in the branch below, is still
                    // searched for tagged children.
                    if (view instanceof LinearLayout && view.getTag() != null) {
                        //categoryItem
                        if ("categoryItem".equals(view.getTag())) {
                            view.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
                        }
                        applyThemeRecursive((ViewGroup) view);
                    } else {
                        //递归调用
                        applyThemeRecursive((ViewGroup) view);
                    }
                }

            } else {
                //if categoryName；toolName
                if (view.getTag() != null) {
                    // Tags are expected to be strings here; any other non-null tag type fails this
                    // cast.
                    String TAG = (String) view.getTag();
                    if ("categoryName".equals(TAG) || "toolName".equals(TAG)) {
                        if (view instanceof TextView) {
                            ((TextView) view).setTextColor(ThemeHelper.getInstance().getCoreTextColor());
                        }
                    } else if ("divider".equals(TAG)) {
                        view.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundGreyColor());
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling triggers onFailure with a cancelled call, which skips rendering into a
        // fragment being destroyed.
        if (toolsCall != null)
            toolsCall.cancel();
        super.onDestroy();
    }

    /**
     * Binds each tool's icon, with a fallback thumbnail, and its name.
     */
    private class ToolsAdapter extends BaseAdapter<ToolsGlobalEntity.ListBean.ToolsBean, BaseViewHolder> {

        ToolsAdapter(List<ToolsGlobalEntity.ListBean.ToolsBean> data) {
            super(R.layout.layout_tools_item, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ToolsGlobalEntity.ListBean.ToolsBean item) {
            super.convert(helper, item);
            ImageLoader.displayImageWithResId(mContext, item.getImage(),
                    (ImageView) helper.getView(R.id.iv_icon), ResourceUtils.getThumbnailIcon());
            // The text colour is read from ThemeHelper on every bind, which lets
            // notifyDataSetChanged in applyThemeRecursive apply a new theme.
            helper.setText(R.id.tv_name, item.getName()).
                    setTextColor(R.id.tv_name, ThemeHelper.getInstance().getCoreTextColor());
        }
    }
}
