package com.hz.ack.csj_ad;

import com.bytedance.sdk.openadsdk.AdSlot;

/**
 * 穿山甲广告位
 * The CSJ ad slots of the app, one per load it makes.
 */
public class CsjAdSlots {
    /** 开屏广告代码位id */
    private static final String SPLASH_CODE_ID = "YOUR_SPLASH_CODE_ID";
    /** Banner广告代码位id */
    private static final String BANNER_CODE_ID = "YOUR_BANNER_CODE_ID";
    /** 激励视频代码位id */
    private static final String REWARD_CODE_ID = "YOUR_REWARD_CODE_ID";

    /**
     * 开屏广告位，宽高同时给出dp和px
     */
    public static AdSlot createSplashSlot(float widthDp, float heightDp, int widthPx, int heightPx) {
        // Express size is in dp and image size in px. Both describe the same screen area.
        return new AdSlot.Builder()
                .setCodeId(SPLASH_CODE_ID)
                .setExpressViewAcceptedSize(widthDp, heightDp)
                .setImageAcceptedSize(widthPx, heightPx)
                .build();
    }

    /**
     * Banner广告位；高度为0时由广告自适应
     */
    public static AdSlot createBannerSlot(float widthDp) {
        // widthDp is the full screen width in dp when CsjBannerAd loads.
        return new AdSlot.Builder()
                .setCodeId(BANNER_CODE_ID)
                .setExpressViewAcceptedSize(widthDp, 0)
                .build();
    }

    /**
     * 激励视频广告位
     */
    public static AdSlot createRewardSlot() {
        // The reward slot sets no size.
        return new AdSlot.Builder()
                .setCodeId(REWARD_CODE_ID)
                .build();
    }
}
