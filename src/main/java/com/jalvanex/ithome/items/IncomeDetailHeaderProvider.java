/*
 * Shows the contribution summary header: total money, remaining count and contribution level,
 * taken from a MyContributeGlance. Theme colors and the tinted question-mark drawable are applied
 * once, when the ViewHolder is created. onBindViewHolder only sets the three values and the click
 * handler, so existing holders keep the colors they were created with. Tapping the level area
 * opens the level rules page in LiteBrowserActivity and asks for its night style when the theme is
 * color-reversed.
 */
package com.jalvanex.ithome.items;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rensadex.multitypeadapter.ItemViewBinder;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.entities.MyContributeGlance;
import com.jalvanex.ithome.helpers.ServerInterfaceHelper;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.callbacks.SafeClickListener;
import com.jalvanex.ithome.ui.LiteBrowserActivity;

public class IncomeDetailHeaderProvider extends ItemViewBinder<MyContributeGlance,IncomeDetailHeaderProvider.ViewHolder>{

    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup, int i) {
        // The int argument is inflated as a layout resource id, without attaching the view to the
        // parent.
        View view = layoutInflater.inflate(i, viewGroup, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull MyContributeGlance glance, boolean isStaggered) {

        // Values are converted with String.valueOf because an int passed straight to setText would
        // be read as a string resource id.
        holder.tv_total_count.setText(String.valueOf(glance.getTotalMoney()));
        // The level is shown with an Lv. prefix; for example, level 3 reads Lv.3.
        holder.tv_contribute_level_right.setText("Lv." + glance.getTougaoLevel());
        holder.tv_left_count.setText(String.valueOf(glance.getRemainCount()));

        holder.ll_contribute.setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                // The page address is looked up under the key tougaoLevel. When the theme is
                // color-reversed, ?night=1 is appended, so an address ending in /level becomes
                // /level?night=1.
                String url = ServerInterfaceHelper.getInstance().get("tougaoLevel");
                if(ThemeHelper.getInstance().isColorReverse()){
                    url = url + "?night=1";
                }
                LiteBrowserActivity.start(v.getContext(), R.string.toolbar_title_tougao_level_rule,url);
            }
        });
    }

    @Override
    protected int[] getLayoutIds() {
        return new int[]{R.layout.income_detail_header};
    }

    /**
     * View type and layout both go through the protected getItemType and getLayoutRes hooks, which
     * here give type 0 and the one header layout.
     */
    @Override
    protected int getViewType(int position, @NonNull MyContributeGlance glance) {
        return getItemType(position,glance);
    }

    @Override
    protected int getLayoutId(int position, @NonNull MyContributeGlance glance) {
        return getLayoutRes(position,glance);
    }

    protected int getLayoutRes(int position, @NonNull MyContributeGlance glance) {
        return R.layout.income_detail_header;
    }

    protected int getItemType(int position,@NonNull MyContributeGlance glance) {
        return 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ll_tip)
        LinearLayout ll_tip;
        @BindView(R.id.fl_tip_cancel)
        FrameLayout fl_tip_cancel;
        @BindView(R.id.tv_total_count)
        TextView tv_total_count;
        @BindView(R.id.tv_total_count_tip)
        TextView tv_total_count_tip;
        @BindView(R.id.tv_left_count_tip)
        TextView tv_left_count_tip;
        @BindView(R.id.tv_left_count)
        TextView tv_left_count;
        @BindView(R.id.ll_contribute)
        LinearLayout ll_contribute;
        @BindView(R.id.tv_contribute_level_left)
        TextView tv_contribute_level_left;
        @BindView(R.id.tv_contribute_level_right)
        TextView tv_contribute_level_right;
        @BindView(R.id.divider)
        View divider;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
            // Colors are read once here, not on each bind, so a theme switch reaches this header
            // only when a new holder is created.
            Context context = itemView.getContext();
            tv_total_count.setTextColor(ThemeHelper.getInstance().getCoreTextColor(context));
            tv_total_count_tip.setTextColor(ThemeHelper.getInstance().getAdditionalTextColor(context));
            tv_left_count.setTextColor(ThemeHelper.getInstance().getColorAccent());
            // The drawable needs explicit bounds because setCompoundDrawables draws nothing
            // without them; here the bounds are its minimum width and height.
            Drawable rightDrawable = context.getResources().getDrawable(R.drawable.question_mark_tip);
            rightDrawable = ThemeHelper.getTintDrawable(rightDrawable,ThemeHelper.getInstance().getColorAccent(),true);
            rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
            tv_left_count.setCompoundDrawables(null,null,rightDrawable,null);
            tv_left_count_tip.setTextColor(ThemeHelper.getInstance().getAdditionalTextColor(context));
            tv_contribute_level_left.setTextColor(ThemeHelper.getInstance().getAdditionalTextColor(context));
            tv_contribute_level_right.setTextColor(ThemeHelper.getInstance().getColorAccent());

            divider.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundGreyColor());
            ll_tip.setAlpha(ThemeHelper.getInstance().getImgAlpha());
        }
    }

}
