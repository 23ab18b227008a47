/*
 * Renders one forum thread item as a list row from a single layout. While binding, it builds the
 * title text: it puts the category in front, turns pin markers in the category into a separate tag
 * view, and adds an essence or excellent tag and a colored processed suffix. It then fills in the
 * author, category, post and reply times and reply count, and reapplies theme colors. Two flags,
 * set through chained setters, decide whether the category card is hidden and whether read threads
 * get a dimmed title. Tapping the avatar opens the user page; tapping the row opens the thread.
 */
package com.jalvanex.ithome.items;

import android.text.Spannable;
import android.text.SpannableString;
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
import com.jalvanex.emotionkeyboard.emoji.EmojiManager;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.adapters.QuanListAdapter;
import com.jalvanex.ithome.callbacks.SafeClickListener;
import com.jalvanex.ithome.entities.IthomeQuanItem;
import com.jalvanex.ithome.helpers.BrowsingHistoryHelper;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.ui.QuanPostActivity;
import com.jalvanex.ithome.ui.UserCenterActivity;
import com.jalvanex.ithome.ui.UserPageActivity;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.DateUtils;
import com.jalvanex.ithome.utils.EventTracker;
import com.jalvanex.ithome.utils.ImageLoader;

import java.util.Date;

/**
 * note:论坛列表
 */
public class FindQuanItemViewOldProvider extends ItemViewBinder<IthomeQuanItem, FindQuanItemViewOldProvider.ViewHolder> {

    /**
     * Read on every bind, so a change only reaches rows that are bound again afterwards.
     */
    private boolean hideCategory;
    private boolean disableReadMark; //禁用已读标记


    /**
     * hideCategory true 表示隐藏板块名
     */
    public FindQuanItemViewOldProvider setHideCategory(boolean hideCategory) {
        // Returns this so both setters can be chained when the binder is built.
        this.hideCategory = hideCategory;
        return this;
    }

    public FindQuanItemViewOldProvider setDisableReadMark(boolean disableReadMark) {
        this.disableReadMark = disableReadMark;
        return this;
    }

    @Override
    protected int[] getLayoutIds() {
        return new int[]{R.layout.list_item_quan_old};
    }

    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
        return createViewHolder(inflater, parent, viewType);
    }

    protected ViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
        // viewType is passed straight to inflate as the layout resource id.
        View view = inflater.inflate(viewType, parent, false);
        return new ViewHolder(view);
    }


    @Override
    protected int getViewType(int position, @NonNull IthomeQuanItem item) {
        // Every item gets the same type, so all rows share one layout.
        return 0;
    }

    @Override
    protected int getLayoutId(int itemType, @NonNull IthomeQuanItem item) {
        return R.layout.list_item_quan_old;
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull final IthomeQuanItem item, boolean isSelect) {


        //论坛特殊逻辑
        String category = item.getC();
        // An empty category adds nothing. Otherwise a trailing space separates it from the title,
        // e.g. category "置顶" and title "A" give "置顶 A".
        if (TextUtils.isEmpty(category)) {
            category = "";
        } else {
            category += " ";
        }
        String title = item.getT();
        // A missing title falls back to the fixed placeholder text.
        title = category + (TextUtils.isEmpty(title) ? "新闻预览" : title);

        //置顶标志
        if (category.contains("总置顶")) {
            holder.tv_title_tag.setVisibility(View.VISIBLE);
            holder.tv_title_tag.setText("总置顶");
            // Drops the first six characters of the combined category and title string before
            // indentText receives it. The next branch drops five.
            title = title.substring(6);
            // The string returned by indentText replaces the title and is used from here on.
            title = QuanListAdapter.indentText(holder.tv_title_tag, holder.tv_title, title);
        } else if (category.contains("置顶")) {
            holder.tv_title_tag.setVisibility(View.VISIBLE);
            holder.tv_title_tag.setText("置顶");
            title = title.substring(5);
            title = QuanListAdapter.indentText(holder.tv_title_tag, holder.tv_title, title);
        } else {
            holder.tv_title_tag.setVisibility(View.GONE);
        }

        //精华和优秀标志
        if (item.isIC() || item.isYou()) {
            holder.tv_title_essence.setVisibility(View.VISIBLE);
            holder.tv_title_essence.setText(item.isIC() ? "精华" : "优秀");
            holder.tv_title_essence.setTextColor(ThemeHelper.getInstance().getIthomeRedColor());
            // Applied after any pin handling, so a pinned essence title passes through indentText
            // twice.
            title = QuanListAdapter.indentText(holder.tv_title_essence, holder.tv_title, title);
        } else {
            holder.tv_title_essence.setVisibility(View.GONE);
        }

        //IH标识
        if (item.isIH()) {
            // The suffix is added before the spannable is built so the step below can color it.
            title = title + "(已处理)";
        }


        SpannableString spannableString = EmojiManager.toSpannable(holder.itemView.getContext(), title);

        //最后出现的已处理颜色
        if (item.isIH()) {
            try {
                String titleLowerCase = title.toLowerCase();
                String thLowerCase = "已处理".toLowerCase();
                // lastIndexOf finds the suffix just appended even if the same text appears earlier
                // in the title. For a title of length n, the span covers n-3 to n.
                int lastIndexOf = titleLowerCase.lastIndexOf(thLowerCase);
                final int length = thLowerCase.length();
                spannableString.setSpan(
                        new ForegroundColorSpan(ThemeHelper.getInstance().getColorAccent()),
                        lastIndexOf,
                        lastIndexOf + length,
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            } catch (Exception e) {
            }
        }

        // The card is hidden or shown on every bind, so a recycled row never keeps an earlier
        // state.
        holder.card_category.setVisibility(hideCategory ? View.GONE : View.VISIBLE);

        ImageLoader.getInstance().displayAvatar(holder.itemView.getContext(), item.getUid(), holder.civ_avatar);
        holder.tv_user_nick.setText(UserCenterActivity.resolveNickname(item.getUid(), item.getUn()));
        CommonUtils.setVipTag(holder.tv_user_nick, item.isVip());
        holder.tv_category.setText(item.getCn());
        holder.tv_title.setText(spannableString);


        // The raw post time is converted to milliseconds and shown as relative time. The reply
        // time below is handled the same way.
        String postDate = DateUtils.formatTimeAgo(new Date(CommonUtils.toMillis(item.getPt())));
        holder.tv_post_date.setText(postDate);
        holder.tv_reply_user_name.setText(item.getRn());
        String replyDate = DateUtils.formatTimeAgo(new Date(CommonUtils.toMillis(item.getRt())));
        holder.tv_reply_date.setText(replyDate);
        // The reply count is followed by its label, e.g. 12 becomes "12回帖".
        holder.tv_reply_comment.setText(item.getRc() + "回帖");

        // The accessibility text uses the raw title, without category, tags or suffix.
        holder.itemView.setContentDescription(item.getT());

        ThemeHelper themeHelper = ThemeHelper.getInstance();

        // Colors are set again on every bind so recycled rows follow the current theme.
        holder.card.setCardBackgroundColor(themeHelper.getWindowBackgroundColor());
        holder.civ_avatar.setAlpha(themeHelper.getImgAlpha());
        holder.tv_user_nick.setTextColor(CommonUtils.getTailColor(item.isVip(), item.getM()));

        // This color is replaced by the read-state check at the end of the method.
        holder.tv_title.setTextColor(themeHelper.getCoreTextColor());
        holder.tv_post_date.setTextColor(themeHelper.getDescTextColor());
        holder.tv_reply_user_name.setTextColor(themeHelper.getCoreTextColor());
        holder.tv_reply_date.setTextColor(themeHelper.getDescTextColor());
        holder.tv_reply_comment.setTextColor(themeHelper.getDescTextColor());

        holder.card_category.setCardBackgroundColor(themeHelper.getGreyBtnBgColor());
        holder.tv_category.setTextColor(themeHelper.getCoreTextColor());
        holder.view_divider.setBackgroundColor(themeHelper.getLineColor());

        CommonUtils.setDrawableColor(holder.tv_title_tag.getBackground(), themeHelper.getColorAccent());


        // A new listener is created on every bind and captures the current item, so a recycled row
        // opens the right user.
        holder.civ_avatar.setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                UserPageActivity.launchWithAvatar(v.getContext(), item.getUid(), item.getUn(), v.findViewById(R.id.civ_avatar));
            }
        });

        holder.itemView.setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                // After launching the thread, the title is dimmed at once, unless marks are
                // disabled, without waiting for the row to be bound again.
                QuanPostActivity.launchForItem(v.getContext(), item, null);
                //设置标题颜色
                if (!disableReadMark) {
                    holder.tv_title.setTextColor(ThemeHelper.getInstance().getDescTextColor());
                }
                EventTracker.sendEventWithValue(v.getContext(), "forumClicked", "");
            }
        });


        //查询阅读过
        if (BrowsingHistoryHelper.getInstance().queryQuan(item.getId()) && !disableReadMark) {
            holder.tv_title.setTextColor(ThemeHelper.getInstance().getDescTextColor());
        } else {
            holder.tv_title.setTextColor(ThemeHelper.getInstance().getCoreTextColor());
        }

    }


    /**
     * An inner class; its fields are filled by ButterKnife.bind when the holder is created.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.card)
        androidx.cardview.widget.CardView card;
        @BindView(R.id.civ_avatar)
        de.hdodenhof.circleimageview.CircleImageView civ_avatar;
        @BindView(R.id.tv_user_nick)
        TextView tv_user_nick;
        @BindView(R.id.card_category)
        androidx.cardview.widget.CardView card_category;
        @BindView(R.id.tv_category)
        TextView tv_category;
        @BindView(R.id.tv_title)
        TextView tv_title;
        @BindView(R.id.tv_title_tag)
        TextView tv_title_tag;
        @BindView(R.id.tv_title_essence)
        TextView tv_title_essence;
        @BindView(R.id.tv_post_date)
        TextView tv_post_date;
        @BindView(R.id.tv_reply_user_name)
        TextView tv_reply_user_name;
        @BindView(R.id.tv_reply_date)
        TextView tv_reply_date;
        @BindView(R.id.tv_reply_comment)
        TextView tv_reply_comment;
        @BindView(R.id.view_divider)
        View view_divider;


        public ViewHolder(View view) {
            super(view);
            // Binding in the constructor means every field is set before onBindViewHolder first
            // uses the holder.
            ButterKnife.bind(this, view);
        }
    }
}
