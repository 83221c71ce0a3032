// Stands in for com.huawei.hms.ads.AdParam of the HMS Ads kit (request parameters; none are used
// here).
package com.huawei.hms.ads;

public class AdParam {

    public static class Builder {
        public AdParam build() {
            return new AdParam();
        }
    }
}
