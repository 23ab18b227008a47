/*
 * Binds a LapinContentList as a multitype section: a header with a title and a "more" button above
 * a horizontal RecyclerView driven by a ranked LabangListAdapter. Each HeaderHolder builds its
 * layout manager, spacing decoration and inner adapter on its first bind, and later binds only
 * swap in new list data. The data's loaded flag makes one bind reset the scroll to the start, and
 * then the flag is cleared. Taps on "more" are logged through EventTracker and then forwarded to
 * the listener given to the constructor.
 */
package com.jalvanex.ithome.items;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.Utils;
import com.rensadex.multitypeadapter.ItemViewBinder;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.utils.EventTracker;
import com.jalvanex.ithome.utils.RecyclerViewUtils;

public class LabangSectionAdapter extends ItemViewBinder<LapinContentList, LabangSectionAdapter.HeaderHolder> {


    /**
     * May be null; the click handler checks before calling it.
     */
    private OnMoreClickListener listener;

    public LabangSectionAdapter(OnMoreClickListener listener) {
        this.listener = listener;
    }


    @Override
    protected HeaderHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup parent, int layoutId) {
        View itemView = layoutInflater.inflate(layoutId, parent, false);
        return new HeaderHolder(itemView);
    }

    @Override
    protected void onBindViewHolder(@NonNull HeaderHolder holder, @NonNull LapinContentList listDivider, boolean isTag) {
        holder.itemView.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        holder.bindItem(listDivider);
    }

    @Override
    protected int[] getLayoutIds() {
        // There is one layout, and getViewType returns 0 for every item, so all sections share a
        // single view type.
        return new int[]{R.layout.lapin_list_item_labang};
    }

    @Override
    protected int getLayoutId(int index, @NonNull LapinContentList o) {
        return R.layout.lapin_list_item_labang;
    }

    @Override
    protected int getViewType(int index, @NonNull LapinContentList o) {
        return 0;
    }

    public interface OnMoreClickListener {
        void onClick();
    }

    /**
     * An inner class, not a static one, so the more-button handler can reach the outer listener.
     */
    public class HeaderHolder extends RecyclerView.ViewHolder {
        TextView titleView, moreButton;
        LabangListAdapter adapter;
        RecyclerView listView;
        Context context;

        public HeaderHolder(View itemView) {
            super(itemView);

            context = itemView.getContext();
            moreButton = (TextView) itemView.findViewById(R.id.btn_more);
            listView = (RecyclerView) itemView.findViewById(R.id.rcv_list);
            titleView = (TextView) itemView.findViewById(R.id.tv_header_title);

        }

        public void bindItem(LapinContentList data) {

            // This setup runs once per holder, because adding the decoration again on each rebind
            // would add the spacing again.
            if (null == adapter) {
                LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext());
                layoutManager.setOrientation(RecyclerView.HORIZONTAL);
                listView.setLayoutManager(layoutManager);
                listView.setContentDescription("辣榜商品横向滚动列表");

                listView.setNestedScrollingEnabled(false);
                listView.addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        LinearLayoutManager manager = (LinearLayoutManager) parent.getLayoutManager();
                        // Every item except the last gets a 15dp right gap; with three items, the
                        // gaps follow the first and second only.
                        if (parent.getChildAdapterPosition(view) == manager.getItemCount() - 1) {
                            return;
                        }
                        outRect.right = SizeUtils.dp2px(15.0F);
                    }
                });
                adapter = new LabangListAdapter();
                adapter.setPageTag("辣榜（全部列表）");
                adapter.setShowRank(true);
                listView.setAdapter(adapter);
            }
            // The edge-effect color is reapplied on each scroll-state change, so it follows the
            // current theme accent.
            listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    RecyclerViewUtils.setEdgeEffectColor(listView, ThemeHelper.getInstance().getColorAccent());
                }
            });
            adapter.setItems(data.getLapinContents());
            // After a fresh load, the list jumps back to the first item once. Clearing the flag
            // means later rebinds from recycling keep the user's scroll position.
            if (data.loaded) {
                listView.scrollToPosition(0);
                data.setLoaded(false);
            }

            titleView.setTextColor(ThemeHelper.getInstance().getCoreTextColor());
            moreButton.setTextColor(ThemeHelper.getInstance().getCoreTextColor());
            // setCompoundDrawables draws nothing without bounds, which is why the tinted arrow
            // gets its bounds set on the next line.
            Drawable drawable = ThemeHelper.getTintDrawable(R.drawable.arrow_right, ThemeHelper.getInstance().getCoreTextColor());
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); //设置图片宽高
            moreButton.setCompoundDrawables(null, null, drawable, null);
            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The event is logged even when no listener is set.
                    EventTracker.sendEventWithValue(Utils.getApp(), "labang_more", "辣榜查看更多");
                    if (null != listener) {
                        listener.onClick();
                    }
                }
            });
        }
    }

}
