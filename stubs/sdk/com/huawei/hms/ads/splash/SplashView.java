// Stands in for com.huawei.hms.ads.splash.SplashView of the HMS Ads kit: a FrameLayout usable in a
// layout. load() answers on the main thread with onAdFailedToLoad(HwAds.NO_AD), or, when a test
// has called HwAds.setFillForTest(true), shows a plain child view for SHOW_MS and then reports the
// ad dismissed.
package com.huawei.hms.ads.splash;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.HwAds;

public class SplashView extends FrameLayout {
    private static final int SHOW_MS = 5000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SplashAdDisplayListener displayListener;

    public SplashView(Context context) {
        super(context);
    }

    public SplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract static class SplashAdLoadListener {
        public void onAdLoaded() {
        }

        public void onAdFailedToLoad(int errorCode) {
        }

        public void onAdDismissed() {
        }
    }

    public void setAudioFocusType(int audioFocusType) {
    }

    public void setAdDisplayListener(SplashAdDisplayListener listener) {
        this.displayListener = listener;
    }

    public void load(String adId, int orientation, AdParam adParam, SplashAdLoadListener listener) {
        if (!HwAds.fillsForTest()) {
            handler.post(() -> listener.onAdFailedToLoad(HwAds.NO_AD));
            return;
        }
        handler.post(() -> {
            listener.onAdLoaded();
            View ad = new View(getContext());
            addView(ad, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            if (displayListener != null) {
                displayListener.onAdShowed();
            }
            handler.postDelayed(() -> {
                removeView(ad);
                listener.onAdDismissed();
            }, SHOW_MS);
        });
    }
}
