/*
 * Receives reward video load results from the SDK and plays the ad on the given activity straight
 * away. A load error only shows a warning toast. A loaded or cached ad goes through showAd, which
 * attaches a RewardVideoAdLifeListener built from the same TimestampViewModel before the ad is
 * shown.
 */
package com.hz.ack.csj_ad.listener;

import android.app.Activity;
import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.hz.ack.base.App;
import com.hz.ack.viewModel.TimestampViewModel;
import com.melvetix.util.ToastUtil;

/**
 广告加载回调
 */
public class RewardVideoAdLoadListener implements TTAdNative.RewardVideoAdListener {
    private final String TAG = "RewardVideoAdLoadListener";
    private final Activity activity;
    private TTRewardVideoAd rewardAd;

    private TimestampViewModel lifeCallback; // 事件回调

    public RewardVideoAdLoadListener(Activity activity, TimestampViewModel lifeCallback) {
        this.activity = activity;
        this.lifeCallback = lifeCallback; // 保存事件回调
    }

    @Override
    public void onError(int code, String message) {
        Log.e(TAG, "Callback --> " + "onError: " + code + ", " + message);
        ToastUtil.showWarning(App.getInstance(), "打开视频错误，请稍后重试！");
    }

    @Override
    public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
        showAd(ad);
    }

    @Override
    public void onRewardVideoCached() {

    }

    @Override
    public void onRewardVideoCached(TTRewardVideoAd ad) {
        showAd(ad);
    }

    /**
     * rewardAd is non-null only while showRewardVideoAd runs and is cleared right after. The guard
     * therefore blocks only a call made during a show; the load callback and the cached callback
     * can each show an ad.
     */
    public void showAd(TTRewardVideoAd ad) {
        if (rewardAd != null) {
            return;
        }
        rewardAd = ad;
        // A new lifecycle listener is attached to each ad before it is shown, so reward handling
        // uses this instance's activity and view model.
        rewardAd.setRewardAdInteractionListener(new RewardVideoAdLifeListener(activity, lifeCallback));
        rewardAd.showRewardVideoAd(activity);
        rewardAd = null;
    }

    public void showCachedAd() {
        if (rewardAd == null) {
            return;
        }
        rewardAd.showRewardVideoAd(activity);
        rewardAd = null;
    }

}
