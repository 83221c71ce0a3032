// Stands in for com.huawei.hms.ads.reward.RewardAdLoadListener of the HMS Ads kit.
package com.huawei.hms.ads.reward;

public class RewardAdLoadListener {
    public void onRewardAdFailedToLoad(int errorCode) {
    }

    public void onRewardedLoaded() {
    }
}
