/*
 * Renders a login prompt header in the multitype list for a CommonEmptyEntity item, whose contents
 * bindItem never reads. Binding only applies theme colors and wires the login card to forward taps
 * to the OnLoginClickListener given at construction. The texts come from the layout as inflated.
 */
package com.jalvanex.ithome.items;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rensadex.multitypeadapter.ItemViewBinder;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.callbacks.SafeClickListener;
import com.jalvanex.ithome.entities.CommonEmptyEntity;
import com.jalvanex.ithome.helpers.ThemeHelper;

public class KeywordLoginProvider extends ItemViewBinder {

    /**
     * May be null, in which case taps on the login card do nothing.
     */
    private OnLoginClickListener listener;

    public KeywordLoginProvider(OnLoginClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item , boolean isScrollIdle) {
        bindItem((ViewHolder) holder, (CommonEmptyEntity) item, isScrollIdle);
    }

    @Override
    protected int[] getLayoutIds() {
        return new int[] { R.layout.layout_keyword_header_login };
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int type) {
        return inflateViewHolder(inflater, parent, type);
    }

    @Override
    protected int getViewType(int type, @NonNull Object item ) {
        return resolveType(type, (CommonEmptyEntity) item);
    }

    @Override
    protected int getLayoutId(int type, @NonNull Object item ) {
        return resolveLayout(type, (CommonEmptyEntity) item);
    }

    /**
     * Gives view type 0 and the layout_keyword_header_login layout for every item. Both are
     * protected, so a subclass could vary them.
     */
    protected int resolveType(int type, @NonNull CommonEmptyEntity item ) {
        return 0;
    }

    protected int resolveLayout(int type, @NonNull CommonEmptyEntity item ) {
        return R.layout.layout_keyword_header_login;
    }

    /**
     * The adapter's type int is inflated as the layout resource id, with attachToRoot false so
     * RecyclerView attaches the row.
     */
    protected ViewHolder inflateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int type ) {
        View itemView = inflater.inflate(type, parent , false);
        return new ViewHolder(itemView);
    }

    /**
     * Colors are reapplied from the ThemeHelper singleton on each bind, so a rebind after a theme
     * change repaints the header; the divider uses the grey window background color.
     */
    protected void bindItem(@NonNull ViewHolder holder, @NonNull CommonEmptyEntity item , boolean isScrollIdle) {
        holder.ll_header.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        holder.view_divider.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundGreyColor());
        holder.tv_desc.setTextColor(ThemeHelper.getInstance().getDescTextColor(holder.itemView.getContext()));
        holder.card_login.setCardBackgroundColor(ThemeHelper.getInstance().getGreyBtnBgColor());
        holder.tv_login.setTextColor(ThemeHelper.getInstance().getCoreTextColor(holder.itemView.getContext()));
        // SafeClickListener subclasses implement doClick instead of onClick, and each bind
        // replaces the previous listener.
        holder.card_login.setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                if (listener != null) {
                    listener.onLogin();
                }
            }
        });
    }

    /**
     * Field names and ids must match KeywordLoginProvider$ViewHolder_ViewBinding, which assigns
     * these package-private fields by name.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        //bind view
        @BindView(R.id.ll_header)
        LinearLayout ll_header;
        @BindView(R.id.card_login)
        CardView card_login;
        @BindView(R.id.tv_desc)
        TextView tv_desc;
        @BindView(R.id.tv_login)
        TextView tv_login;
        @BindView(R.id.view_divider)
        View view_divider;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Called with no arguments; the receiver decides how to start login.
     */
    public interface OnLoginClickListener {
        void onLogin();
    }
}
