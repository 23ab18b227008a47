/*
 * Binds a QuanTopEntity into a card that holds a nested vertical RecyclerView listing the entity's
 * IthomeQuanItem rows. onBindViewHolder applies the theme background and divider colors, then
 * TopQuanViewHolder.bind builds the inner adapter once per holder and replaces its data on every
 * bind. Tapping a row opens QuanPostActivity for that item and hides the row's line view at once;
 * otherwise the line is shown only when BrowsingHistoryHelper.queryQuan returns true for the
 * item's id.
 */
package com.jalvanex.ithome.items;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rensadex.multitypeadapter.ItemViewBinder;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.base.BaseAdapter;
import com.jalvanex.ithome.base.BaseItemAdapter;
import com.jalvanex.ithome.entities.IthomeQuanItem;
import com.jalvanex.ithome.entities.provider.QuanTopEntity;
import com.jalvanex.ithome.helpers.BrowsingHistoryHelper;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.ui.QuanPostActivity;

import org.jetbrains.annotations.NotNull;

public class TopQuanAdapter extends ItemViewBinder<QuanTopEntity, TopQuanAdapter.TopQuanViewHolder> {

    @Override
    protected TopQuanViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int layoutId) {
        View root = inflater.inflate(layoutId, parent, false);
        return new TopQuanViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull TopQuanViewHolder viewHolder, @NonNull QuanTopEntity entity, boolean hasNext) {
        //绑定数据

        viewHolder.itemView.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        // Theme colors are reapplied on every bind so that recycled cards follow the current
        // theme.
        viewHolder.dividerView.setBackgroundColor(ThemeHelper.getInstance().getLineColor());
        viewHolder.bind(entity);

    }

    @Override
    protected int[] getLayoutIds() {
        return new int[]{
                R.layout.layout_quan_top
        };
    }

    // ============================================== 接口2：ViewType相关 ===============================================
    @Override
    protected int getViewType(int position, @NonNull QuanTopEntity entity) {
        // Always 0, since getLayoutIds declares only layout_quan_top.
        return 0;
    }

    // ============================================== 接口3：Item布局文件 ===============================================
    @Override
    protected int getLayoutId(int position, @NonNull QuanTopEntity entity) {
        return R.layout.layout_quan_top;
    }

    /**
     * Inner class holding the nested list; its adapter field stays null until the first bind.
     */
    public class TopQuanViewHolder extends RecyclerView.ViewHolder {
        RecyclerView recyclerView;
        BaseAdapter adapter;
        View dividerView;

        public TopQuanViewHolder(View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.rcv_top);
            dividerView = itemView.findViewById(R.id.view_divider);
        }

        /**
         * The adapter is built once per holder, and later binds only swap the data and the click
         * listener.
         */
        public void bind(QuanTopEntity entity) {
            if (adapter == null) {
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(itemView.getContext());
                recyclerView.setLayoutManager(linearLayoutManager);
                recyclerView.setContentDescription("圈子置顶列表");
                // Nested scrolling is off so the inner list does not scroll separately and the
                // outer list carries the scroll.
                recyclerView.setNestedScrollingEnabled(false);
                // Starts with null data; the real rows arrive through setNewData below.
                adapter = new BaseItemAdapter<IthomeQuanItem>(R.layout.list_item_quan_top, null) {
                    @Override
                    protected void convert(@NotNull BaseViewHolder helper, IthomeQuanItem item) {
                        super.convert(helper, item);
                        // Every row gets the top icon tinted with the theme red, re-created each
                        // time convert runs.
                        helper.setImageDrawable(R.id.iv_tag_top, ThemeHelper.getTintDrawable(mContext.getResources().getDrawable(R.drawable.icon_to_top),
                                ThemeHelper.getInstance().getIthomeRedColor(), false));
                        // setGone hides the line when queryQuan returns false, so the line shows
                        // only for ids that queryQuan reports as true.
                        helper.setText(R.id.tv_quan_top_title, item.getT())
                                .setTextColor(R.id.tv_quan_top_title, ThemeHelper.getInstance().getCoreTextColor())
                                .setBackgroundColor(R.id.view_line, ThemeHelper.getInstance().getQuanTopLineColor())
                                .setGone(R.id.view_line, !BrowsingHistoryHelper.getInstance().queryQuan(item.getId()));
                    }
                };
                recyclerView.setAdapter(adapter);
            }

            // Runs on every bind, so a recycled holder shows the new entity's rows through the
            // adapter it already built.
            adapter.setNewData(entity.getItems());

            // Replaced on each bind so the closure reads the current entity; position indexes
            // entity.getItems(), the list just passed to setNewData.
            adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, int position, View view) {
                    QuanPostActivity.launchForItem(itemView.getContext(), entity.getItems().get(position), null);
                    // Hides the line in the tapped row right away instead of waiting for convert
                    // to run again.
                    view.findViewById(R.id.view_line).setVisibility(View.GONE);

                }

                @Override
                public void onItemLongClick(BaseQuickAdapter adapter, int position, View view) {

                }
            });
        }

    }
}
