package com.hz.ack.csj_ad;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.hz.ack.csj_ad.listener.RewardVideoAdLoadListener;
import com.hz.ack.viewModel.TimestampViewModel;

/**
 * Reward video backed by the CSJ SDK. RewardVideoAdLoadListener shows the loaded ad, and its life
 * listener adds the free hours and reloads the view model on a valid reward.
 */
public class DefaultAdController implements AdController {
    private final Activity activity;
    private final TimestampViewModel viewModel;
    private final TTAdNative adNative;

    public DefaultAdController(Activity activity, TimestampViewModel viewModel) {
        this.activity = activity;
        this.viewModel = viewModel;
        // Made once per controller. Each show makes a new load request with it.
        this.adNative = AdSdkInitializer.getAdManager().createAdNative(activity);
    }

    @Override
    public void show() {
        // Every call starts a new load, so two quick calls load and show two ads.
        adNative.loadRewardVideoAd(CsjAdSlots.createRewardSlot(), new RewardVideoAdLoadListener(activity, viewModel));
    }
}
