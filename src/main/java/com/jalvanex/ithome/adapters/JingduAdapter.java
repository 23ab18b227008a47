/*
 * Binds each list entry, cast to IthomeRssItem, to one row layout showing its title and comment
 * count in the current theme colors. Tapping the row opens the item through IthomeRssItem's shared
 * jump helper and then records a list-click event.
 */
package com.jalvanex.ithome.adapters;

import android.app.Activity;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.callbacks.SafeClickListener;
import com.jalvanex.ithome.entities.IthomeRssItem;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.utils.EventTracker;

import java.util.List;

public class JingduAdapter extends BaseQuickAdapter {

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // The cast throws ClassCastException if the list holds anything other than IthomeRssItem.
        bindItem(helper, (IthomeRssItem) item);
    }

    public JingduAdapter(List data) {
        super(R.layout.list_item_news_jingdu_haowen_item, data);
    }

    protected void bindItem(BaseViewHolder helper, final IthomeRssItem item) {
        // Colors are set again on every bind, so rows that are re-bound after a theme change pick
        // up the new ThemeHelper values. The comment text is the count joined directly to a string
        // resource.
        helper.setText(R.id.tv_title, item.getTitle())
                .setText(R.id.tv_comment, item.getCommentcount() + mContext.getString(R.string.comment_suffix))
                .setTextColor(R.id.tv_title, ThemeHelper.getInstance().getCoreTextColor())
                .setTextColor(R.id.tv_comment, ThemeHelper.getInstance().getDescTextColor())
                .setBackgroundColor(R.id.view_divider, ThemeHelper.getInstance().getLineColor());
        helper.itemView.setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                // mContext must be an Activity here, or the cast throws when the row is tapped.
                IthomeRssItem.commonNewsClickJump((Activity) mContext, item);
                // The fixed label passed here tags the click event with this list's section.
                EventTracker.onListItemClick(mContext,"精读好文");
            }
        });
    }
}
