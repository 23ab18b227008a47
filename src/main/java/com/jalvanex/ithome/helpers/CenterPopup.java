/*
 * Shows a centered XPopup dialog with up to three cards from a HomePopupSettingsEntity; each card
 * has a link and a number of clicks it needs. A click on a card opens its link, stores the popup
 * token and close time in shared preferences, and increments that card's counter under the key
 * from createTag. A click on the title or description does the same for the first card that still
 * needs clicks. Card labels show the remaining clicks and a mall icon that turns to its inactive
 * form at zero, and the popup dismisses once every shown card has reached its count. onCreate and
 * every helper read the settings entity, so the two-argument constructor is the one that works
 * with them.
 */
package com.jalvanex.ithome.helpers;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.CenterPopupView;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.callbacks.SafeClickListener;
import com.jalvanex.ithome.entities.HomePopupSettingsEntity;
import com.jalvanex.ithome.utils.DateUtils;
import com.jalvanex.ithome.utils.EventTracker;
import com.jalvanex.ithome.utils.Md5Utils;
import com.jalvanex.ithome.utils.ResourceUtils;
import com.jalvanex.ithome.utils.SharePrefUtils;

public class CenterPopup extends CenterPopupView {

    /**
     * Supplies the token, rule and item array that every method reads.
     */
    HomePopupSettingsEntity homePopupSettingsEntity;
    /**
     * Maximum number of cards shown; isFinishedClick and getNextLink apply the same limit with a
     * literal 3.
     */
    final static int ALLOWSIZE = 3;

    public CenterPopup(@NonNull Context context) {
        super(context);
    }

    public CenterPopup(@NonNull Context context, HomePopupSettingsEntity homePopupSettingsEntity){
        super(context);
        this.homePopupSettingsEntity = homePopupSettingsEntity;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_activity_click_mul_times;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Closing stores the same token and close-time preferences as a card click, but it leaves
        // every click counter unchanged.
        findViewById(R.id.btn_close).setOnClickListener(new SafeClickListener() {
            @Override
            public void doClick(View v) {
                SharePrefUtils.putPreference(getContext(), "homePopupToken", homePopupSettingsEntity.getToken());
                SharePrefUtils.putPreference(getContext(), "newHomePopupCloseTime",System.currentTimeMillis());
                doDismissAnimation();
                dismiss();
                EventTracker.onAdPageClick("全屏红包弹窗-关闭");
            }
        });

        // If the layout has no card container, only the close button is wired.
        View rootRedRackRL = findViewById(R.id.rl_hongbao_container);
        if(rootRedRackRL != null){
            final TextView titleTV = rootRedRackRL.findViewById(R.id.tv_title);
            final TextView descTV = rootRedRackRL.findViewById(R.id.tv_content);
            final HomePopupSettingsEntity.ItemsBean[] itemBeanArray = homePopupSettingsEntity.getItems();

            titleTV.setOnClickListener(new SafeClickListener() {
                @Override
                public void doClick(View v) {
                    clickNextLink();
                }
            });
            descTV.setOnClickListener(new SafeClickListener() {
                @Override
                public void doClick(View v) {
                    clickNextLink();
                }
            });

            // Card views are found by name with a 1-based suffix: i = 0 uses rl_card_1, tv_card_1,
            // tv_card_desc_1. An exception while setting up one card skips only that card.
            for(int i = 0; i< ALLOWSIZE && i <itemBeanArray.length; i++){
                final int tempIndex = i + 1;
                try {
                    final HomePopupSettingsEntity.ItemsBean item = itemBeanArray[i];
                    RelativeLayout cardRL = rootRedRackRL.findViewById(ResourceUtils.getIdResId("rl_card_" + tempIndex));
                    final TextView cardNameTV = rootRedRackRL.findViewById(ResourceUtils.getIdResId("tv_card_" + tempIndex));
                    final TextView cardDescTV = rootRedRackRL.findViewById(ResourceUtils.getIdResId("tv_card_desc_" + tempIndex));
                    setClickTime(cardDescTV, item, tempIndex);
                    cardNameTV.setText(item.getTitle());
                    cardRL.setVisibility(View.VISIBLE);
                    cardRL.setOnClickListener(new SafeClickListener() {
                        @Override
                        public void doClick(View v) {
                            UriJumpHelper.handleJump(getContext(), item.getLink());
                            SharePrefUtils.putPreference(getContext(), "homePopupToken", homePopupSettingsEntity.getToken());
                            SharePrefUtils.putPreference(getContext(), "newHomePopupCloseTime",System.currentTimeMillis());
                            // The counter is incremented and then the label is refreshed. Example:
                            // a count of 3 with 1 stored click becomes 2 stored clicks and the
                            // label shows 1.
                            int currentCount = (int)SharePrefUtils.getPreference(getContext(), createTag(item.getLink()),0);
                            SharePrefUtils.putPreference(getContext(), createTag(item.getLink()),++currentCount);
                            setClickTime(cardDescTV, item, tempIndex);
                            titleTV.setText("已经成功领取红包");
                            EventTracker.onAdPageClick("全屏红包弹窗-点击");
                            // The popup dismisses only when every shown card has reached its
                            // count.
                            if(isFinishedClick()){
                                descTV.setText("");
                                dismiss();
                            }
                        }
                    });
                }catch (Exception ignored){
                    ignored.printStackTrace();
                }
            }
        }

        // Touching outside the popup does not dismiss it.
        popupInfo.isDismissOnTouchOutside = false;
    }

    /**
     * The key hashes the rule, today's date (yyyy-MM-dd), the token and the link with MD5.
     * Counters therefore restart each calendar day and are separate for each token, rule and link.
     */
    private String createTag(String item){
        String str = homePopupSettingsEntity.getRule() + "d" + DateUtils.formatDateWithPattern(System.currentTimeMillis(), "yyyy-MM-dd");
        return Md5Utils.md5(str + homePopupSettingsEntity.getRule() + "popupClick" + homePopupSettingsEntity.getToken() + item);
    }

    /**
     * Remaining clicks are the item count minus the stored clicks, shown as 0 when negative.
     * Example: a count of 2 with 5 stored clicks shows "0". A mall value outside 0..3 falls back
     * to 0, and it picks the drawable h_mall_<n>, or h_mall_<n>_unactive when no clicks remain.
     */
    private void setClickTime(TextView cardDescTV, HomePopupSettingsEntity.ItemsBean item, int tempIndex){
        try{
            int totalTime = item.getCount();
            String link = item.getLink();
            String currentClickTag = createTag(link);

            int currentCount = (int)SharePrefUtils.getPreference(getContext(), currentClickTag,0);

            int remainTime = totalTime - currentCount;

            if(remainTime > 0){
                cardDescTV.setText("" + remainTime);
            }else{
                cardDescTV.setText("0");
            }

            int mall = item.getMall();

            if(mall < 0 || mall > 3){
                mall = 0;
            }
            // The icon is found through the popup's root view, not through the card container.
            ImageView mallIV = findViewById(ResourceUtils.getIdResId("iv_card_mall_" + tempIndex));
            if(remainTime <= 0){
                mallIV.setImageDrawable(getContext().getResources().getDrawable(ResourceUtils.getDrawableResId("h_mall_" + mall + "_unactive")));
            }else{
                mallIV.setImageDrawable(getContext().getResources().getDrawable(ResourceUtils.getDrawableResId("h_mall_" + mall)));
            }

        }catch (Exception ignored){
            ignored.printStackTrace();
        }
    }

    /**
     * True when each of the first three items has stored clicks at or above its count. An empty
     * item array gives true.
     */
    private Boolean isFinishedClick(){
        HomePopupSettingsEntity.ItemsBean[] itemBeanArray = homePopupSettingsEntity.getItems();

        boolean isFinished = true;

        for(int i = 0; i < itemBeanArray.length; i ++){
            if(i >= 3) break;
            HomePopupSettingsEntity.ItemsBean item = itemBeanArray[i];
            int currentCount = (int)SharePrefUtils.getPreference(getContext(), createTag(item.getLink()),0);
            if(currentCount < item.getCount()){
                isFinished = false;
                break;
            }
        }

        return isFinished;
    }

    /**
     * Returns the link of the first of the first three items that still needs clicks, or null when
     * none does.
     */
    private String getNextLink(){
        HomePopupSettingsEntity.ItemsBean[] itemBeanArray = homePopupSettingsEntity.getItems();

        HomePopupSettingsEntity.ItemsBean nextItemBean = null;

        for(int i = 0; i < itemBeanArray.length; i ++){
            if(i >= 3) break;
            HomePopupSettingsEntity.ItemsBean item = itemBeanArray[i];
            int currentCount = (int)SharePrefUtils.getPreference(getContext(), createTag(item.getLink()),0);
            if(currentCount < item.getCount()){
                nextItemBean = item;
                break;
            }
        }
        String tempLink = null;
        if(nextItemBean != null){
            tempLink = nextItemBean.getLink();
        }
        return tempLink;
    }

    /**
     * Does nothing when no card needs clicks. Otherwise it repeats the card-click steps for the
     * chosen link and refreshes every card's label, because the card whose counter changed can be
     * any of them.
     */
    private void clickNextLink(){
        try{
            String link = getNextLink();
            if(!TextUtils.isEmpty(link)){
                UriJumpHelper.handleJump(getContext(), link);
                SharePrefUtils.putPreference(getContext(), "homePopupToken", homePopupSettingsEntity.getToken());
                SharePrefUtils.putPreference(getContext(), "newHomePopupCloseTime",System.currentTimeMillis());
                int currentCount = (int)SharePrefUtils.getPreference(getContext(), createTag(link),0);
                SharePrefUtils.putPreference(getContext(), createTag(link),++currentCount);

                HomePopupSettingsEntity.ItemsBean[] itemBeanArray = homePopupSettingsEntity.getItems();
                for(int i = 0; i< ALLOWSIZE && i <itemBeanArray.length; i++){
                    HomePopupSettingsEntity.ItemsBean tempItem = itemBeanArray[i];
                    TextView tempCardDescTV = findViewById(ResourceUtils.getIdResId("tv_card_desc_" + (i+1)));
                    setClickTime(tempCardDescTV, tempItem, (i+1));
                }
                EventTracker.onAdPageClick("全屏红包弹窗-点击");
                if(isFinishedClick()){
                    dismiss();
                }
            }
        }catch (Exception ignored){
            ignored.printStackTrace();
        }

    }

}
