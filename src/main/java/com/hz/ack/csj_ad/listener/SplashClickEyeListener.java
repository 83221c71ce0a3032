/*
 * Handles the click-eye events of a splash ad, where the splash view shrinks into a small floating
 * view after the main ad. When the SDK reports the view ready, it turns on the shared
 * SplashClickEyeManager flag, so SplashAdListener stops its own navigation. If finishOnClose is
 * set, it animates the splash view into the container and then shows the click-eye view there. On
 * close it finishes the activity only when both finishOnClose and the flag are set, and it always
 * resets the manager.
 */
package com.hz.ack.csj_ad.listener;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.hz.ack.csj_ad.utils.SplashClickEyeManager;

import java.lang.ref.SoftReference;

public class SplashClickEyeListener implements CSJSplashAd.SplashClickEyeListener {
    /**
     * Soft reference to the activity; every use returns early once it has been cleared.
     */
    private SoftReference<Activity> activityRef;
    private CSJSplashAd ad;
    private ViewGroup container;
    private View splashView;
    private boolean finishOnClose = false;

    public SplashClickEyeListener(Activity activity, CSJSplashAd ad, ViewGroup container, View splashView, boolean finishOnClose) {
        activityRef = new SoftReference<>(activity);
        this.ad = ad;
        this.container = container;
        this.splashView = splashView;
        this.finishOnClose = finishOnClose;
    }

    private void finishActivity() {
        if (activityRef.get() == null) {
            return;
        }
        activityRef.get().finish();
    }

    private void showClickEyeView(CSJSplashAd ad) {
        if (activityRef.get() == null || ad == null || container == null) {
            return;
        }

        // With finishOnClose false the view is not moved and no click-eye view is shown, even
        // though the flag was already turned on.
        if (!finishOnClose) {
            return;
        }
        // The click-eye view is shown only after the move animation ends, and the manager is reset
        // once it is shown.
        SplashClickEyeManager.getInstance().moveIntoGroup(splashView, container, new SplashClickEyeManager.ClickEyeCallback() {
            @Override
            public void onStart(int progress) {
            }

            @Override
            public void onEnd() {
                ad.showSplashClickEyeView(container);
                SplashClickEyeManager.getInstance().reset();
            }
        });
    }

    @Override
    public void onSplashClickEyeClick() {
        Log.d("CSJSplashActivity", "onSplashClickEyeClick 点睛点击");
    }

    @Override
    public void onSplashClickEyeReadyToShow(CSJSplashAd ad) {
        Log.d("CSJSplashActivity", "onSplashClickEyeCanShow ");
        // Turned on before the view is moved, so a splash close that arrives during the animation
        // is ignored by SplashAdListener.
        SplashClickEyeManager.getInstance().setEnabled(true);
        showClickEyeView(ad);
    }

    @Override
    public void onSplashClickEyeClose() {
        Log.d("CSJSplashActivity", "onSplashClickEyeClose");
        SplashClickEyeManager splashClickEyeManager = SplashClickEyeManager.getInstance();
        boolean isEnabled = splashClickEyeManager.isEnabled();
        // A reset during showClickEyeView turns the flag off, so this close then does not finish
        // the activity.
        if (finishOnClose && isEnabled) {
            finishActivity();
        }
        splashClickEyeManager.reset();
    }

}
