/*
 * Handles show, click and close events of a splash ad and moves from the splash activity to
 * MainActivity on close. It reads two shared singletons first. Navigation is skipped while
 * AdInteractionManager reports a full-screen ad is showing. When finishOnClose is set and the
 * click-eye flow is enabled, closing is left to SplashClickEyeListener.
 */
package com.hz.ack.csj_ad.listener;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.hz.ack.activity.MainActivity;
import com.hz.ack.csj_ad.utils.AdInteractionManager;
import com.hz.ack.csj_ad.utils.SplashClickEyeManager;
import com.melvetix.util.ToastUtil;

import java.lang.ref.WeakReference;

public class SplashAdListener implements CSJSplashAd.SplashAdListener {
    private static final String TAG = "SplashAdListener";

    /**
     * Weak, so a destroyed splash activity can be collected. Every use checks or expects that it
     * is still present.
     */
    public WeakReference<Activity> activityRef;
    private boolean finishOnClose;

    public SplashAdListener(Activity activity, boolean finishOnClose) {
        activityRef = new WeakReference<>(activity);
        this.finishOnClose = finishOnClose;
    }

    /**
     * Example: finishActivity true with click-eye enabled returns without navigating. The same
     * call with click-eye disabled resets the manager first, then starts MainActivity and finishes
     * the splash activity. With finishActivity false it navigates without touching the manager.
     */
    private void navigateToMain(boolean finishActivity) {
        if (activityRef.get() == null) {
            return;
        }
        // While a full-screen ad is on top, the close event does not navigate, so the user is not
        // taken past that ad.
        if (AdInteractionManager.getInstance().isShowing()) {
            return; // 全屏广告显示中，不执行跳转
        }
        boolean clickEyeEnabled = SplashClickEyeManager.getInstance().isEnabled();

        if (finishActivity) {
            if (!clickEyeEnabled) {
                SplashClickEyeManager.getInstance().reset();
            } else {
                return; //跳过等待点睛时，屏蔽默认点击跳转
            }
        }
        Intent intent = new Intent(activityRef.get(), MainActivity.class);
        activityRef.get().startActivity(intent);
        activityRef.get().finish();
    }

    @Override
    public void onSplashAdShow(CSJSplashAd csjSplashAd) {
        Log.d(TAG, "onAdShow");
        ToastUtil.showInfo(activityRef.get(), "开屏广告展示");
    }

    @Override
    public void onSplashAdClick(CSJSplashAd csjSplashAd) {
        Log.d(TAG, "onAdClicked");
        ToastUtil.showInfo(activityRef.get(), "开屏广告点击");
    }

    @Override
    public void onSplashAdClose(CSJSplashAd csjSplashAd, int closeType) {
        // The close type decides only which toast is shown. Every close type goes on to
        // navigateToMain.
        if (closeType == 1) {
            ToastUtil.showInfo(activityRef.get(), "开屏广告点击跳过 ");
        } else if (closeType == 2) {
            ToastUtil.showInfo(activityRef.get(), "开屏广告点击倒计时结束");
        } else if (closeType == 3) {
            ToastUtil.showInfo(activityRef.get(), "点击跳转");
        }

        // 点睛关闭交给 SplashClickEyeListener 控制，这里只负责普通关闭
        navigateToMain(finishOnClose);
    }

}
