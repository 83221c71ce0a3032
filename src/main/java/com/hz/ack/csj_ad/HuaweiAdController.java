package com.hz.ack.csj_ad;

import android.app.Activity;

import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.reward.Reward;
import com.huawei.hms.ads.reward.RewardAd;
import com.huawei.hms.ads.reward.RewardAdLoadListener;
import com.huawei.hms.ads.reward.RewardAdStatusListener;
import com.hz.ack.AppConfig;
import com.hz.ack.R;
import com.hz.ack.base.App;
import com.hz.ack.mmkv.MmkvUtils;
import com.hz.ack.viewModel.TimestampViewModel;
import com.melvetix.util.Logger;
import com.melvetix.util.ToastUtil;

/**
 * Reward video backed by the Huawei ads kit. Each show loads a new ad and plays it once loaded;
 * the reward adds AppConfig.freeToHour free hours and reloads the view model.
 */
public class HuaweiAdController implements AdController {
    private static final String TAG = "HuaweiAdController";
    private final Activity activity;
    private final TimestampViewModel viewModel;

    public HuaweiAdController(Activity activity, TimestampViewModel viewModel) {
        this.activity = activity;
        this.viewModel = viewModel;
    }

    @Override
    public void show() {
        // A new RewardAd is made per show, so one show never reuses another's loaded ad.
        RewardAd rewardAd = new RewardAd(activity, activity.getString(R.string.hw_ad_id_reward));
        rewardAd.loadAd(new AdParam.Builder().build(), new RewardAdLoadListener() {
            @Override
            public void onRewardAdFailedToLoad(int errorCode) {
                Logger.errorWithTag(TAG, "激励广告加载失败，失败码：" + errorCode);
                // A load failure only warns. Nothing retries.
                ToastUtil.showWarning(App.getInstance(), "打开视频错误，请稍后重试！");
            }

            @Override
            public void onRewardedLoaded() {
                // The ad plays as soon as it loads, with no further user step.
                showAd(rewardAd);
            }
        });
    }

    private void showAd(RewardAd rewardAd) {
        // If the ad reports not loaded, nothing plays and no message is shown.
        if (!rewardAd.isLoaded()) {
            return;
        }
        rewardAd.show(activity, new RewardAdStatusListener() {
            @Override
            public void onRewarded(Reward reward) {
                Logger.info(TAG, "获得奖励：" + reward.getName() + " x " + reward.getAmount());
                ToastUtil.showSuccess(App.getInstance(), "恭喜您，成功获取免费使用时间!!!");
                // The hours are added before the view model reload is asked for.
                MmkvUtils.addFreeHours(AppConfig.freeToHour);
                viewModel.loadTimestamp(); // 重新加载时间戳数据
            }

            @Override
            public void onRewardAdClosed() {
                // Closing the ad adds nothing. Only onRewarded adds hours.
                Logger.info(TAG, "激励广告关闭");
            }
        });
    }
}
