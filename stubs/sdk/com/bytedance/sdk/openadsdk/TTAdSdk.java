// Stands in for com.bytedance.sdk.openadsdk.TTAdSdk of the CSJ (Pangle) ad SDK. Init always
// succeeds; no ad is ever filled unless a test calls setFillForTest(true) (the app never does).
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TTAdSdk {
    private static final TTAdManager manager = new TTAdManager();
    private static volatile boolean initSuccess;
    private static volatile boolean fill;

    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    /** Reports success on the main thread, as the real SDK does. */
    public static void init(Context context, TTAdConfig config, InitCallback callback) {
        initSuccess = true;
        new Handler(Looper.getMainLooper()).post(callback::success);
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }

    public static TTAdManager getAdManager() {
        return manager;
    }

    /** Test hook: makes every later load fill an ad (true) or fail with "no ad" (false). */
    public static void setFillForTest(boolean fillForTest) {
        fill = fillForTest;
    }

    static boolean fills() {
        return fill;
    }
}
