/*
 * Reacts to reward video ad events. Most events only write a log line. When the SDK reports a
 * valid reward, it adds the configured free hours in MMKV storage and asks the TimestampViewModel
 * to reload, so the UI shows the new time. An invalid reward only shows a warning toast.
 */
package com.hz.ack.csj_ad.listener;

import android.content.Context;
import android.os.Bundle;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.hz.ack.AppConfig;
import com.hz.ack.base.App;
import com.hz.ack.mmkv.MmkvUtils;
import com.hz.ack.viewModel.TimestampViewModel;
import com.melvetix.util.Logger;
import com.melvetix.util.ToastUtil;

import java.lang.ref.WeakReference;

public class RewardVideoAdLifeListener implements TTRewardVideoAd.RewardAdInteractionListener {
    private final String TAG = "RewardVideoAdLifeListener";
    private final WeakReference<Context> contextRef; // 保存上下文的弱引用
    /**
     * Must not be null, because onRewardArrived calls loadTimestamp on it when the reward is
     * valid.
     */
    private TimestampViewModel callback;

    public RewardVideoAdLifeListener(Context context, TimestampViewModel callback){
        this.contextRef = new WeakReference<>(context);
        this.callback = callback;
    }


    @Override
    public void onAdClose() {
        Logger.info(TAG, "Callback --> rewardVideoAd close");
    }

    @Override
    public void onAdShow() {
        Logger.info(TAG, "Callback --> rewardVideoAd show");
    }

    @Override
    public void onAdVideoBarClick() {
        Logger.info(TAG, "Callback --> rewardVideoAd bar click");
    }

    /**
     * Left empty; the reward is granted in onRewardArrived.
     */
    @Override
    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
    }

    @Override
    public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
        Logger.errorWithTag(TAG, "Callback --> rewardVideoAd has onRewardArrived " + "\n奖励是否有效：" + isRewardValid + "\n奖励类型：" + rewardType);

        // Each valid arrival adds AppConfig.freeToHour hours. If the SDK reports two valid
        // arrivals, the hours are added twice.
        if(isRewardValid) {
            ToastUtil.showSuccess(App.getInstance(), "恭喜您，成功获取免费使用时间!!!");
            MmkvUtils.addFreeHours(AppConfig.freeToHour);
            // Reloaded after the MMKV write, so the view model reads the updated free-time total.
            callback.loadTimestamp(); // 重新加载时间戳数据
        } else {
            ToastUtil.showWarning(App.getInstance(), "未获取到奖励时间，请勿提前关闭视频!!!");
        }
    }

    @Override
    public void onSkippedVideo() {
        Logger.errorWithTag(TAG, "Callback --> rewardVideoAd has onSkippedVideo");
    }

    @Override
    public void onVideoComplete() {
        Logger.info(TAG, "Callback --> rewardVideoAd complete");
    }

    @Override
    public void onVideoError() {
        Logger.errorWithTag(TAG, "Callback --> rewardVideoAd error");
    }
}
