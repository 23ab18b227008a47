/*
 * Renders the header shown above the income or expenditure list, using an
 * IncomeExpenditureListHeaderEntity. The ViewHolder constructor applies the theme colors and picks
 * the empty-state image once. onBindViewHolder then sets the title and the empty-state text
 * according to isIncome, and shows the empty block only when isShowNoData is true.
 */
package com.jalvanex.ithome.items;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rensadex.multitypeadapter.ItemViewBinder;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.entities.IncomeExpenditureListHeaderEntity;
import com.jalvanex.ithome.helpers.ThemeHelper;

public class IncomeExpenditureListHeaderProvider extends ItemViewBinder<IncomeExpenditureListHeaderEntity,IncomeExpenditureListHeaderProvider.ViewHolder> {

    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup, int i) {
        View view = layoutInflater.inflate(i, viewGroup, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull IncomeExpenditureListHeaderEntity entity, boolean isStaggered) {
        // The title and the empty-state text both follow isIncome, and each picks one of two fixed
        // labels.
        holder.tv_title.setText(entity.isIncome() ? "打赏收入明细" : "打赏支出明细");
        holder.tv.setText(entity.isIncome() ? "暂无打赏收入" : "暂无打赏支出");
        // The block is set to GONE rather than INVISIBLE, so a list that has data gets no blank
        // space where the empty block would sit.
        holder.ll_noData.setVisibility(entity.isShowNoData() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected int[] getLayoutIds() {
        return new int[]{R.layout.item_income_expenditure_list_header};
    }

    /**
     * View type and layout go through the protected hooks, which give type 0 and the one header
     * layout.
     */
    @Override
    protected int getViewType(int position, @NonNull IncomeExpenditureListHeaderEntity entity) {
        return getItemType(position,entity);
    }

    @Override
    protected int getLayoutId(int position, @NonNull IncomeExpenditureListHeaderEntity entity) {
        return getLayoutRes(position,entity);
    }

    protected int getLayoutRes(int position, @NonNull IncomeExpenditureListHeaderEntity entity) {
        return R.layout.item_income_expenditure_list_header;
    }

    protected int getItemType(int position, @NonNull IncomeExpenditureListHeaderEntity entity) {
        return 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_title)
        TextView tv_title;
        @BindView(R.id.line)
        View line;
        @BindView(R.id.ll_noData)
        LinearLayout ll_noData;
        @BindView(R.id.iv)
        ImageView iv;
        @BindView(R.id.tv)
        TextView tv;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
            // Theme values are applied once per holder, so rebinding does not refresh them after a
            // theme switch.
            tv_title.setTextColor(ThemeHelper.getInstance().getCoreTextColor(itemView.getContext()));
            line.setBackgroundColor(ThemeHelper.getInstance().getLineColor());
            // A separate empty-state image is used when the theme is color-reversed.
            iv.setImageResource(ThemeHelper.getInstance().isColorReverse() ? R.drawable.tip_no_post_night : R.drawable.tip_no_post);
            tv.setTextColor(ThemeHelper.getInstance().getDescTextColor(itemView.getContext()));
        }
    }
}
