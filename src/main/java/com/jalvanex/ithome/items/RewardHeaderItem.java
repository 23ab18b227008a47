package com.jalvanex.ithome.items;

/**
 * The header row of a reward list: the number of people who rewarded ("12人打赏") and the total
 * reward, which may be empty.
 */
public class RewardHeaderItem {

    private final String userCount;
    private final String rewardValue;

    public RewardHeaderItem(String userCount, String rewardValue) {
        this.userCount = userCount;
        this.rewardValue = rewardValue;
    }

    public String getUserCount() {
        return userCount;
    }

    public String getRewardValue() {
        return rewardValue;
    }
}
