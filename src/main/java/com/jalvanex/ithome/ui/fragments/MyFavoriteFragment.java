/*
 * Shows the saved favorites in a list and lets the user search, delete and upload them, doing all
 * loading and changes by posting EventBus events and reacting to the result events. The host
 * activity calls bindMenu once the views exist. It stores the toolbar items and bottom-bar
 * buttons, subscribes the fragment and posts the first load. That load's FavoriteListEvent reaches
 * onShowFavoData, which keeps the full list and, after a delay, fills the adapter or shows the
 * empty view. Searches filter the kept list on a background thread and then display the matches on
 * the main thread.
 */
package com.jalvanex.ithome.ui.fragments;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.rensadex.multitypeadapter.MultiTypeAdapter2;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.account.FavoriteManager;
import com.jalvanex.ithome.account.UserInfoController;
import com.jalvanex.ithome.adapters.MyFavoAdapter;
import com.jalvanex.ithome.base.BaseAdapter;
import com.jalvanex.ithome.base.BaseFragment;
import com.jalvanex.ithome.database.FavoEntity;
import com.jalvanex.ithome.events.ViewFlags;
import com.jalvanex.ithome.helpers.LoadFailHelper;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.ui.MyFavoriteActivity;
import com.jalvanex.ithome.ui.NewsInfoActivity;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.SharePrefUtils;
import com.jalvanex.ithome.views.DividerItemDecoration;
import com.jalvanex.ithome.views.LinearLayoutManagerWithSmoothScroller;
import com.jalvanex.ithome.views.material.ProgressViewMe;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyFavoriteFragment extends BaseFragment {

    /**
     * Created in onCreateView with no data and shared with the host activity. It also holds the
     * edit-mode flag and the current selection that delete and upload read.
     */
    private MyFavoAdapter adapter;
    /**
     * The current divider is kept so onChangeMode can remove it before adding its replacement.
     */
    private DividerItemDecoration divider;
    private Unbinder unbinder;
    /**
     * These toolbar and bottom-bar references stay null until bindMenu runs, so setEditMode and
     * the delayed list update in onShowFavoData depend on it having been called.
     */
    private MenuItem menuEdit, menuSearch, menuDelete;
    private Toolbar toolbar;
    private LinearLayout bottomBar;
    private Button deleteButton, uploadButton;
    /**
     * The full list from the last FavoriteListEvent. Searches filter this list and showFavorites
     * restores it, while the adapter may be showing search results instead.
     */
    private List<FavoEntity> favoriteList;
    private MultiTypeAdapter2 typeAdapter;
    @BindView(R.id.swl_myFavo)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.rv_myFavo)
    RecyclerView rv_myFavo;
    @BindView(R.id.pb_myFavo)
    ProgressViewMe pb_myFavo;
    @BindView(R.id.rl_loadFail)
    RelativeLayout rl_loadFail;

    public MyFavoAdapter getAdapter() {
        return adapter;
    }


    public RecyclerView getRecyclerView() {
        return rv_myFavo;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_favorite, container, false);
        // Binding has to happen before the annotated view fields below are used.
        unbinder = ButterKnife.bind(this, view);
        pb_myFavo.start();
        rv_myFavo.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(getContext(), LinearLayoutManager.VERTICAL, false));
        // Starts empty; rows arrive later through onShowFavoData.
        adapter = new MyFavoAdapter(null);
        ((MyFavoriteActivity) getActivity()).setFavoAdapter(adapter);
        rv_myFavo.setAdapter(adapter);
        // Pull-to-refresh is offered only when user info is present. setEditMode restores this
        // same condition when edit mode ends.
        mSwipeRefreshLayout.setEnabled(UserInfoController.getInstance().getUserInfo() != null);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is cleared again in onShowFavoData when the refreshed list arrives.
                mSwipeRefreshLayout.setRefreshing(true);
                EventBus.getDefault().post(new FavoriteManager.SwipeRefreshEvent(getContext()));
            }
        });
        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, int position, View view) {
                // In edit mode a tap only flips the row's delete check box. Outside edit mode the
                // tap opens the article by its news id.
                if (MyFavoriteFragment.this.adapter.getEditMode()) {
                    CheckBox cb = view.findViewById(R.id.cb_myFavo_del);
                    cb.setChecked(!cb.isChecked());
                } else {
                    FavoEntity item = (FavoEntity) adapter.getItem(position);
                    NewsInfoActivity.startWithNewsId(activity, item.getNewsId());
                }
            }

            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, int position, View view) {

            }
        });

        // 登录后首次进入时显示收藏提示
        if (UserInfoController.getInstance().getUserInfo() != null &&
                !(Boolean) SharePrefUtils.getPreference(getContext(), "favoriteTip", false)) {
            // The flag is stored before the dialog is shown, so the tip is not repeated even if
            // the screen is left while the dialog is still open.
            SharePrefUtils.putPreference(getContext(), "favoriteTip", true);
            AlertDialog dialog = CommonUtils.createAlertDialogBuilder(getActivity())
                    .setTitle(R.string.tip)
                    .setMessage(R.string.my_favorite_tip)
                    .setPositiveButton(R.string.i_know, null)
                    .create();
            // Together these stop outside touches and the back key from closing the dialog, so
            // only the positive button dismisses it.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
        }
        return view;
    }

    @Override
    public boolean onBackPressedSupport() {
        // While editing, back only leaves edit mode and is consumed instead of closing the screen.
        if (adapter.getEditMode()) {
            setEditMode(false);
            return true;
        }
        return super.onBackPressedSupport();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields. Code that touches them later, such as the delayed runnable
        // in onShowFavoData, would find them null.
        unbinder.unbind();
    }

    /**
     * Only the progress view is shown until onSearchFinished swaps in the matches. The filtering
     * itself runs on a background thread in onSearch.
     */
    public void startSearch(String query) {
        pb_myFavo.start();
        rv_myFavo.setVisibility(View.GONE);
        hideFailView();
        EventBus.getDefault().post(new SearchQueryEvent(query));
    }

    /**
     * Stores the activity's toolbar items and bottom-bar buttons for setEditMode and
     * onShowFavoData, wires the two buttons, then starts the first load.
     */
    public void bindMenu(Toolbar toolbar, MenuItem edit, MenuItem search, MenuItem delete,
                         LinearLayout bottomBar, Button btnDelete, Button btnUpload) {
        this.toolbar = toolbar;
        this.menuEdit = edit;
        this.menuSearch = search;
        this.menuDelete = delete;
        this.bottomBar = bottomBar;
        this.uploadButton = btnUpload;
        this.deleteButton = btnDelete;
        this.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDelete();
            }
        });
        this.uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadSelected();
            }
        });
        // The first load is requested only now, after the menu items its result updates are set;
        // this runs before onStart, so the fragment subscribes first to receive the result.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        EventBus.getDefault().post(new FavoriteManager.LoadFavoritesEvent(getContext().getApplicationContext()));
    }

    /**
     * Switches between browse and edit mode. The activity is told first, then the menu title, item
     * visibility, colors, bottom bar and the adapter's mode flag are updated.
     */
    public void setEditMode(boolean editMode) {
        if (editMode) {
            ((MyFavoriteActivity) getActivity()).onEnterEditMode();
            menuEdit.setTitle("完成");
            // The menu is recolored after each title change.
            ThemeHelper.initOptionMenuColor(toolbar, menuSearch, menuEdit, menuDelete);
            menuDelete.setVisible(true);
            menuSearch.setVisible(false);
            bottomBar.setVisibility(View.VISIBLE);
            // 只有登录状态才显示
            if (UserInfoController.getInstance().getUserInfo() != null) {
                uploadButton.setVisibility(View.VISIBLE);
            } else {
                uploadButton.setVisibility(View.GONE);
            }
            adapter.setEditMode(true);
            // Refresh is off while editing, so the list cannot be reloaded under the current
            // selection.
            mSwipeRefreshLayout.setEnabled(false);
        } else {
            ((MyFavoriteActivity) getActivity()).onExitEditMode();
            menuEdit.setTitle("编辑");
            ThemeHelper.initOptionMenuColor(toolbar, menuSearch, menuEdit, menuDelete);
            menuDelete.setVisible(false);
            menuSearch.setVisible(true);
            bottomBar.setVisibility(View.GONE);
            adapter.setEditMode(false);
            mSwipeRefreshLayout.setEnabled(UserInfoController.getInstance().getUserInfo() != null);
        }
    }

    /**
     * Delegates to the adapter's selectAll.
     */
    public void resetSelection() {
        adapter.selectAll();
    }

    /**
     * Puts the stored full list back into the adapter, for example after search results were
     * shown. It does not stop the progress view.
     */
    public void showFavorites() {
        rv_myFavo.setVisibility(View.VISIBLE);
        hideFailView();
        adapter.setNewData(favoriteList);
    }

    private void confirmDelete() {
        final List<FavoEntity> selectedItems = adapter.getSelectedItems();
        // With nothing selected there is nothing to confirm, so the tap just leaves edit mode.
        if (selectedItems.isEmpty()) {
            setEditMode(false);
        } else {
            CommonUtils.createAlertDialogBuilder(getActivity())
                    .setTitle("删除收藏")
                    .setMessage("请三思而后行，确定要删除选中的收藏吗？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // A new ArrayList is posted, so the event carries its own list,
                            // separate from the one the adapter returned.
                            ArrayList<FavoEntity> deleteFavorites = new ArrayList<>(selectedItems);
                            EventBus.getDefault().post(new FavoriteManager.DeleteEvent(getContext().getApplicationContext(), deleteFavorites));
                            setEditMode(false);
                        }
                    })
                    .setNegativeButton("取消", null)
                    .show();
        }
    }

    /**
     * Only items of type 0, marked local, are posted for upload; for example, a selection of types
     * 0, 1, 0 uploads two items. If no selected item is local, a toast is shown and edit mode
     * stays on so the selection can be changed.
     */
    public void uploadSelected() {
        List<FavoEntity> selectedItems = adapter.getSelectedItems();
        if (selectedItems.isEmpty()) {
            setEditMode(false);
        } else {
            List<FavoEntity> uploadItems = new ArrayList<>();
            for (FavoEntity item : selectedItems) {
                if (item.getType() == 0) {  // local
                    uploadItems.add(item);
                }
            }
            if (uploadItems.isEmpty()) {
                Toast.makeText(getContext(), "没有本地新闻（带有蓝色标识）被选中", Toast.LENGTH_SHORT).show();
                return;
            }
            EventBus.getDefault().post(new FavoriteManager.UploadEvent(getContext().getApplicationContext(), uploadItems));
            setEditMode(false);
        }
    }

    private void showNoFavoriteView() {
        LoadFailHelper.showNoFavoriteView(getActivity(), rl_loadFail);
    }

    private void hideFailView() {
        // The fail and empty views are added as children of this container, so clearing it hides
        // either one.
        rl_loadFail.removeAllViews();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowFavoData(final MyFavoriteActivity.FavoriteListEvent event) {
        // The field is set at once, but the views are updated 600 ms later from the field. If a
        // second list arrives within that window, both runnables show the newer list.
        favoriteList = event.favorites;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // If the view was unbound during the delay, the bound fields are null. Any
                // exception thrown here is caught and ignored.
                try {
                    pb_myFavo.stop();
                    rl_loadFail.removeAllViews();
                    // Ends a pull-to-refresh started in onRefresh.
                    if (mSwipeRefreshLayout.isRefreshing()) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                    if (favoriteList != null && !favoriteList.isEmpty()) {
                        rv_myFavo.setVisibility(View.VISIBLE);
                        adapter.setNewData(favoriteList);
                        hideFailView();
                        // Edit and search are shown only when the first pager page is current. An
                        // empty list hides them whatever page is shown.
                        if (((MyFavoriteActivity) activity).getViewPager().getCurrentItem() == 0) {
                            menuEdit.setVisible(true);
                            menuSearch.setVisible(true);
                        }
                    } else {
                        rv_myFavo.setVisibility(View.GONE);
                        showNoFavoriteView();
                        menuEdit.setVisible(false);
                        menuSearch.setVisible(false);
                    }
                    // Menu colors are reapplied after the visibility changes.
                    ThemeHelper.initOptionMenuColor(toolbar, menuSearch, menuEdit, menuDelete);
                } catch (Exception ignore) {

                }
            }
        }, 600);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteFinished(MyFavoriteActivity.DeleteResultEvent event) {
        // An empty message means there is nothing to report, so no toast is shown.
        if (!TextUtils.isEmpty(event.message)) {
            Toast.makeText(getContext(), event.message, Toast.LENGTH_SHORT).show();
        }
        if (event.success) {
            // On success the returned list is re-posted as a FavoriteListEvent, so onShowFavoData
            // refreshes the screen through its normal path.
            EventBus.getDefault().post(new MyFavoriteActivity.FavoriteListEvent(event.list));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadFinished(MyFavoriteActivity.UploadResultEvent event) {
        // Success re-posts the returned list the same way as onDeleteFinished. Failure only shows
        // a toast and leaves the current list on screen.
        if (event.success) {
            Toast.makeText(getContext(), "上传成功", Toast.LENGTH_SHORT).show();
            EventBus.getDefault().post(new MyFavoriteActivity.FavoriteListEvent(event.list));
        } else {
            Toast.makeText(getContext(), "上传失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sticky, so the last ViewFlags posted is delivered as soon as the fragment registers. This
     * gives the list its divider and colors without waiting for a mode change.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onChangeMode(ViewFlags event) {
        // The old divider is removed first; otherwise each mode change would stack another one.
        rv_myFavo.removeItemDecoration(divider);
        int dividerMargin = (int) getResources().getDimension(R.dimen.common_margin_left_right);
        divider = new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL,
                !event.enabled ? R.drawable.line_divider : R.drawable.line_divider_night, dividerMargin, dividerMargin);
        rv_myFavo.addItemDecoration(divider);
        int colorAccent = ThemeHelper.getInstance().getColorAccent();
        pb_myFavo.mProgressDrawable.setColorFilter(colorAccent, PorterDuff.Mode.SRC_OVER);
        mSwipeRefreshLayout.setColorSchemeColors(colorAccent);
        mSwipeRefreshLayout.setProgressBackgroundColorSchemeColor(
                !event.enabled ? Color.WHITE : ContextCompat.getColor(Utils.getApp(), R.color.swipe_refresh_progress_background));

    }

    /**
     * Runs on an EventBus background thread, so the 500 ms pause and the loop do not block the UI.
     * The matches return to the main thread through SearchResultEvent.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onSearch(SearchQueryEvent queryEvent) {
        SystemClock.sleep(500);
        List<FavoEntity> results = new ArrayList<>();
        // A favorite matches when its title contains the query or its author equals the query,
        // both compared in lower case. For example, query "win" matches the title "Windows
        // Update", but matches an author only if the author is exactly "win" in some letter case.
        for (FavoEntity favorite : favoriteList) {
            if (favorite.getNewsTitle().toLowerCase().contains(queryEvent.query.toLowerCase()) ||
                    queryEvent.query.toLowerCase().equals(favorite.getAuthor().toLowerCase())) {
                results.add(favorite);
            }
        }
        EventBus.getDefault().post(new SearchResultEvent(results));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchFinished(SearchResultEvent resultEvent) {
        pb_myFavo.stop();
        // When nothing matches, the empty-favorites view is reused.
        if (resultEvent.results == null || resultEvent.results.isEmpty()) {
            rv_myFavo.setVisibility(View.GONE);
            showNoFavoriteView();
        } else {
            rv_myFavo.setVisibility(View.VISIBLE);
            adapter.setNewData(resultEvent.results);
            hideFailView();
        }
    }

    /**
     * These private event types carry the query to the background handler and the matches back;
     * only this class can create them.
     */
    private static class SearchQueryEvent {
        private String query;

        SearchQueryEvent(String query) {
            this.query = query;
        }
    }

    private static class SearchResultEvent {
        private List<FavoEntity> results;

        SearchResultEvent(List<FavoEntity> results) {
            this.results = results;
        }
    }

}
