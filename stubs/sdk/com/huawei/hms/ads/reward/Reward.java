// Stands in for com.huawei.hms.ads.reward.Reward of the HMS Ads kit.
package com.huawei.hms.ads.reward;

public interface Reward {
    String getName();

    int getAmount();
}
