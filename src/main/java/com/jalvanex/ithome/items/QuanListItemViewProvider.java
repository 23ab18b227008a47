/*
 * Renders one forum post (IthomeQuanItem) as a list row. onBindViewHolder builds the displayed
 * title from the category, a pin label, an essence label and a handled marker. It also formats the
 * post and reply dates, loads the poster's avatar, and wires taps on the avatar and on the row.
 * Visited state comes from BrowsingHistoryHelper: a tap records the post id and recolors the
 * title, and each bind reapplies the color from history.
 */
package com.jalvanex.ithome.items;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rensadex.multitypeadapter.ItemViewBinder;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.adapters.QuanListAdapter;
import com.jalvanex.ithome.entities.IthomeQuanItem;
import com.jalvanex.ithome.helpers.BrowsingHistoryHelper;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.listeners.DebouncedClickListener;
import com.jalvanex.ithome.ui.QuanPostActivity;
import com.jalvanex.ithome.ui.UserPageActivity;
import com.jalvanex.ithome.utils.AvatarUtils;
import com.jalvanex.ithome.utils.Analytics;
import com.jalvanex.ithome.utils.DateFormatUtils;
import com.jalvanex.ithome.utils.DialogHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Date;

@Deprecated
public class QuanListItemViewProvider extends ItemViewBinder<IthomeQuanItem, QuanListItemViewProvider.ViewHolder> {

    /**
     * False by default, so reply info is shown unless setHideReplyInfo(true) is called before
     * binding.
     */
    private boolean hideReplyInfo;

    public QuanListItemViewProvider setHideReplyInfo(boolean hideReplyInfo) {
        this.hideReplyInfo = hideReplyInfo;
        return this;
    }

    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
        // viewType is inflated directly as the layout resource.
        View root = inflater.inflate(viewType, parent, false);
        ViewHolder holder = new ViewHolder(root);
        return holder;
    }

    @Override
    protected void onBindViewHolder(@NonNull final ViewHolder holder, @NonNull final IthomeQuanItem item, boolean isUpdate) {
        String date;

        // A non-empty category becomes a prefix with a trailing space, so category "A" and title
        // "B" give "A B". A missing title is replaced by fixed preview text.
        String category = item.getC();
        if (TextUtils.isEmpty(category)) {
            category = "";
        } else {
            category = category + " ";
        }
        String title2 = item.getT();
        if (TextUtils.isEmpty(title2)) {
            title2 = "新闻预览";
        }
        title2 = category + title2;

        holder.itemView.setBackgroundResource(ThemeHelper.getInstance().getCommonRippleBgRes());
        // The pin label's background is tinted with the accent color on every bind, whether or not
        // the label ends up visible.
        DialogHelper.tintDrawable(holder.list_quan_title1.getBackground(), ThemeHelper.getInstance().getColorAccent());
        // The "总置顶" check comes first because that category also contains "置顶". After each visible
        // label, indentText's returned text becomes the new title.
        if (category.contains("总置顶")) {
            holder.list_quan_title1.setVisibility(View.VISIBLE);
            holder.list_quan_title1.setText("总置顶");
            // drop the pinned prefix, it is shown as a label instead
            title2 = title2.substring(6);
            title2 = QuanListAdapter.indentText(holder.list_quan_title1, holder.list_quan_title, title2);
        } else if (category.contains("置顶")) {
            holder.list_quan_title1.setVisibility(View.VISIBLE);
            holder.list_quan_title1.setText("置顶");
            title2 = title2.substring(5);
            title2 = QuanListAdapter.indentText(holder.list_quan_title1, holder.list_quan_title, title2);
        } else {
            holder.list_quan_title1.setVisibility(View.GONE);
        }

        // When both flags are set, IC decides the label text.
        if (item.isIC() || item.isYou()) {
            holder.list_quan_essence.setVisibility(View.VISIBLE);
            holder.list_quan_essence.setText(item.isIC() ? "精华" : "优秀");
            title2 = QuanListAdapter.indentText(holder.list_quan_essence, holder.list_quan_title, title2);
        } else {
            holder.list_quan_essence.setVisibility(View.GONE);
        }

        SpannableStringBuilder ssb = new SpannableStringBuilder(title2);
        if (item.isIH()) {
            ssb.append("(已处理)");
            try {
                String tmp = "已处理";
                // lastIndexOf finds the marker just appended, even if the title already contains
                // the same words. Any failure is swallowed, so the row still binds without the
                // color.
                int index = ssb.toString().toLowerCase().lastIndexOf(tmp.toLowerCase());
                ForegroundColorSpan span = new ForegroundColorSpan(ThemeHelper.getInstance().getColorAccent());
                ssb.setSpan(span, index, index + tmp.length(), (Spanned.SPAN_INCLUSIVE_INCLUSIVE));
            } catch (Exception ignore) {
            }
        }

        date = item.getPt();
        // A null or empty time string becomes "" before DialogHelper.parseTime, and the result is
        // shown through DateFormatUtils.
        if (TextUtils.isEmpty(date)) {
            date = "";
        }
        long time = DialogHelper.parseTime(date);
        date = DateFormatUtils.format(new Date(time));

        holder.list_quan_title.setText(ssb);
        holder.list_quan_poster.setText(item.getUn());
        holder.list_quan_poster_date.setText(date);

        if (!hideReplyInfo) {
            // Reply names made only of digits, including an empty name, are shown as blank.
            holder.list_quan_replyer.setText(!TextUtils.isDigitsOnly(item.getRn()) ? item.getRn() : "");
            holder.list_quan_replyer.setVisibility(View.VISIBLE);
            date = item.getRt();
            if (TextUtils.isEmpty(date)) {
                date = "";
            }
            time = DialogHelper.parseTime(date);
            date = DateFormatUtils.format(new Date(time));
            holder.list_quan_replyer_date.setText(date);
            holder.list_quan_replyer_date.setVisibility(View.VISIBLE);
        } else {
            holder.list_quan_replyer.setVisibility(View.GONE);
            holder.list_quan_replyer_date.setVisibility(View.GONE);
        }
        holder.list_quan_kind.setText(item.getCn());
        holder.list_quan_comment.setText(item.getRc() + "回帖");

        // Accessibility text uses the raw title, without the category or labels.
        holder.itemView.setContentDescription(item.getT());
        AvatarUtils.loadAvatar(DialogHelper.getAvatarUrl(item.getUid(), holder.itemView.getContext()), holder.list_quan_imageView, true);

        holder.list_quan_imageView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void doClick(View v) {
                // v is the avatar view itself, and findViewById matches a view's own id, so the
                // same view is passed to launchWithAvatar.
                UserPageActivity.launchWithAvatar(v.getContext(), item.getUid(), item.getUn(), v.findViewById(R.id.list_quan_imageView));
            }
        });

        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void doClick(View v) {
                // The title is recolored at tap time, so the row shows as visited without
                // rebinding.
                QuanPostActivity.launchForItem(v.getContext(), item, null);
                BrowsingHistoryHelper.getInstance().insertQuan(item.getId());
                TextView tv = v.findViewById(R.id.list_quan_title);
                tv.setTextColor(ThemeHelper.getInstance().getListTitleClickedColor());
                Analytics.logEvent(v.getContext(), "forumClicked", "");
            }
        });

        // Reapplied on every bind, so a recycled row does not keep the clicked color of a previous
        // post.
        if (BrowsingHistoryHelper.getInstance().queryQuan(item.getId())) {
            holder.list_quan_title.setTextColor(ThemeHelper.getInstance().getListTitleClickedColor());
        } else {
            holder.list_quan_title.setTextColor(ThemeHelper.getInstance().getCoreTextColor());
        }
    }

    @Override
    protected int getLayoutId(int position, @NonNull IthomeQuanItem item) {
        return R.layout.list_quan_hot_item;
    }

    @Override
    protected int[] getLayoutIds() {
        return new int[]{
                R.layout.list_quan_hot_item
        };
    }

    @Override
    protected int getViewType(int position, @NonNull IthomeQuanItem item) {
        return 0;
    }

    /**
     * ButterKnife fills the annotated fields from itemView in the constructor. The class is not
     * static, so each holder keeps a reference to its provider.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.list_quan_title1)
        TextView list_quan_title1;
        @BindView(R.id.list_quan_essence)
        TextView list_quan_essence;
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
        @BindView(R.id.list_quan_kind)
        TextView list_quan_kind;
        @BindView(R.id.list_quan_comment)
        TextView list_quan_comment;
        @BindView(R.id.list_quan_imageView)
        CircleImageView list_quan_imageView;


        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
