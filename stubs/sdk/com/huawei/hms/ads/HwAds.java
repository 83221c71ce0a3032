// Stands in for com.huawei.hms.ads.HwAds of the HMS Ads kit. Init always succeeds; no ad is ever
// filled unless a test calls setFillForTest(true) (the app never does).
package com.huawei.hms.ads;

import android.content.Context;

public class HwAds {
    /** Error code of a load that found no ad (AdParam.ErrorCode.NO_AD in the real kit). */
    public static final int NO_AD = 3;
    private static volatile boolean fill;

    public static void init(Context context) {
    }

    /** Test hook: makes every later load fill an ad (true) or fail with NO_AD (false). */
    public static void setFillForTest(boolean fillForTest) {
        fill = fillForTest;
    }

    /** Read by the other stand-ins of this kit. */
    public static boolean fillsForTest() {
        return fill;
    }
}
