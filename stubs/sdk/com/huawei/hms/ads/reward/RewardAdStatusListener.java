// Stands in for com.huawei.hms.ads.reward.RewardAdStatusListener of the HMS Ads kit.
package com.huawei.hms.ads.reward;

public abstract class RewardAdStatusListener {
    public void onRewarded(Reward reward) {
    }

    public void onRewardAdClosed() {
    }
}
