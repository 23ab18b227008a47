/*
 * Renders a user row for either a user search or a complaint list. Each row shows a circular
 * avatar, a nickname with the search keyword highlighted, the user id highlighted on an exact id
 * match, and a ban button; complaint rows also show the complaint text. The multitype adapter
 * hooks forward to protected helpers that use one layout and view type 0. The keyword is pulled
 * from the optional KeywordProvider on each bind, so the highlight follows whatever the provider
 * returns when a row is bound. Tapping the ban button opens the user manager and tapping the row
 * opens the user's page, and both also hide the soft keyboard.
 */
package com.jalvanex.ithome.items;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.rensadex.multitypeadapter.ItemViewBinder;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.entities.UserInfoSimple;
import com.jalvanex.ithome.helpers.NeighborhoodCenterHelper;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.ui.UserPageActivity;
import com.jalvanex.ithome.utils.CommonUtils;

import de.hdodenhof.circleimageview.CircleImageView;

public class ReportUserItemViewProvider extends ItemViewBinder<UserInfoSimple, RecyclerView.ViewHolder> {

    /**
     * Set once in the constructor; only COMPLAIN_LIST can show the reason line and divider, and
     * USER_SEARCH rows always hide them.
     */
    public enum ListType {
        USER_SEARCH,
        COMPLAIN_LIST
    }

    /**
     * Queried on every bind; a null provider and a null keyword both mean no highlighting.
     */
    public interface KeywordProvider {
        String getKeyword();
    }

    @Override
    protected int[] getLayoutIds() {
        return new int[]{
                R.layout.list_item_report_user,
        };
    }

    @Override
    protected int getViewType(int position, @NonNull UserInfoSimple item) {
        return getItemViewType(position, item);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
        return createViewHolder(inflater, parent, viewType);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull UserInfoSimple item, boolean fullUpdate) {
        bindViewHolder((ViewHolder4UsearSearchItem) viewHolder, item, fullUpdate);
    }

    @Override
    protected int getLayoutId(int position, @NonNull UserInfoSimple item) {
        return getItemLayoutId(position, item);
    }

    protected int getItemLayoutId(int position, @NonNull UserInfoSimple item) {
        return R.layout.list_item_report_user;
    }

    protected int getItemViewType(int position, @NonNull UserInfoSimple item) {
        return 0;
    }

    private ListType listType;

    public ReportUserItemViewProvider(ListType listType) {
        this.listType = listType;
    }

    private KeywordProvider keywordProvider;

    /**
     * Returns this so the call can be chained after the constructor; the keyword is read at bind
     * time, so rows bound before this call get no highlight.
     */
    public ReportUserItemViewProvider setKeywordProvider(KeywordProvider keywordProvider) {
        this.keywordProvider = keywordProvider;
        return this;
    }

    protected ViewHolder4UsearSearchItem createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
        final View view = inflater.inflate(viewType, parent, false);
        return new ViewHolder4UsearSearchItem(view);
    }

    protected void bindViewHolder(@NonNull final ViewHolder4UsearSearchItem holder, @NonNull final UserInfoSimple userInfo, boolean fullUpdate) {
        // The keyword is lowercased so it can be compared with the lowercased nickname below; for
        // example, keyword 'Ab' becomes 'ab' and matches the nickname 'xaBy'.
        String keyword = keywordProvider != null ? keywordProvider.getKeyword() : "";
        keyword = keyword == null ? "" : keyword.toLowerCase();
        // Load the avatar as a bitmap and show it as a circular drawable
        Glide.with(holder.itemView.getContext()).asBitmap().load(CommonUtils.getAvatarUrl(userInfo.getUuid(), holder.itemView.getContext())).centerCrop().placeholder(com.jalvanex.ithome.R.drawable.avatar_default_cir).into(new BitmapImageViewTarget(holder.cv_user_avatar) {
            @Override
            protected void setResource(Bitmap resource) {
                // Overriding setResource replaces the target's default bitmap assignment, so the
                // center-cropped bitmap is wrapped and cropped to a circle before it reaches the
                // view.
                RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(holder.cv_user_avatar.getContext().getResources(), resource);
                circularBitmapDrawable.setCircular(true);
                holder.cv_user_avatar.setImageDrawable(circularBitmapDrawable);
            }
        });
        holder.tv_user_id.setText("ID: " + userInfo.getUuid());
        // The id is highlighted only when it equals the whole keyword: keyword '123' highlights
        // user 123 but not user 1234, and the else branch resets the color for reused holders.
        if (String.valueOf(userInfo.getUuid()).equals(keyword)) {
            holder.tv_user_id.setTextColor(ThemeHelper.getInstance().getColorAccent());
        } else {
            holder.tv_user_id.setTextColor(ThemeHelper.getInstance().getCoreTextColor(holder.itemView.getContext()));
        }
        holder.tv_user_name.setTextColor(ThemeHelper.getInstance().getCoreTextColor(holder.itemView.getContext()));
        if (!TextUtils.isEmpty(userInfo.getNickname())) {
            // Highlight the part of the nickname that matches the search keyword
            if (!TextUtils.isEmpty(keyword) && userInfo.getNickname().toLowerCase().contains(keyword)) {
                // Only the first occurrence is colored, using offsets from the lowercased nickname
                // applied to the original; for example, nickname 'abcab' with keyword 'ab' gives
                // start 0 and colorEnd 2, so characters 0 and 1 get the accent color.
                int start = userInfo.getNickname().toLowerCase().indexOf(keyword);
                int colorEnd = start + keyword.length();
                SpannableString ss = new SpannableString(userInfo.getNickname());
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(ThemeHelper.getInstance().getColorAccent());
                ss.setSpan(colorSpan, start, colorEnd, 0);
                holder.tv_user_name.setText(ss);
            } else {
                holder.tv_user_name.setText(userInfo.getNickname());
            }
        } else {
            // An empty or null nickname clears the text, so a reused holder does not keep the
            // previous user's name.
            holder.tv_user_name.setText("");
        }
        holder.tv_ban.setBackgroundResource(ThemeHelper.getInstance().isColorReverse() ? com.jalvanex.ithome.R.drawable.ripple_effect_night : com.jalvanex.ithome.R.drawable.ripple_effect);
        holder.tv_ban.setTextColor(Color.parseColor(ThemeHelper.getInstance().isColorReverse() ? "#C2C2C2" : "#535353"));
        holder.tv_ban.setAlpha(ThemeHelper.getInstance().getImgAlpha());
        holder.tv_ban.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.hideSoftInputFromView(holder.itemView, holder.itemView.getContext());
                // Opens the user manager for this user with the fixed source tag ncPage, passing
                // the uuid in two argument slots along with the whole item.
                NeighborhoodCenterHelper.openUserManager(holder.itemView.getContext(), "ncPage", NeighborhoodCenterHelper.TYPE.USER, userInfo.getUuid(), userInfo.getUuid(), userInfo.getNickname(), userInfo);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Here the page is launched before the keyboard is hidden, the reverse of the ban
                // button's order.
                UserPageActivity.launch(holder.itemView.getContext(), userInfo.getUuid());
                CommonUtils.hideSoftInputFromView(holder.itemView, holder.itemView.getContext());
            }
        });
        // Both branches set visibility, so a reused holder keeps no reason from an earlier
        // complaint row; an empty complaint text also hides the reason line.
        if (listType == ListType.COMPLAIN_LIST && !TextUtils.isEmpty(userInfo.getComplainText())) {
            holder.tv_reason.setVisibility(View.VISIBLE);
            holder.v_divider.setVisibility(View.VISIBLE);
            holder.tv_reason.setText(userInfo.getComplainText());
        } else {
            holder.tv_reason.setVisibility(View.GONE);
            holder.v_divider.setVisibility(View.GONE);
        }
        // Styling that does not depend on the item is applied last on every bind, including to the
        // divider and reason view while they are hidden.
        holder.cv_user_avatar.setAlpha(ThemeHelper.getInstance().getImgAlpha());
        holder.v_divider.setBackgroundColor(ThemeHelper.getInstance().getLineColor());
        holder.tv_reason.setTextColor(ThemeHelper.getInstance().getCoreTextColor(holder.itemView.getContext()));
    }

    /**
     * Inner holder whose package-private fields are filled by the binding class in this package;
     * ButterKnife.bind in the constructor resolves them once per holder.
     */
    class ViewHolder4UsearSearchItem extends RecyclerView.ViewHolder {

        @BindView(R.id.cv_user_avatar)
        CircleImageView cv_user_avatar;

        @BindView(R.id.tv_user_name)
        TextView tv_user_name;

        @BindView(R.id.tv_user_id)
        TextView tv_user_id;

        @BindView(R.id.tv_ban)
        TextView tv_ban;

        @BindView(R.id.tv_reason)
        TextView tv_reason;

        @BindView(R.id.v_divider)
        View v_divider;

        public ViewHolder4UsearSearchItem(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
