// Stands in for com.huawei.hms.ads.banner.BannerView of the HMS Ads kit. loadAd answers on the
// main thread with onAdFailed(HwAds.NO_AD), or, when a test has called HwAds.setFillForTest(true),
// shows a plain child view of the banner size and reports onAdLoaded.
package com.huawei.hms.ads.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.BannerAdSize;
import com.huawei.hms.ads.HwAds;

public class BannerView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BannerAdSize adSize;
    private AdListener adListener = new AdListener();

    public BannerView(Context context) {
        super(context);
    }

    /**
     * The ad id is ignored in this stub; the real BannerView requests ads for that id.
     */
    public void setAdId(String adId) {
    }

    public void setBannerAdSize(BannerAdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdParam adParam) {
        if (!HwAds.fillsForTest()) {
            handler.post(() -> adListener.onAdFailed(HwAds.NO_AD));
            return;
        }
        handler.post(() -> {
            float density = getResources().getDisplayMetrics().density;
            removeAllViews();
            addView(new View(getContext()), new LayoutParams(
                    Math.round(adSize.getWidth() * density), Math.round(adSize.getHeight() * density)));
            adListener.onAdLoaded();
        });
    }

    /** Drops the callbacks still pending and the shown ad. */
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        removeAllViews();
    }
}
