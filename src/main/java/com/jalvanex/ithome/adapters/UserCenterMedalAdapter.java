/*
 * Fills one row per user medal with its icon and name, plus a numeric level badge for two medal
 * types. Text colors follow the theme helper's color-reverse setting. The badge appears only for
 * type 3 with a positive getTougaoLevel, or type 4 with a positive getRewardLevel. Every other
 * case hides it.
 */
package com.jalvanex.ithome.adapters;

import android.graphics.Color;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.base.BaseAdapter;
import com.jalvanex.ithome.entities.UserMedalEntity;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.views.NoPaddingTextView;

import java.util.List;

public class UserCenterMedalAdapter extends BaseAdapter {

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Every item must be a UserMedalEntity, or the cast throws.
        bindItem(helper, (UserMedalEntity) item);
    }

    public UserCenterMedalAdapter(List data) {
        super(R.layout.list_item_user_center_medal, data);
    }


    protected void bindItem(BaseViewHolder helper, UserMedalEntity item) {
        super.convert(helper, item);
        boolean pNight = ThemeHelper.getInstance().isColorReverse();
        // The medal name takes the theme's description color. The level text is grey in
        // color-reverse mode and white otherwise.
        helper.setTextColor(R.id.tv_item_user_medal, ThemeHelper.getInstance().getDescTextColor())
        .setTextColor(R.id.tv_level, Color.parseColor(pNight ? "#c2c2c2" : "#ffffff"));
        
        helper.setImageResource(R.id.iv_item_user_medal, item.getDrawableRes())
                .setText(R.id.tv_item_user_medal, item.getName());

        if (item.getType() == 3 || item.getType() == 4) {
            if (item.getType() == 3) {
                // A level of 0 or below hides the badge. A positive level is shown as its number,
                // with a glow of radius 7 and no offset in the color for this medal type.
                if (item.getTougaoLevel() > 0) {
                    NoPaddingTextView textView = ((NoPaddingTextView)helper.getView(R.id.tv_level));
                    // Visibility is set explicitly because a reused row may have had the badge
                    // hidden by an earlier bind.
                    textView.setVisibility(View.VISIBLE);
                    textView.setShadowLayer(7, 0, 0, Color.parseColor("#7ED2FD"));
                    textView.setText(String.valueOf(item.getTougaoLevel()));
                    
                } else {
                    helper.setGone(R.id.tv_level, false);
                }

            } else {
                if (item.getRewardLevel() > 0) {
                    NoPaddingTextView textView = ((NoPaddingTextView)helper.getView(R.id.tv_level));
                    textView.setVisibility(View.VISIBLE);
                    textView.setShadowLayer(7, 0, 0, Color.parseColor("#ffbb00"));
                    textView.setText(String.valueOf(item.getRewardLevel()));
                    
                } else {
                    helper.setGone(R.id.tv_level, false);
                }
            }

        } else {
            // Hiding the badge in every other branch matters because rows are reused. A row that
            // once showed a level would otherwise keep showing it.
            helper.setGone(R.id.tv_level, false);
        }
    }
}
