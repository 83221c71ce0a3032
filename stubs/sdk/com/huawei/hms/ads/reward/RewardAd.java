// Stands in for com.huawei.hms.ads.reward.RewardAd of the HMS Ads kit. loadAd answers on the main
// thread with onRewardAdFailedToLoad(HwAds.NO_AD), or, when a test has called
// HwAds.setFillForTest(true), with onRewardedLoaded. Showing a loaded ad plays through on the main
// thread: rewarded (one unit), closed. An ad plays once.
package com.huawei.hms.ads.reward;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.HwAds;

public class RewardAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean loaded;

    public RewardAd(Context context, String adId) {
    }

    public void loadAd(AdParam adParam, RewardAdLoadListener listener) {
        if (!HwAds.fillsForTest()) {
            handler.post(() -> listener.onRewardAdFailedToLoad(HwAds.NO_AD));
            return;
        }
        handler.post(() -> {
            loaded = true;
            listener.onRewardedLoaded();
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show(Activity activity, RewardAdStatusListener listener) {
        if (!loaded) {
            return;
        }
        loaded = false;
        handler.post(() -> {
            listener.onRewarded(new Reward() {
                @Override
                public String getName() {
                    return "reward";
                }

                @Override
                public int getAmount() {
                    return 1;
                }
            });
            listener.onRewardAdClosed();
        });
    }
}
