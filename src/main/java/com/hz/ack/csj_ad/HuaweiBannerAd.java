package com.hz.ack.csj_ad;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.BannerAdSize;
import com.huawei.hms.ads.banner.BannerView;
import com.melvetix.util.Logger;

/**
 * Banner ad backed by the Huawei ads kit. The banner view sits in the container from the start;
 * the container is shown when an ad loads and hidden when loading fails or the ad is closed.
 */
public class HuaweiBannerAd implements BannerAd {
    private static final String TAG = "HuaweiBannerAd";
    private final BannerView bannerView;

    public HuaweiBannerAd(Activity activity, LinearLayout container, String adId, BannerAdSize adSize) {
        bannerView = new BannerView(activity);
        bannerView.setAdId(adId);
        bannerView.setBannerAdSize(adSize);
        // The listener is set before the view joins the container and before any load.
        bannerView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Only this callback makes the container visible. Until then it keeps whatever
                // visibility it had.
                container.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailed(int errorCode) {
                Logger.errorWithTag(TAG, "Banner广告加载失败，失败码：" + errorCode);
                container.setVisibility(View.GONE);
            }

            @Override
            public void onAdClosed() {
                container.setVisibility(View.GONE);
            }
        });
        // The banner view sits in the container from construction, even before an ad loads.
        container.addView(bannerView);
    }

    @Override
    public void load() {
        bannerView.loadAd(new AdParam.Builder().build());
    }

    @Override
    public void onDestroy() {
        // The banner view stays in the container after destroy.
        bannerView.destroy();
    }
}
