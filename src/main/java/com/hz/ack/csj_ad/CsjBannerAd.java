package com.hz.ack.csj_ad;

import android.app.Activity;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.hz.ack.util.ScreenUtils;
import com.melvetix.util.Logger;

import java.util.List;

/**
 * Banner ad backed by the CSJ SDK. The rendered view goes to the listener, which places it; a
 * failed load or render leaves the container as it is.
 */
public class CsjBannerAd implements BannerAd {
    private static final String TAG = "CsjBannerAd";

    public interface BannerAdListener {
        /** 广告展示，view为广告视图 */
        void onAdShow(View view);

        /** 广告关闭 */
        void onAdClose();
    }

    private final Activity activity;
    private final BannerAdListener listener;
    private final TTAdNative adNative;
    private TTNativeExpressAd expressAd;

    public CsjBannerAd(Activity activity, BannerAdListener listener) {
        this.activity = activity;
        this.listener = listener;
        // The ad native is made once per banner, and each load reuses it.
        this.adNative = AdSdkInitializer.getAdManager().createAdNative(activity);
    }

    @Override
    public void load() {
        // The width is read at each load, so a load after rotation asks for the current width.
        adNative.loadBannerExpressAd(CsjAdSlots.createBannerSlot(ScreenUtils.getScreenWidthDp(activity)),
                new TTAdNative.NativeExpressAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        Logger.errorWithTag(TAG, "Banner广告加载失败：" + code + ", " + message);
                    }

                    @Override
                    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                        // An empty result is dropped, and the listener hears nothing.
                        if (ads == null || ads.isEmpty()) {
                            return;
                        }
                        // Only the first ad of the result is used.
                        render(ads.get(0));
                    }
                });
    }

    /**
     * A newly loaded ad replaces the one shown before.
     */
    private void render(TTNativeExpressAd ad) {
        // The old ad is destroyed before the new one is kept, so at most one ad is held.
        if (expressAd != null) {
            expressAd.destroy();
        }
        expressAd = ad;
        ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
            @Override
            public void onAdDismiss() {
                // A dismiss and a dislike choice both report onAdClose. The ad itself is not
                // destroyed here.
                listener.onAdClose();
            }

            @Override
            public void onAdClicked(View view, int type) {
            }

            @Override
            public void onAdShow(View view, int type) {
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                // A render failure is only logged, and onAdShow never comes for this ad.
                Logger.errorWithTag(TAG, "Banner广告渲染失败：" + code + ", " + msg);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // The view reaches the listener only after a successful render.
                listener.onAdShow(view);
            }
        });
        ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onShow() {
            }

            @Override
            public void onSelected(int position, String value, boolean enforce) {
                // 用户选择不喜欢，关闭广告
                listener.onAdClose();
            }

            @Override
            public void onCancel() {
            }
        });
        // Both listeners are set before render, so its result cannot be missed.
        ad.render();
    }

    @Override
    public void onDestroy() {
        if (expressAd != null) {
            expressAd.destroy();
            // Cleared so a second onDestroy does not destroy the same ad again.
            expressAd = null;
        }
    }
}
