/*
 * Renders one user search result as a list row: a circular avatar loaded with Glide, the nickname,
 * the id, the registration and login IPs, and a ban button. onBindViewHolder reads ThemeHelper on
 * each bind, so colors, ripple and alpha follow the current mode. A row tap opens the user's page
 * and a ban tap opens the user manager through NeighborhoodCenterHelper; both also hide the soft
 * keyboard. An optional KeywordSource, set through the chained setter, is read at the start of
 * each bind.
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

public class UserSearchRusultItemViewProvider extends ItemViewBinder<UserInfoSimple, UserSearchRusultItemViewProvider.ViewHolder4UsearSearchItem> {

    /**
     * Optional; when it is null, the bind keeps an empty keyword.
     */
    private KeywordSource keywordSource;

    public UserSearchRusultItemViewProvider setKeywordSource(KeywordSource keywordSource) {
        this.keywordSource = keywordSource;

        return this;
    }

    @Override
    protected ViewHolder4UsearSearchItem onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
        // viewType is inflated as the layout resource id, without attaching the row to parent.
        View root = inflater.inflate(viewType, parent, false);
        return new ViewHolder4UsearSearchItem(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull final ViewHolder4UsearSearchItem itemHolder, @NonNull final UserInfoSimple item, boolean payload) {

        String keyword = "";
        if (keywordSource != null) keyword = keywordSource.getKeyword();

        int coreTextColor = ThemeHelper.getInstance().getCoreTextColor();

        // The avatar is requested as a center-cropped bitmap for the user's uuid, with the
        // circular default drawable shown while it loads.
        Glide.with(itemHolder.itemView.getContext())
                .asBitmap()
                .load(CommonUtils.getAvatarUrl(item.getUuid(), itemHolder.itemView.getContext()))
                .centerCrop()
                .placeholder(R.drawable.avatar_default_cir)
                .into(new BitmapImageViewTarget(itemHolder.cv_user_avatar) {

                    @Override
                    protected void setResource(Bitmap resource) {
                        // Overriding setResource wraps the loaded bitmap in a circular
                        // RoundedBitmapDrawable before it reaches the CircleImageView.
                        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory
                                .create(itemHolder.cv_user_avatar.getContext().getResources(), resource);
                        drawable.setCircular(true);
                        itemHolder.cv_user_avatar.setImageDrawable(drawable);
                    }

                });

        // 设置该用户ID
        String displayUserId = "ID：" + item.getUuid();
        itemHolder.tv_user_id.setText(displayUserId);
        itemHolder.tv_user_id.setTextColor(coreTextColor);

        // 设置该用户名
        itemHolder.tv_user_name.setText(item.getNickname());

        // Blocked users get the red name color and others the core color; both branches set a
        // color, so recycled rows don't keep the previous user's color.
        if (item.isblock()) {
            itemHolder.tv_user_name.setTextColor(ThemeHelper.getInstance().getIthomeRedColor(itemHolder.itemView.getContext()));
        } else {
            itemHolder.tv_user_name.setTextColor(ThemeHelper.getInstance().getCoreTextColor(itemHolder.itemView.getContext()));
        }

        // 设置用户注册ip
        String displayRegIp = (!TextUtils.isEmpty(item.getRegIP()))
                ? "注册IP：" + item.getRegIP()
                : "注册IP：" + "--.--.--.--";
        // An empty or null IP falls back to a dashed placeholder that keeps the label prefix; for
        // example, an empty getRegIP() shows 注册IP：--.--.--.--.
        itemHolder.tv_user_ip.setTextColor(coreTextColor);
        itemHolder.tv_user_ip.setText(displayRegIp);

        // 设置用户登录ip
        String displayLogIp = (!TextUtils.isEmpty(item.getLoginIP()))
                ? "登录IP：" + item.getLoginIP()
                : "登录IP：" + "--.--.--.--";
        itemHolder.tv_user_ip2.setTextColor(coreTextColor);
        itemHolder.tv_user_ip2.setText(displayLogIp);

        // 设置ban
        itemHolder.tv_ban.setBackgroundResource(ThemeHelper.getInstance().isColorReverse() ? R.drawable.ripple_effect_night : R.drawable.ripple_effect);
        // The text is light gray in reversed-color mode and dark gray otherwise, in step with the
        // night or normal ripple background chosen just above.
        itemHolder.tv_ban.setTextColor(Color.parseColor(ThemeHelper.getInstance().isColorReverse() ? "#C2C2C2" : "#535353"));
        // The ban button and the avatar share the theme's image alpha.
        itemHolder.tv_ban.setAlpha(ThemeHelper.getInstance().getImgAlpha());
        itemHolder.tv_ban.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before the user manager opens; the user's uuid fills both
                // id arguments, and the whole item is passed along.
                CommonUtils.hideSoftInputFromView(itemHolder.itemView, itemHolder.itemView.getContext());
                NeighborhoodCenterHelper.openUserManager(itemHolder.itemView.getContext(),
                        "ncPage",
                        NeighborhoodCenterHelper.TYPE.USER,
                        item.getUuid(),
                        item.getUuid(),
                        item.getNickname(),
                        item);
            }
        });

        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the user page first, then hides the soft keyboard.
                UserPageActivity.launch(itemHolder.itemView.getContext(), item.getUuid());
                CommonUtils.hideSoftInputFromView(itemHolder.itemView, itemHolder.itemView.getContext());
            }
        });

        itemHolder.cv_user_avatar.setAlpha(ThemeHelper.getInstance().getImgAlpha());

        itemHolder.v_divider.setBackgroundColor(ThemeHelper.getInstance().getLineColor());
    }

    /**
     * 针对出现在文本中的关键字高亮处理
     *
     * @return Spanable
     */
    private static CharSequence highlightKeyword(String keyword, String text, int keywordColor, int textColor) {

        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(keyword) || !text.toLowerCase().contains(keyword)) {

            // 关键字不在该文本中 或者 该文本为空
            return (!TextUtils.isEmpty(text)) ? text : "";

        } else {

            // 有关键字，处理
            int start, offset = keyword.length();
            int end;

            start = text.toLowerCase().indexOf(keyword);
            end = start + offset;

            SpannableString spannableString = new SpannableString(text);

            // 文本中关键字高亮
            ForegroundColorSpan span = new ForegroundColorSpan(keywordColor);
            spannableString.setSpan(span, start, end, 0);

            // 关键字之前和之后的文本使用另一种颜色
            if (start > 0) {
                ForegroundColorSpan span2 = new ForegroundColorSpan(textColor);
                spannableString.setSpan(span2, 0, start, 0);
            }


            if (end < (text.length() - 1)) {
                ForegroundColorSpan span3 = new ForegroundColorSpan(textColor);
                spannableString.setSpan(span3, end, (text.length() - 1), 0);
            }

            return spannableString;
        }
    }

    @Override
    protected int[] getLayoutIds() {
        // A single layout is registered, and getViewType returns 0 for every item, so all search
        // rows share list_item_user_search.
        return new int[]{R.layout.list_item_user_search};
    }

    protected int getLayoutId(int viewType, @NonNull UserInfoSimple item) {
        return R.layout.list_item_user_search;
    }

    @Override
    protected int getViewType(int viewType, @NonNull UserInfoSimple item) {
        return 0;
    }


    /**
     * Holder for the search row's views, filled by ButterKnife.bind through the ViewBinding class
     * in this package.
     */
    class ViewHolder4UsearSearchItem extends RecyclerView.ViewHolder {

        @BindView(R.id.cv_user_avatar)
        CircleImageView cv_user_avatar;
        @BindView(R.id.tv_user_name)
        TextView tv_user_name;
        @BindView(R.id.tv_user_id)
        TextView tv_user_id;
        @BindView(R.id.tv_user_ip)
        TextView tv_user_ip;
        @BindView(R.id.tv_user_ip2)
        TextView tv_user_ip2;
        @BindView(R.id.tv_ban)
        TextView tv_ban;
        @BindView(R.id.v_divider)
        View v_divider;

        public ViewHolder4UsearSearchItem(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }

    /**
     * Supplies the keyword on demand, so each bind reads the value current at that moment and not
     * one fixed when the provider was set up.
     */
    public interface KeywordSource {
        String getKeyword();
    }


}
