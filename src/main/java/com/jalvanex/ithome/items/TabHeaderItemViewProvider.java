/*
 * Builds a segmented row of radio buttons from an ItemSpec and keeps the spec's selected position
 * in step with user taps. The first bind of a holder inflates one RadioButton per spec item, using
 * left, middle and right layouts with matching tinted backgrounds; later binds reuse those
 * buttons. Each bind then checks the button at spec.getPosition() while no listener is attached.
 * It next installs an internal listener that writes the new checked id back into the spec and
 * forwards the event to the listener given at construction.
 */
package com.jalvanex.ithome.items;

import android.content.res.ColorStateList;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rensadex.multitypeadapter.ItemViewBinder;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.helpers.ThemeHelper;

public class TabHeaderItemViewProvider extends ItemViewBinder<ItemSpec, TabHeaderItemViewProvider.ViewHolder> {
    /**
     * The caller's listener is called without a null check whenever the user changes tabs.
     */
    RadioGroup.OnCheckedChangeListener checkedListener;
    /**
     * This listener is created lazily on the first bind and reused by every later bind. It
     * captures the spec from that first bind, so all tab changes write their position into that
     * one spec object.
     */
    RadioGroup.OnCheckedChangeListener internalCheckedListener;

    public TabHeaderItemViewProvider(RadioGroup.OnCheckedChangeListener listener) {
        this.checkedListener = listener;
    }

    @Override
    protected int getViewType(int position, @NonNull ItemSpec itemSpec) {
        return 0;
    }

    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup, int viewType) {
        View view = layoutInflater.inflate(viewType, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    protected int[] getLayoutIds() {
        return new int[]{R.layout.list_item_read_history_header};
    }

    @Override
    protected int getLayoutId(int position, @NonNull ItemSpec itemSpec) {
        return R.layout.list_item_read_history_header;
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder viewHolder, final @NonNull ItemSpec spec, boolean b) {
        // Buttons are created only while the group is empty. A recycled holder therefore keeps its
        // existing buttons, and the button count is whatever the spec held when they were built.
        if (viewHolder.rg_header.getChildCount() == 0 && spec.getItemCount() > 0) {
            // i runs from 1 to the item count. The first button uses the left shape, the last uses
            // the right shape, and the rest use the middle shape. With three items this gives
            // left, middle, right. With one item only the left branch runs, because i == 1 is
            // tested first.
            for (int i = 1; i <= spec.getItemCount(); i++) {
                LayoutInflater inflater = LayoutInflater.from(viewHolder.rg_header.getContext());
                int layoutRes = R.layout.tab_header_middle;
                // The drawable holds two states, the unchecked shape and the checked shape, and
                // both are tinted with the accent color.
                StateListDrawable stateListDrawable = new StateListDrawable();
                if (i == 1) {
                    layoutRes = R.layout.tab_header_left;
                    stateListDrawable.addState(new int[]{-android.R.attr.state_checked}, ThemeHelper.getTintDrawable(viewHolder.itemView.getContext().getResources().getDrawable(R.drawable.header_left), ThemeHelper.getInstance().getColorAccent(), true));
                    stateListDrawable.addState(new int[]{android.R.attr.state_checked}, ThemeHelper.getTintDrawable(viewHolder.itemView.getContext().getResources().getDrawable(R.drawable.header_left_checked), ThemeHelper.getInstance().getColorAccent(), true));
                } else if (i == spec.getItemCount()) {
                    layoutRes = R.layout.tab_header_right;
                    stateListDrawable.addState(new int[]{-android.R.attr.state_checked}, ThemeHelper.getTintDrawable(viewHolder.itemView.getContext().getResources().getDrawable(R.drawable.header_right), ThemeHelper.getInstance().getColorAccent(), true));
                    stateListDrawable.addState(new int[]{android.R.attr.state_checked}, ThemeHelper.getTintDrawable(viewHolder.itemView.getContext().getResources().getDrawable(R.drawable.header_right_checked), ThemeHelper.getInstance().getColorAccent(), true));
                } else {
                    stateListDrawable.addState(new int[]{-android.R.attr.state_checked}, ThemeHelper.getTintDrawable(viewHolder.itemView.getContext().getResources().getDrawable(R.drawable.header_middle), ThemeHelper.getInstance().getColorAccent(), true));
                    stateListDrawable.addState(new int[]{android.R.attr.state_checked}, ThemeHelper.getTintDrawable(viewHolder.itemView.getContext().getResources().getDrawable(R.drawable.header_middle_checked), ThemeHelper.getInstance().getColorAccent(), true));
                }
                // attachToRoot is false, so the button is added to the group only after its text,
                // background, id and colors are set.
                RadioButton rb = ((RadioButton) inflater.inflate(layoutRes, viewHolder.rg_header, false));
                rb.setText(spec.getItem(i - 1));
                rb.setBackground(stateListDrawable);
                // The id is the zero-based item index, so the checkedId passed to the listener can
                // be stored directly as the spec position.
                rb.setId(i-1);
                // Button text uses the accent color when unchecked and t_white when checked.
                int[][] states = {{-android.R.attr.state_checked}, {android.R.attr.state_checked}};
                int[] colors = {ThemeHelper.getInstance().getColorAccent(), viewHolder.itemView.getContext().getResources().getColor(R.color.t_white)};
                ColorStateList csl = new ColorStateList(states, colors);
                rb.setTextColor(csl);
                viewHolder.rg_header.addView(rb);
            }
        }

        // The listener is removed before restoring the checked button, so restoring the saved tab
        // neither rewrites the spec nor notifies the caller. spec.getPosition() must be a valid
        // child index, from 0 to the item count minus 1.
        viewHolder.rg_header.setOnCheckedChangeListener(null);
        ((RadioButton)viewHolder.rg_header.getChildAt(spec.getPosition())).setChecked(true);

        if(internalCheckedListener == null) {
            internalCheckedListener = new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // checkedId equals the index set by setId, for example 2 for the third tab.
                    spec.setPosition(checkedId);
                    checkedListener.onCheckedChanged(group, checkedId);
                }
            };
        }
        viewHolder.rg_header.setOnCheckedChangeListener(internalCheckedListener);

        // The image alpha from the theme is applied to the whole header row, not just an image.
        viewHolder.itemView.setAlpha(ThemeHelper.getInstance().getImgAlpha());
        // When isColorReverse is true the night divider drawable is used, otherwise the default
        // divider.
        viewHolder.v_h_d.setBackgroundResource(ThemeHelper.getInstance().isColorReverse() ? R.drawable.sh_newslistview_divider_night : R.drawable.sh_newslistview_divider);
    }


    /**
     * This is an inner class, so each holder keeps a reference to its binder.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.rg_header)
        RadioGroup rg_header;
        @BindView(R.id.v_h_d)
        View v_h_d;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
