// Stand-in for the Pangle/CSJ ad SDK ("vk" build, com.bykv.vk.openvk): not served. Ads answer "no ad".
package com.bykv.vk.openvk;

import android.app.Activity;

/** A loaded rewarded video. */
public interface TTRdVideoObject {
    interface RewardAdInteractionListener {
        void onShow();

        void onVideoBarClick();

        void onClose();

        void onVideoComplete();

        void onVideoError();

        void onRdVerify(boolean rewardVerify, int rewardAmount, String rewardName);

        void onSkippedVideo();
    }

    void setRewardAdInteractionListener(RewardAdInteractionListener listener);

    void setDownloadListener(TTAppDownloadListener listener);

    void showRewardVideoAd(Activity activity, TTVfConstant.RitScenes ritScenes, String scenes);
}
