// Stands in for com.huawei.hms.ads.splash.SplashAdDisplayListener of the HMS Ads kit.
package com.huawei.hms.ads.splash;

public abstract class SplashAdDisplayListener {
    public void onAdShowed() {
    }

    public void onAdClick() {
    }
}
