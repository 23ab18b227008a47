/*
 * Binds a header item to a themed title row in a multi-type list. The row background and title
 * colour come from the current theme, and the title's four margins come from the item in dp.
 * Binding sets all of these on every reuse, so a recycled row always takes the new item's margins
 * and colours.
 */
package com.jalvanex.ithome.items;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.rensadex.multitypeadapter.ItemViewBinder;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.entities.CommonHeaderItem;
import com.jalvanex.ithome.helpers.ThemeHelper;

public class CommonHeaderItemBinder extends ItemViewBinder {

    @Override
    protected int[] getLayoutIds() {
        return new int[]{R.layout.layout_comm_header_title};
    }

    @Override
    protected int getViewType(int i, @NonNull Object item) {
        return getViewType(i, (CommonHeaderItem) item);
    }

    /**
     * Only one view type exists, so every header item maps to 0.
     */
    protected int getViewType(int i, @NonNull CommonHeaderItem item) {
        return 0;
    }

    @Override
    protected int getLayoutId(int i, @NonNull Object item) {
        return getLayoutId(i, (CommonHeaderItem) item);
    }

    protected int getLayoutId(int i, @NonNull CommonHeaderItem item) {
        return R.layout.layout_comm_header_title;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup, int i) {
        return createViewHolder(layoutInflater, viewGroup, i);
    }

    /**
     * Treats i as a layout resource id and inflates it, so the caller must pass the value obtained
     * from getLayoutId.
     */
    protected HeaderViewHolder createViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup, int i) {
        View view = layoutInflater.inflate(i, viewGroup, false);

        return new HeaderViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull Object targetObj, boolean b) {
        bindHeader((HeaderViewHolder) viewHolder, (CommonHeaderItem) targetObj, b);
    }

    protected void bindHeader(@NonNull HeaderViewHolder headerViewHolder, @NonNull CommonHeaderItem headerItem, boolean b) {
        headerViewHolder.container.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        headerViewHolder.title.setText(headerItem.getTitle());
        headerViewHolder.title.setTextColor(ThemeHelper.getInstance().getCoreTextColor(headerViewHolder.itemView.getContext()));
        // The cast requires the title's parent to be a RelativeLayout. Margins are converted from
        // dp to px (a left value of 15 becomes 30 px at density 2), and the params are set back so
        // the change takes effect.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) headerViewHolder.title.getLayoutParams();
        layoutParams.setMargins(SizeUtils.dp2px(headerItem.getLeft()), SizeUtils.dp2px(headerItem.getTop()), SizeUtils.dp2px(headerItem.getRight()), SizeUtils.dp2px(headerItem.getBottom()));
        headerViewHolder.title.setLayoutParams(layoutParams);
    }

    /**
     * Holds the container and title, each looked up by id once per inflated row.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout container;
        TextView title;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.rl_container);
            title = itemView.findViewById(R.id.tv_title);
        }
    }

}
