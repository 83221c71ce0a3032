/*
 * Starts the ad SDK and gives out its ad manager. initialize passes to doInit, which builds the
 * config in buildConfig and calls TTAdSdk.init with a callback that only logs the result. A static
 * flag stops the SDK from being initialized twice, so call initialize before getAdManager.
 */
package com.hz.ack.csj_ad;

import android.content.Context;
import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.hz.ack.R;

public class AdSdkInitializer {
    private static final String TAG = "TTAdManagerHolder";
    /**
     * Set to true as soon as init is requested, not when the SDK reports success, so a failed init
     * is never tried again in the same process.
     */
    private static boolean sInit;

    private static TTAdConfig buildConfig(Context context) {
        return new TTAdConfig.Builder()
                .appId("YOUR_APP_ID")
                .useTextureView(true)
                .allowShowNotify(true)
                .debug(true)
                .appName(context.getString(R.string.app_name))
                .titleBarTheme(1)
                .directDownloadNetworkType(4, 3)
                .supportMultiProcess(false)
                .needClearTaskReset()
                .build();
    }

    /**
     * Not synchronized, so it relies on being called from one thread, such as app startup.
     */
    private static void doInit(Context context) {
        if (!sInit) {
            TTAdSdk.init(context, buildConfig(context), new TTAdSdk.InitCallback() {
                @Override
                public void success() {
                    Log.i(TAG, "success: " + TTAdSdk.isInitSuccess());
                }
                @Override
                public void fail(int code, String msg) {
                    Log.i(TAG, "fail:  code = " + code + " msg = " + msg);
                }
            });
            // Set right after the call returns, before success or fail has been reported.
            sInit = true;
        }
    }

    public static TTAdManager getAdManager() {
        return TTAdSdk.getAdManager();
    }

    /**
     * 初始化广告SDK
     */
    public static void initialize(Context context) {
        doInit(context);
    }
}
