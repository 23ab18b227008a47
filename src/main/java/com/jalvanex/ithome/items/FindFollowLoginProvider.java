/*
 * Shows a FindFollowHeader item as a themed card holding a tip text and a right arrow, and
 * forwards taps on the card to a listener given at construction. onCreateViewHolder inflates the
 * layout and builds a ViewHolder that only binds views. onBindViewHolder sets the text, colors,
 * arrow tint and click handler on every bind. There is one layout and one view type, 0.
 */
package com.jalvanex.ithome.items;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rensadex.multitypeadapter.ItemViewBinder;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.callbacks.SafeClickListener;
import com.jalvanex.ithome.entities.FindFollowHeader;
import com.jalvanex.ithome.helpers.ThemeHelper;

public class FindFollowLoginProvider extends ItemViewBinder<FindFollowHeader,
        FindFollowLoginProvider.ViewHolder> {

    /**
     * Callback without arguments; the receiver gets neither the item nor the tapped view.
     */
    public interface FollowCardClickListener {
        void onClick();
    }

    /**
     * May be null; the click handler checks for that before calling it.
     */
    private FollowCardClickListener clickListener;

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.card_header)
        CardView card_find_follow_header;

        @BindView(R.id.rl_header)
        RelativeLayout rl_find_follow_header;

        @BindView(R.id.tv_title)
        TextView tv_title;

        @BindView(R.id.iv_arrow)
        ImageView iv_arrow;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public FindFollowLoginProvider(FollowCardClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected FindFollowLoginProvider.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup root, int layoutId) {
        View view = inflater.inflate(layoutId, root, false);
        return new FindFollowLoginProvider.ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull FindFollowLoginProvider.ViewHolder holder, @NonNull FindFollowHeader item, boolean isInList) {
        // Colors are applied on each bind rather than at holder creation, so a rebind picks up the
        // theme currently in effect.
        holder.tv_title.setText(item.getTip());
        holder.tv_title.setTextColor(ThemeHelper.getInstance().getCoreTextColor(holder.itemView.getContext()));

        // The arrow is tinted with the core text color and set through setImageDrawable; the
        // ImageView sizes it, so unlike a compound drawable it needs no explicit bounds.
        Drawable arrow = holder.itemView.getContext().getResources().getDrawable(R.drawable.arrow_right);
        arrow = ThemeHelper.getTintDrawable(arrow,
                ThemeHelper.getInstance().getCoreTextColor(holder.itemView.getContext()), false);

        holder.iv_arrow.setImageDrawable(arrow);

        holder.card_find_follow_header.setCardBackgroundColor(ThemeHelper.getInstance().getGreyBtnBgColor());
        holder.rl_find_follow_header.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());

        // Only the card is clickable; the listener is replaced on every bind, and a tap does
        // nothing when no callback was supplied.
        holder.card_find_follow_header.setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick();
                }

            }
        });
    }

    @Override
    protected int getLayoutId(int viewType, @NonNull FindFollowHeader item) {
        // Every item uses the same layout, whatever its view type.
        return R.layout.layout_header_card_btn;
    }

    @Override
    protected int getViewType(int position, @NonNull FindFollowHeader item) {
        return 0;
    }

    @Override
    protected int[] getLayoutIds() {
        // The single layout id this provider declares, the same one getLayoutId returns.
        return new int[]{R.layout.layout_header_card_btn};
    }
}
