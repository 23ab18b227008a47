/*
 * Shows a paged list of popular monthly favorites. Pages are requested by posting MonthHotRequest
 * events on EventBus, and the results come back as FavoriteDataEvent on the main thread.
 * onLazyInitView and reloadData ask for page 1, and the load-more listener asks for page + 1.
 * onShowData then either replaces the list or appends to it and advances page. Each row's collect
 * label flips its favorite state, posts a FavoriteChangeEvent and mirrors the change into the
 * host's MyFavoAdapter. A sticky ViewFlags event switches the divider between day and night and
 * tints the progress view.
 */
package com.jalvanex.ithome.ui.fragments;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.account.FavoriteManager;
import com.jalvanex.ithome.account.UserInfoController;
import com.jalvanex.ithome.adapters.MyFavoAdapter;
import com.jalvanex.ithome.base.BaseFragment;
import com.jalvanex.ithome.base.BaseMultiTypeAdapter;
import com.jalvanex.ithome.database.FavoEntity;
import com.jalvanex.ithome.entities.NewsCollectDataEntity;
import com.jalvanex.ithome.events.ViewFlags;
import com.jalvanex.ithome.helpers.LoadFailHelper;
import com.jalvanex.ithome.helpers.ServerInterfaceHelper;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.ui.MyFavoriteActivity;
import com.jalvanex.ithome.ui.NewsInfoActivity;
import com.jalvanex.ithome.utils.ImageLoader;
import com.jalvanex.ithome.utils.SettingsStore;
import com.jalvanex.ithome.views.DividerItemDecoration;
import com.jalvanex.ithome.views.material.ProgressViewMe;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MonthFavoriteFragment extends BaseFragment {
    /**
     * Last page appended to the list; it starts at 1 because the first load asks for page 1, and
     * it rises only when a load-more reply brings items.
     */
    private int page = 1;
    /**
     * True while a load-more request is pending, so repeated load-more callbacks do not post
     * duplicate requests for the same page; cleared in onShowData's append branch.
     */
    private boolean loadingMore;
    @BindView(R.id.rv_hotFavo)
    RecyclerView rv_hotFavo;
    @BindView(R.id.pb_hotFavo)
    ProgressViewMe pb_hotFavo;
    @BindView(R.id.rl_loadFail)
    RelativeLayout rl_loadFail;
    @BindView(R.id.view_reload)
    View view_reload;
    /**
     * Comes from ButterKnife.bind in onCreateView and is released in onDestroyView.
     */
    private Unbinder unbinder;
    /**
     * Divider currently attached; onChangeMode removes it before adding its replacement so
     * dividers never stack.
     */
    private DividerItemDecoration itemDecoration;
    private HotFavoAdapter adapter;
    /**
     * Adapter of the host's own favorites list, injected through setFavoAdapter; row toggles
     * insert entries into it or remove them.
     */
    private MyFavoAdapter favoAdapter;
    public void setFavoAdapter(MyFavoAdapter adapter){
        this.favoAdapter = adapter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_hot_favorite, container, false);
        // Fills the @BindView fields, so it must run before rv_hotFavo or the other views are
        // touched.
        unbinder = ButterKnife.bind(this, root);
        rv_hotFavo.setLayoutManager(new LinearLayoutManager(getContext()));
        // Starts empty; rows arrive through onShowData.
        adapter = new HotFavoAdapter(null);
        rv_hotFavo.setAdapter(adapter);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (loadingMore) return;
                loadingMore = true;
                // loadMore is true so the reply takes the append branch; for example, with page 1
                // shown, page 2 is requested.
                EventBus.getDefault().post(new FavoriteManager.MonthHotRequest(Utils.getApp(), page + 1, true));
            }
        }, rv_hotFavo);
        // Triggers loading when the list is within 3 items of its end.
        adapter.setAutoLoadMoreSize(3);
        adapter.setOnItemClickListener(new BaseMultiTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, int position, View view) {
                // The cast holds because the adapter's data only ever comes from FavoriteDataEvent
                // item lists.
                NewsCollectDataEntity.ItemEntity itemInfo = (NewsCollectDataEntity.ItemEntity) adapter.getItem(position);
                NewsInfoActivity.startWithNewsId(activity, itemInfo.getNewID());
            }

            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, int position, View view) {

            }
        });
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // The spinner runs until the first non-loadMore reply stops it.
        pb_hotFavo.start();
        // loadMore is false, so the reply replaces whatever the list holds.
        EventBus.getDefault().post(new FavoriteManager.MonthHotRequest(Utils.getApp(), 1, false));
    }

    public void reloadData() {
        // Clears a previous fail view before retrying.
        rl_loadFail.removeAllViews();
        view_reload.setVisibility(View.GONE);
        pb_hotFavo.start();
        EventBus.getDefault().post(new FavoriteManager.MonthHotRequest(Utils.getApp(), 1, false));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowData(FavoriteDataEvent event) {
        rl_loadFail.removeAllViews();
        view_reload.setVisibility(View.GONE);
        // Item types must be set before the adapter binds rows, because they choose the row
        // layout.
        applyImageType(event.items);
        if (!event.loadMore) {
            pb_hotFavo.stop();
            // A null or empty first page shows the fail view, whose click calls reloadData for
            // page 1 again.
            if (event.items == null || event.items.isEmpty()) {
                rv_hotFavo.setVisibility(View.GONE);
                LoadFailHelper.showFailView(getActivity(), rl_loadFail, new LoadFailHelper.ClickCallback() {
                    @Override
                    public void onClick() {
                        reloadData();
                    }
                });

            } else {
                rv_hotFavo.setVisibility(View.VISIBLE);
                adapter.setNewData(event.items);
            }
        } else {
            // An empty next page marks the end of data, so the adapter stops asking for more and
            // page stays unchanged.
            if (event.items == null || event.items.isEmpty()) {
                adapter.loadMoreEnd();
            } else {
                adapter.addData(event.items);
                adapter.loadMoreComplete();
                page++;
            }
            // Cleared on both outcomes so the next load-more can be posted.
            loadingMore = false;
        }
    }

    /**
     * As a sticky subscriber it receives the last posted ViewFlags on registration, so the theme
     * is applied at once; enabled true selects the night divider.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onChangeMode(ViewFlags event) {
        rv_hotFavo.removeItemDecoration(itemDecoration);
        int padding = (int) getResources().getDimension(R.dimen.common_margin_left_right);
        itemDecoration = new DividerItemDecoration(getContext(), 1, !event.enabled ? R.drawable.line_divider : R.drawable.line_divider_night, padding, padding);
        rv_hotFavo.addItemDecoration(itemDecoration);

        int colorAccent = ThemeHelper.getInstance().getColorAccent();
        pb_hotFavo.mProgressDrawable.setColorFilter(colorAccent, PorterDuff.Mode.SRC_OVER);

    }

    /**
     * Two row types keyed by the itemType set in applyImageType: 1 uses list_hotfavo_item and 15
     * uses list_hotfavo_item_img_left.
     */
    private class HotFavoAdapter extends BaseMultiTypeAdapter {
        HotFavoAdapter(List data) {
            super(data);
            addItemType(1, R.layout.list_hotfavo_item);
            addItemType(15, R.layout.list_hotfavo_item_img_left);
        }

        /**
         * Both convert overloads route to bindItem, so rows bind the same way whichever the base
         * adapter calls.
         */
        @Override
        protected void convert(BaseViewHolder baseViewHolder, MultiItemEntity item) {
            bindItem(baseViewHolder, (NewsCollectDataEntity.ItemEntity) item);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, Object item) {
            bindItem(baseViewHolder, (NewsCollectDataEntity.ItemEntity) item);
        }

        protected void bindItem(BaseViewHolder helper, NewsCollectDataEntity.ItemEntity item) {
            super.convert(helper, item);
            helper.setAlpha(R.id.iv_myFavo_thumbnail, ThemeHelper.getInstance().getImgAlpha())
                    .setText(R.id.tv_myFavo_title, item.getNewTitle())
                    .setTextColor(R.id.tv_myFavo_title, ThemeHelper.getInstance().getCoreTextColor());

            // The label shows the current state and server count; an item with num 12 that is
            // already a favorite reads "取消收藏(12)".
            boolean hasFavo = FavoriteManager.getInstance().isFavorite(item.getNewID());
            if (hasFavo) {
                helper.setText(R.id.tv_myFavo_collect, "取消收藏(" + item.getNum() + ")");
            } else {
                helper.setText(R.id.tv_myFavo_collect, "收藏(" + item.getNum() + ")");
            }

            // The click decides its direction from the label text rather than from
            // FavoriteManager, so the label must stay in step with each toggle.
            TextView tv_collect = helper.getView(R.id.tv_myFavo_collect);
            tv_collect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String text = tv_collect.getText().toString();
                    // Removing: the label reverts to the plain count, a change with favorite false
                    // and a null share URL is posted, and the first FavoEntity with this news id
                    // is removed from favoAdapter.
                    if (text.contains("取消收藏")) {
                        text = "收藏(" + item.getNum() + ")";
                        tv_collect.setText(text);
                        long favoTime = System.currentTimeMillis();
                        EventBus.getDefault().post(new FavoriteManager.FavoriteChangeEvent(MonthFavoriteFragment.this.getContext().getApplicationContext(), item.getNewID(), item.getNewTitle(), favoTime, false, item.getNewsPostDate(), item.getNewsAuthor(), item.getNewsThumbnail(), null));
                        try {
                            for (int i = 0; i < favoAdapter.getData().size(); i++) {
                                if (((FavoEntity) favoAdapter.getData().get(i)).getNewsId() == item.getNewID()) {
                                    favoAdapter.remove(i);
                                    ((MyFavoriteActivity) getActivity()).setDataChanged(true);
                                    break;
                                }
                            }
                        } catch (Exception e) {
                        }
                    } else {
                        // Adding shows num + 1 to count this favorite; with num 12 the label
                        // becomes "取消收藏(13)". Removing shows plain num.
                        text = "取消收藏(" + (item.getNum() + 1) + ")";
                        tv_collect.setText(text);
                        long favoTime = System.currentTimeMillis();
                        String shareUrl = item.getUrl();
                        // An empty item URL falls back to the configured "shareNewsPrefix" entry.
                        shareUrl = TextUtils.isEmpty(shareUrl) ? ServerInterfaceHelper.getInstance().get("shareNewsPrefix") : shareUrl;
                        FavoriteManager.FavoriteChangeEvent event = new FavoriteManager.FavoriteChangeEvent(MonthFavoriteFragment.this.getContext().getApplicationContext(), item.getNewID(), item.getNewTitle(), favoTime, true, item.getNewsPostDate(), item.getNewsAuthor(), item.getNewsThumbnail(), shareUrl);
                        EventBus.getDefault().post(event);
                        UserInfoController index = UserInfoController.getInstance();
                        boolean isLogged = index.getUserInfo() != null;
                        // A local entry is built and inserted at position 0 of favoAdapter; its
                        // fifth argument is 1 when a user is logged in, else 0.
                        FavoEntity newFavo = new FavoEntity(null, item.getNewID(), item.getNewTitle(), favoTime, isLogged ? 1 : 0, item.getNewsPostDate(), item.getNewsAuthor(), item.getNewsThumbnail());
                        try {
                            favoAdapter.addData(0, newFavo);
                        } catch (Exception e) {
                        }
                        ((MyFavoriteActivity) getActivity()).setDataChanged(true);
                    }

                }
            });

            // No-image mode hides the whole thumbnail container.
            if (ThemeHelper.getInstance().isNoImg()) {
                helper.setGone(R.id.cv_thumbnail, false);
            } else {
                String imageUrl = item.getNewsThumbnail();
                // A null thumbnail becomes an empty string for the checks below.
                imageUrl = TextUtils.isEmpty(imageUrl) ? "" : imageUrl;
                // The container is visible only when there is a non-empty URL.
                helper.setGone(R.id.cv_thumbnail, !TextUtils.isEmpty(imageUrl));
                ImageLoader.getInstance().displayImage(mContext, imageUrl, (ImageView) helper.getView(R.id.iv_myFavo_thumbnail));
            }
        }
    }

    /**
     * Carries one page of results; loadMore tells onShowData whether to append or replace, and
     * items may be null.
     */
    public static class FavoriteDataEvent {
        public List<NewsCollectDataEntity.ItemEntity> items;
        public boolean loadMore;

        public FavoriteDataEvent(List<NewsCollectDataEntity.ItemEntity> items, boolean loadMore) {
            this.items = items;
            this.loadMore = loadMore;
        }
    }

    /**
     * Sets every item's row type from the "newsListImgTypeRight" setting, which defaults to true;
     * a null list is left alone.
     */
    public static void applyImageType(List<NewsCollectDataEntity.ItemEntity> data) {
        if (data == null) {
            return;
        }
        boolean imgRight = (boolean) SettingsStore.getValue("newsListImgTypeRight", true);
        for (NewsCollectDataEntity.ItemEntity entity : data) {
            // 1: thumbnail on the right, 15: thumbnail on the left
            entity.setItemType(imgRight ? 1 : 15);
        }
    }
}
