// Stands in for com.bytedance.sdk.openadsdk.TTAdNative of the CSJ (Pangle) ad SDK. Every load
// answers on the main thread: through its failure callback (code 20001, no ad), or with an ad when
// a test has called TTAdSdk.setFillForTest(true).
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;

public class TTAdNative {
    private static final int NO_AD = 20001;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    TTAdNative(Context context) {
        this.context = context;
    }

    public interface CSJSplashAdListener {
        void onSplashLoadSuccess();

        void onSplashLoadFail(CSJAdError error);

        void onSplashRenderSuccess(CSJSplashAd ad);

        void onSplashRenderFail(CSJSplashAd ad, CSJAdError error);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    private static String noAdMessage(AdSlot slot) {
        return NO_AD + ": no ad for code id " + slot.getCodeId();
    }

    /**
     * The timeout is ignored in this stub and the answer is posted at once. The real SDK reports a
     * failure when the timeout runs out.
     */
    public void loadSplashAd(AdSlot slot, CSJSplashAdListener listener, int timeout) {
        if (!TTAdSdk.fills()) {
            handler.post(() -> listener.onSplashLoadFail(new CSJAdError(noAdMessage(slot))));
            return;
        }
        CSJSplashAd ad = new CSJSplashAd(context);
        handler.post(() -> {
            listener.onSplashLoadSuccess();
            listener.onSplashRenderSuccess(ad);
        });
    }

    /** A filled ad is reported loaded and then cached, as the real SDK reports it. */
    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        if (!TTAdSdk.fills()) {
            handler.post(() -> listener.onError(NO_AD, noAdMessage(slot)));
            return;
        }
        TTRewardVideoAd ad = new TTRewardVideoAd();
        handler.post(() -> listener.onRewardVideoAdLoad(ad));
        handler.post(() -> listener.onRewardVideoCached(ad));
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        if (!TTAdSdk.fills()) {
            handler.post(() -> listener.onError(NO_AD, noAdMessage(slot)));
            return;
        }
        TTNativeExpressAd ad = new TTNativeExpressAd(context);
        handler.post(() -> listener.onNativeExpressAdLoad(Collections.singletonList(ad)));
    }
}
