// Stands in for com.huawei.hms.ads.AdListener of the HMS Ads kit (banner events).
package com.huawei.hms.ads;

public class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailed(int errorCode) {
    }

    public void onAdClosed() {
    }
}
