/*
 * Binds a reward-payout screen as one list with four row types: 0 is a summary of the wallet's
 * total reward, level progress and remaining balance; 1 is a section header; 2 is one payout
 * record with its payment method, time, amount and linked news item; and 4 is an empty
 * placeholder. Rows of types 1, 2 and 4 read only their own entity. The summary row reads the
 * wallet passed to setWallet, so that call must come before the row binds. Colors come from
 * ThemeHelper at each bind, so a theme change takes effect on the next bind.
 */
package com.jalvanex.ithome.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.base.BaseMultiTypeAdapter;
import com.jalvanex.ithome.entities.MyWalletEntity;
import com.jalvanex.ithome.entities.RewardPayoutListEntity;
import com.jalvanex.ithome.helpers.ThemeHelper;
import com.jalvanex.ithome.ui.NewsInfoActivity;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.utils.ImageLoader;

import java.util.List;
import java.util.Locale;

public class RewardPayoutAdapter extends BaseMultiTypeAdapter {

    private Context context;
    /**
     * Read only by the type 0 row, which dereferences it without a null check, so it must be set
     * before such a row binds.
     */
    private MyWalletEntity wallet;

    public void setWallet(MyWalletEntity wallet) {
        this.wallet = wallet;
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        // Items are cast to RewardPayoutListEntity, the element type the constructor accepts.
        bindPayoutItem(helper, (RewardPayoutListEntity) item);
    }

    public RewardPayoutAdapter(Context context, List<RewardPayoutListEntity> mList) {
        super(mList);
        this.context = context;
        addItemType(0, R.layout.list_item_reward_payout_level);
        addItemType(1, R.layout.list_item_reward_payout_hearder);
        addItemType(2, R.layout.list_item_reward_payout_record);
        addItemType(4, R.layout.list_item_reward_payout_no_data);
    }

    /**
     * The base adapter binds first. Every row type except the placeholder then sets its own window
     * background.
     */
    protected void bindPayoutItem(BaseViewHolder helper, final RewardPayoutListEntity item) {
        super.convert(helper, item);
        boolean isColorReverse = ThemeHelper.getInstance().isColorReverse();
        int itemType = item.getItemType();
        switch (itemType) {
            case 0:
                helper.getConvertView().setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
                helper.setTextColor(R.id.tv_item_rewardPayout_totalReward, ThemeHelper.getInstance().getCoreTextColor(context))
                        .setTextColor(R.id.tv_item_rewardPayout_levelLeft, ThemeHelper.getInstance().getThemeColor(context))
                        .setTextColor(R.id.tv_item_rewardPayout_levelRight, ThemeHelper.getInstance().getThemeColor(context))
                        .setTextColor(R.id.tv_item_rewardPayout_title1, ThemeHelper.getInstance().getAdditionalTextColor(context))
                        .setTextColor(R.id.tv_item_rewardPayout_title2, ThemeHelper.getInstance().getAdditionalTextColor(context))
                        .setTextColor(R.id.tv_item_rewardPayout_remain, ThemeHelper.getInstance().getThemeColor(context))
                        .setBackgroundColor(R.id.view_item_rewardPayout_divider, ThemeHelper.getInstance().getWindowBackgroundGreyColor());
                // Layer 0 of the level drawable is tinted with the grey background color and layer
                // 1 with the theme color, then the drawable is installed as the progress bar's
                // drawable.
                LayerDrawable backgroundPb = (LayerDrawable) context.getResources().getDrawable(R.drawable.progress_level);
                backgroundPb.getDrawable(0).setColorFilter(ThemeHelper.getInstance().getWindowBackgroundGreyColor(), PorterDuff.Mode.SRC_OVER);
                backgroundPb.getDrawable(1).setColorFilter(ThemeHelper.getInstance().getThemeColor(context), PorterDuff.Mode.SRC_OVER);
                ((ProgressBar) helper.getView(R.id.pb_item_rewardPayout_level)).setProgressDrawable(backgroundPb);

                Drawable rightDrawable = ThemeHelper.getTintDrawable(context.getResources().getDrawable(R.drawable.question_mark_tip), ThemeHelper.getInstance().getThemeColor(context), true);
                // setCompoundDrawables draws a drawable within its own bounds, so without these
                // bounds the tip icon would not be drawn.
                rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                ((TextView) helper.getView(R.id.tv_item_rewardPayout_title1)).setCompoundDrawables(null, null, rightDrawable, null);

                // Two decimals in the device locale: 12.5 shows as 12.50.
                helper.setText(R.id.tv_item_rewardPayout_totalReward, String.format(Locale.getDefault(), "%1.2f", wallet.getRewardMoney()));
                String levelLeft = context.getString(R.string.user_level_prefix) + wallet.getRewardLevel();
                // The bar runs from the current level to the next one: level 3 labels the ends
                // with the prefix plus 3 and the prefix plus 4.
                String levelRight = context.getString(R.string.user_level_prefix) + (wallet.getRewardLevel() + 1);
                helper.setText(R.id.tv_item_rewardPayout_levelLeft, levelLeft)
                        .setText(R.id.tv_item_rewardPayout_levelRight, levelRight);
                ProgressBar pb = (ProgressBar) helper.getView(R.id.pb_item_rewardPayout_level);
                // Animated progress exists only from API 24 (N); older devices set the value
                // directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // The fraction is scaled and truncated: 0.456 gives 45.
                    pb.setProgress((int) (wallet.getLevelPecent() * 100.0), true);
                } else {
                    pb.setProgress((int) (wallet.getLevelPecent() * 100.0));
                }
                helper.setText(R.id.tv_item_rewardPayout_remain, String.format(Locale.getDefault(), "%1.2f", wallet.getRemainMoney()));
                break;
            case 1:
                helper.getConvertView().setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
                helper.setBackgroundColor(R.id.view_item_rewardPayout, ThemeHelper.getInstance().getThemeColor(context))
                        .setTextColor(R.id.tv_item_rewardPayout_headerTitle, ThemeHelper.getInstance().getCoreTextColor(context))
                        .setBackgroundColor(R.id.view_item_rewardPayout_line, ThemeHelper.getInstance().getLineColor());
                break;
            case 2:
                helper.getConvertView().setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
                helper.setTextColor(R.id.tv_item_rewardPayout_payment, ThemeHelper.getInstance().getCoreTextColor(context))
                        .setTextColor(R.id.tv_item_rewardPayout_date, ThemeHelper.getInstance().getAdditionalTextColor(context))
                        .setTextColor(R.id.tv_item_rewardPayout_money, ThemeHelper.getInstance().getThemeColor(context))
                        .setBackgroundColor(R.id.ll_item_rewardPayout_news, isColorReverse ? Color.parseColor("#404040") : Color.parseColor("#f8f8f8"))
                        .setAlpha(R.id.iv_item_rewardPayout_newsThumbnail, ThemeHelper.getInstance().getImgAlpha())
                        .setTextColor(R.id.tv_item_rewardPayout_newsTitle, ThemeHelper.getInstance().getCoreTextColor(context))
                        .setBackgroundColor(R.id.view_item_rewardPayout_divider, ThemeHelper.getInstance().getWindowBackgroundGreyColor());

                // Pay type 1 shows the WeChat Pay label, and any other value shows the Alipay
                // label.
                helper.setText(R.id.tv_item_rewardPayout_payment, item.getPayType() == 1 ? context.getString(R.string.rewardPayout_wxpay) : context.getString(R.string.rewardPayout_alipay));
                helper.setText(R.id.tv_item_rewardPayout_date, CommonUtils.formatDate(item.getRewardTime(), "yyyy-MM-dd HH:mm"));
                // Payouts are shown as negative amounts: 3 shows as -3.00.
                helper.setText(R.id.tv_item_rewardPayout_money, String.format(Locale.getDefault(), "-%1.2f", item.getRewardMoney()));
                ImageLoader.getInstance().displayImage(context, item.getNews().getImage(), (ImageView) helper.getView(R.id.iv_item_rewardPayout_newsThumbnail));
                helper.setText(R.id.tv_item_rewardPayout_newsTitle, item.getNews().getNewsTitle());
                // Tapping the news block opens that article by its ID.
                helper.getView(R.id.ll_item_rewardPayout_news).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NewsInfoActivity.startWithNewsId(context, item.getNews().getNewsID());
                    }
                });
                break;
            case 4:
                helper.setImageResource(R.id.iv_noData, ThemeHelper.getInstance().getNoPostTipResource())
                        .setTextColor(R.id.tv_noData, ThemeHelper.getInstance().getCoreTextColor(context));
                // Keeps the empty-state row from reacting to taps.
                helper.getConvertView().setClickable(false);
                break;
        }
    }

}
