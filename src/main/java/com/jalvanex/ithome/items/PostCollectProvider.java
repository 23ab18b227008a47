/*
 * Binds forum post items (IthomeQuanItem) into list rows and handles taps on them. getItemLayout
 * picks the night layout when the theme reverses colors. That layout ID arrives as viewType in
 * createViewHolder, which inflates it directly. bindViewHolder fills title, poster, replier, both
 * dates, category and reply count. A tap then opens the post through the activity passed in, and a
 * long press goes to the optional listener together with the row position.
 */
package com.jalvanex.ithome.items;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rensadex.multitypeadapter.ItemViewBinder;
import com.jalvanex.emotionkeyboard.emoji.EmojiManager;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.base.BaseActivity;
import com.jalvanex.ithome.callbacks.SafeClickListener;
import com.jalvanex.ithome.entities.IthomeQuanItem;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.ui.QuanPostActivity;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.DateUtils;
import com.jalvanex.ithome.utils.ImageLoader;

import java.util.Date;

public class PostCollectProvider extends ItemViewBinder {
    private OnPostLongClickListener longClickListener;
    /**
     * Used both to build the emoji-aware title and as the starting point for opening the post
     * screen.
     */
    private BaseActivity activity;

    public PostCollectProvider(BaseActivity activity) {
        this.activity = activity;
    }

    protected ViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup container, int viewType) {
        // viewType is inflated as a layout resource, so it must be one of the IDs from
        // getLayoutIds.
        View view = inflater.inflate(viewType, container, false);
        return new ViewHolder(view);
    }

    protected void bindViewHolder(@NonNull final ViewHolder holder, @NonNull final IthomeQuanItem item, boolean payloads) {
        // Visibility and background are set on every bind, so a recycled row takes the same values
        // whatever item it showed before.
        holder.divider.setVisibility(View.VISIBLE);
        holder.itemView.setBackgroundResource(ThemeHelper.getInstance().getCommonRippleBgRes());
        ImageLoader.getInstance().displayAvatar(holder.itemView.getContext(), item.getUid(), holder.list_quan_imageView);
        // The title is the category text plus a space, then the post title or the fallback "新闻预览"
        // when that is empty. For example, category "A" with an empty title gives "A 新闻预览".
        String Cn = item.getC();
        if (TextUtils.isEmpty(Cn))
            Cn = "";
        else
            Cn = Cn + " ";
        String Ti = item.getT();
        if (TextUtils.isEmpty(Ti))
            Ti = "新闻预览";
        String title = Cn + Ti;
        // A handled post gets the "(已处理)" marker appended, e.g. "A 新闻预览(已处理)".
        if (item.isIH())
            title = title.concat("(已处理)");
        SpannableString s = EmojiManager.toSpannable(activity, title);
        if (item.isIH()) {
            // Highlight the "handled" marker with the accent color
            try {
                // lastIndexOf finds the marker just appended at the end, even if the title text
                // itself contains the same word. Any exception from setSpan is swallowed, and the
                // title is then shown without color.
                int ihIndex = title.toLowerCase().lastIndexOf("已处理".toLowerCase());
                s.setSpan(new ForegroundColorSpan(ThemeHelper.getInstance().getColorAccent()), ihIndex, ihIndex + "已处理".length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            } catch (Exception ignored) {
            }
        }
        holder.list_quan_title.setText(s);
        holder.list_quan_poster.setText(item.getUn());
        holder.list_quan_poster.setTextColor(ThemeHelper.getInstance().getCoreTextColor());
        holder.card_category.setCardBackgroundColor(ThemeHelper.getInstance().getGreyBtnBgColor());
        String pt = item.getPt();
        if (TextUtils.isEmpty(pt))
            pt = "";
        // A null or empty timestamp becomes an empty string before conversion, so toMillis never
        // receives null.
        String date = DateUtils.formatTimeAgo(new Date(CommonUtils.toMillis(pt)));
        holder.list_quan_poster_date.setText(date);
        String rn = item.getRn();
        if (TextUtils.isEmpty(rn))
            rn = "";
        holder.list_quan_replyer.setText(rn);
        String rt = item.getRt();
        if (TextUtils.isEmpty(rt))
            rt = "";
        String rdate = DateUtils.formatTimeAgo(new Date(CommonUtils.toMillis(rt)));
        holder.list_quan_replyer_date.setText(rdate);
        holder.list_quan_kind.setText(item.getCn());
        // The reply count is joined with the "回帖" suffix by string concatenation.
        holder.list_quan_comment.setText(item.getRc() + "回帖");
        holder.itemView.setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                // Opens the post for the item captured at bind time, with null as the last
                // argument.
                QuanPostActivity.launchForItem(activity, item, null);
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (longClickListener != null)
                    longClickListener.onPostLongClick(item, holder.getAdapterPosition());
                // Returns true even with no listener, so the long press is always consumed.
                return true;
            }
        });

    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
        return createViewHolder(inflater, parent, viewType);
    }

    @Override
    protected int getLayoutId(int viewType, @NonNull Object data) {
        return getItemLayout(viewType, (IthomeQuanItem) data);
    }

    @Override
    protected int[] getLayoutIds() {
        return new int[]{
                R.layout.list_quan_hot_item,
                R.layout.list_quan_hot_item_night
        };
    }

    @Override
    protected int getViewType(int layoutId, @NonNull Object data) {
        return getItemKind(layoutId, (IthomeQuanItem) data);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object data, boolean payloads) {
        IthomeQuanItem item = (IthomeQuanItem) data;
        bindViewHolder((ViewHolder) holder, item, payloads);
    }

    protected int getItemLayout(int viewType, @NonNull IthomeQuanItem item) {
        // The theme flag is read on every call, so rows created after a theme switch get the
        // matching layout.
        return ThemeHelper.getInstance().isColorReverse() ? R.layout.list_quan_hot_item_night : R.layout.list_quan_hot_item;
    }

    protected int getItemKind(int viewType, @NonNull IthomeQuanItem item) {
        // Returns 0 for any item and layout.
        return 0;
    }

    /**
     * The long-press handler reads this field at press time; null turns forwarding off.
     */
    public void setLongClickListener(OnPostLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    public interface OnPostLongClickListener {
        void onPostLongClick(IthomeQuanItem post, int position);
    }

    /**
     * The day and night layouts must both contain all ten bound IDs, because ButterKnife.bind
     * requires each one.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.list_quan_imageView)
        ImageView list_quan_imageView;
        @BindView(R.id.list_quan_title)
        TextView list_quan_title;
        @BindView(R.id.list_quan_poster)
        TextView list_quan_poster;
        @BindView(R.id.list_quan_poster_date)
        TextView list_quan_poster_date;
        @BindView(R.id.list_quan_replyer)
        TextView list_quan_replyer;
        @BindView(R.id.list_quan_replyer_date)
        TextView list_quan_replyer_date;
        @BindView(R.id.card_category)
        CardView card_category;
        @BindView(R.id.list_quan_kind)
        TextView list_quan_kind;
        @BindView(R.id.list_quan_comment)
        TextView list_quan_comment;
        @BindView(R.id.divider)
        View divider;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
