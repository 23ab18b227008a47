/*
 * Shows a paged list of news items with their favorite counts and lets the user favorite or
 * unfavorite each one from the list. Data does not come back from a direct call. The fragment
 * posts a TotalHotRequest on the EventBus with a page number and a load-more flag, and the answer
 * arrives as a FavoriteDataEvent in onShowData on the main thread, which either replaces the list
 * or appends a page. Toggling a favorite posts a FavoriteChangeEvent, edits the MyFavoAdapter
 * passed in through setFavoAdapter, and tells the hosting MyFavoriteActivity, so the two lists
 * stay in step. A sticky ViewFlags event sets the divider drawable and the progress tint.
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
import com.jalvanex.ithome.views.DividerItemDecoration;
import com.jalvanex.ithome.views.material.ProgressViewMe;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HotFavoriteFragment extends BaseFragment {

    private HotFavoriteAdapter adapter;
    /**
     * Last page appended. The first request uses 1 and load-more asks for page + 1, so this only
     * grows when a non-empty extra page arrives.
     */
    private int page = 1;
    /**
     * True while a load-more request is pending. onShowData clears it when any load-more answer
     * comes back, empty or not.
     */
    private boolean loadingMore;
    private DividerItemDecoration itemDecoration;
    /**
     * List in the other favorites view that toggles here add to or remove from. It is set through
     * setFavoAdapter, and its uses sit in try blocks that swallow any exception.
     */
    private MyFavoAdapter favoAdapter;

    @BindView(R.id.rv_hotFavo)
    RecyclerView rv_hotFavo;
    @BindView(R.id.pb_hotFavo)
    ProgressViewMe pb_hotFavo;
    @BindView(R.id.rl_loadFail)
    RelativeLayout rl_loadFail;
    @BindView(R.id.view_reload)
    View view_reload;

    private Unbinder unbinder;

    public void setFavoAdapter(MyFavoAdapter favoAdapter) {
        this.favoAdapter = favoAdapter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hot_favorite, container, false);
        unbinder = ButterKnife.bind(this, view);
        rv_hotFavo.setLayoutManager(new LinearLayoutManager(getContext()));
        // Starts with no data. The first page is filled in by onShowData after onLazyInitView
        // posts its request.
        adapter = new HotFavoriteAdapter(null);
        rv_hotFavo.setAdapter(adapter);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The listener can fire again before the answer arrives, so the flag keeps only
                // one request in flight.
                if (loadingMore) return;
                loadingMore = true;
                EventBus.getDefault().post(new FavoriteManager.TotalHotRequest(getContext().getApplicationContext(), page + 1, true));
            }
        }, rv_hotFavo);
        // Load-more triggers when the list is scrolled to within 3 items of its end.
        adapter.setAutoLoadMoreSize(3);
        adapter.setOnItemClickListener(new BaseMultiTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, int position, View view) {
                // Every item in this adapter is an ItemEntity, so the cast holds.
                NewsCollectDataEntity.ItemEntity newsFavoEntity = (NewsCollectDataEntity.ItemEntity) adapter.getItem(position);
                NewsInfoActivity.startWithNewsId(activity, newsFavoEntity.getNewID());
            }

            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, int position, View view) {
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the view fields that ButterKnife.bind filled in onCreateView.
        unbinder.unbind();
    }

    private class HotFavoriteAdapter extends BaseMultiTypeAdapter {

        HotFavoriteAdapter(List data) {
            super(data);
            // Type 1 uses the text layout and type 15 the layout with a thumbnail on the left.
            // Both are bound by convertItem using the same view IDs.
            addItemType(1, R.layout.list_hotfavo_item);
            addItemType(15, R.layout.list_hotfavo_item_img_left);
        }

        /**
         * Both convert overloads cast to ItemEntity and share convertItem, whichever path the base
         * adapter takes.
         */
        @Override
        protected void convert(BaseViewHolder helper, MultiItemEntity multiItemEntity) {
            convertItem(helper, ((NewsCollectDataEntity.ItemEntity) multiItemEntity));
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            convertItem(helper, ((NewsCollectDataEntity.ItemEntity) item));
        }

        protected void convertItem(BaseViewHolder helper, final NewsCollectDataEntity.ItemEntity item) {
            super.convert(helper, item);
            helper.setAlpha(R.id.iv_myFavo_thumbnail, ThemeHelper.getInstance().getImgAlpha())
                    .setText(R.id.tv_myFavo_title, item.getNewTitle())
                    .setTextColor(R.id.tv_myFavo_title, ThemeHelper.getInstance().getCoreTextColor());
            // The label encodes the state. It reads 取消收藏(n) when FavoriteManager already holds the
            // item and 收藏(n) otherwise, where n is the item's count.
            if (FavoriteManager.getInstance().isFavorite(item.getNewID())) {
                helper.setText(R.id.tv_myFavo_collect, "取消收藏(" + item.getNum() + ")");
            } else {
                helper.setText(R.id.tv_myFavo_collect, "收藏(" + item.getNum() + ")");
            }
            final TextView collectView = helper.getView(R.id.tv_myFavo_collect);
            collectView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click reads the state back from the label text rather than from
                    // FavoriteManager, so the labels set here must keep these exact prefixes.
                    if (collectView.getText().toString().contains("取消收藏")) {
                        // Removing shows the item's count unchanged, e.g. a count of 5 shows
                        // 收藏(5).
                        collectView.setText("收藏(" + item.getNum() + ")");
                        long collectTime = System.currentTimeMillis();
                        EventBus.getDefault().post(new FavoriteManager.FavoriteChangeEvent(getContext().getApplicationContext()
                                , item.getNewID()
                                , item.getNewTitle()
                                , collectTime
                                , false
                                , item.getNewsPostDate()
                                , item.getNewsAuthor()
                                , item.getNewsThumbnail(), null));

                        try {
                            // Searches the other list for the same news ID and removes only the
                            // first match, then notifies the activity. With no match, that list is
                            // left as it was.
                            for (int i = 0; i < favoAdapter.getData().size(); i++) {
                                if (((FavoEntity) favoAdapter.getData().get(i)).getNewsId() == item.getNewID()) {
                                    favoAdapter.remove(i);
                                    ((MyFavoriteActivity) getActivity()).onFavoriteListChanged(true);
                                    break;
                                }
                            }
                        } catch (Exception e) {
                        }
                    } else {
                        // Adding shows the count plus one, e.g. a count of 5 shows 取消收藏(6).
                        collectView.setText("取消收藏(" + (item.getNum() + 1) + ")");
                        long collectTime = System.currentTimeMillis();
                        // Without an item URL the share prefix is sent instead
                        String sharePrefix = item.getUrl();
                        if (TextUtils.isEmpty(sharePrefix)) {
                            sharePrefix = ServerInterfaceHelper.getInstance().get("shareNewsPrefix");
                        }
                        EventBus.getDefault().post(new FavoriteManager.FavoriteChangeEvent(getContext().getApplicationContext()
                                , item.getNewID()
                                , item.getNewTitle()
                                , collectTime
                                , true
                                , item.getNewsPostDate()
                                , item.getNewsAuthor()
                                , item.getNewsThumbnail()
                                , sharePrefix
                        ));

                        // Set to 1 when UserInfoController has user info, and left at 0 otherwise.
                        int isSync = 0;
                        if (UserInfoController.getInstance().getUserInfo() != null) {
                            isSync = 1;
                        }
                        // Uses the same fields and time as the posted event, and is inserted at
                        // position 0 of the other list so it shows at the top.
                        FavoEntity newFavo = new FavoEntity(null, item.getNewID(), item.getNewTitle()
                                , collectTime, isSync, item.getNewsPostDate(), item.getNewsAuthor(), item.getNewsThumbnail());
                        try {
                            favoAdapter.addData(0, newFavo);
                        } catch (Exception e) {
                        }
                        ((MyFavoriteActivity) getActivity()).onFavoriteListChanged(true);
                    }

                }
            });

            // In no-image mode the thumbnail card is hidden. Otherwise it is shown only when the
            // item has a thumbnail URL.
            if (ThemeHelper.getInstance().isNoImg()) {
                helper.setGone(R.id.cv_thumbnail, false);
            } else {
                String imgUrl = item.getNewsThumbnail();
                if (TextUtils.isEmpty(imgUrl)) {
                    // A null URL becomes an empty string, so the loader always gets a string.
                    imgUrl = "";
                }
                helper.setGone(R.id.cv_thumbnail, !TextUtils.isEmpty(imgUrl));
                ImageLoader.getInstance().displayImage(mContext, imgUrl, (ImageView) helper.getView(R.id.iv_myFavo_thumbnail));
            }

        }

    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        pb_hotFavo.start();
        // Requests page 1 with load-more false, so the answer replaces the list and stops the
        // progress view.
        EventBus.getDefault().post(new FavoriteManager.TotalHotRequest(getContext().getApplicationContext(), 1, false));
    }

    /**
     * Retry path from the fail view. It clears that view, hides the reload view and asks for page
     * 1 again.
     */
    public void reloadData() {
        rl_loadFail.removeAllViews();
        view_reload.setVisibility(View.GONE);
        pb_hotFavo.start();
        EventBus.getDefault().post(new FavoriteManager.TotalHotRequest(getContext().getApplicationContext(), 1, false));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowData(FavoriteDataEvent event) {
        rl_loadFail.removeAllViews();
        view_reload.setVisibility(View.GONE);
        // Runs on the items before either branch below uses them.
        MonthFavoriteFragment.applyImageType(event.items);
        if (!event.loadMore) {
            pb_hotFavo.stop();
            // An empty or null first page hides the list and shows the fail view, whose click
            // calls reloadData.
            if (event.items == null || event.items.isEmpty()) {
                rv_hotFavo.setVisibility(View.GONE);
                LoadFailHelper.showFailView(getActivity(), rl_loadFail
                        , new LoadFailHelper.ClickCallback() {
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
            // An empty extra page ends load-more. A non-empty one is appended and advances page,
            // e.g. from 1 to 2 after the first extra page.
            if (event.items == null || event.items.isEmpty()) {
                adapter.loadMoreEnd();
            } else {
                adapter.addData(event.items);
                adapter.loadMoreComplete();
                page++;
            }
            // Cleared on both outcomes, so the next scroll may ask again.
            loadingMore = false;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onChangeMode(ViewFlags event) {
        // The old decoration is removed first, so repeated mode events do not stack dividers.
        rv_hotFavo.removeItemDecoration(itemDecoration);
        int leftRightPadding = (int) getResources().getDimension(R.dimen.common_margin_left_right);
        // Uses the night divider when the event's flag is on and the day divider otherwise, with
        // equal left and right padding.
        itemDecoration = new DividerItemDecoration(getContext(), 1, event.enabled ? R.drawable.line_divider_night : R.drawable.line_divider, leftRightPadding, leftRightPadding);
        rv_hotFavo.addItemDecoration(itemDecoration);
        // Tints the progress drawable with the current accent color.
        pb_hotFavo.mProgressDrawable.setColorFilter(ThemeHelper.getInstance().getColorAccent(), PorterDuff.Mode.SRC_OVER);
    }

    /**
     * Answer to a TotalHotRequest. With loadMore false it replaces the list, and with true it
     * appends to it. Items may be null or empty.
     */
    public static class FavoriteDataEvent {
        public List<NewsCollectDataEntity.ItemEntity> items;

        public boolean loadMore;

        public FavoriteDataEvent(List<NewsCollectDataEntity.ItemEntity> items, boolean loadMore) {
            this.items = items;
            this.loadMore = loadMore;
        }
    }


}
