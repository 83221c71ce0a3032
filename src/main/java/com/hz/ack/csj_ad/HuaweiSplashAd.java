/*
 * Shows a splash ad through the HMS SplashView and calls the caller's OnFinishListener once when
 * the ad ends. The ad can end by load failure, dismissal, a setup exception or a 10 s timeout. A
 * finished flag keeps the callback to one call per run. pause clears any pending timeout and sets
 * the flag, and resume clears the flag and finishes at once, so coming back to the activity always
 * ends the splash. The timeout is a delayed Handler message whose handler finishes only while the
 * activity has window focus.
 */
package com.hz.ack.csj_ad;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.AudioFocusType;
import com.huawei.hms.ads.splash.SplashAdDisplayListener;
import com.huawei.hms.ads.splash.SplashView;
import com.hz.ack.R;
import com.melvetix.util.Logger;

public class HuaweiSplashAd extends SplashAd {
    private Activity activity;
    SplashView splashView;
    private final String TAG = "SplashAdHwHandle";

    public HuaweiSplashAd(Activity activity, SplashView splashView) {
        // Handler.Callback runs handleTimeoutMessage on the thread whose Looper this constructor
        // sees, which must have a Looper.
        this.timeoutHandler = new Handler((msg) -> handleTimeoutMessage(msg));
        this.activity = activity;
        this.splashView = splashView;
    }

    /**
     * Guard that makes finish idempotent. pause sets it and resume clears it.
     */
    private boolean finished = false;

    private Handler timeoutHandler;
    //事先准备好的回调函数
    SplashAd.OnFinishListener callback;

    /**开屏广告加载超时时间(ms)*/
    private  final static int LOAD_TIMEOUT_MS = 10000;
    private  final static int WHAT_TIMEOUT = 1001;

    private int getOrientation() {
        return activity.getResources().getConfiguration().orientation  == Configuration.ORIENTATION_LANDSCAPE ?
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE :
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    /**
     * Only the first call after a reset reaches the callback. Later calls return at once, so
     * dismissal after a timeout does not fire onFinish twice.
     */
    private void finish() {
        if(finished) {
            return;
        }
        finished = true;
        if(callback != null) {
            callback.onFinish();
        }
    }

    /**
     * If the activity has no window focus when the timeout fires, nothing happens and the flow
     * ends later through dismissal or resume. Returning false also lets the Handler's own
     * handleMessage run.
     */
    private boolean handleTimeoutMessage(Message msg) {
        if(activity.hasWindowFocus()) {
            finish();
        }
        return false;
    }
    @Override
    public void loadAd(OnFinishListener onFinishListener) {
        this.callback = onFinishListener;
        Logger.info(TAG, "开始加载广告");
        try {

            AdParam adParam = new AdParam.Builder().build();
            SplashView.SplashAdLoadListener loadListener = new SplashView.SplashAdLoadListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // 开屏广告加载失败
                    // Hms ads load failed
                    Logger.errorWithTag(TAG, "开屏广告加载失败，失败码：" + errorCode);
                    finish();
                }
                @Override
                public void onAdLoaded() {
                    // 开屏广告加载成功
                    // Hms ads is loaded.

                }
                @Override
                public void onAdDismissed() {
                    // 开屏广告结束
                    // Ad is finished.
                    finish();
                }
            };

            SplashAdDisplayListener displayListener = new SplashAdDisplayListener() {
                @Override
                public void onAdShowed() {

                    // 开屏广告展示
                }

                @Override
                public void onAdClick() {
                    // 开屏广告点击
                }
            };
            // The orientation is locked before it is read, so the value sent to load stays fixed
            // while the ad is shown.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
            int orientation = getOrientation();
            splashView.setVisibility(View.VISIBLE);

            // While the ad is muted it does not take the system audio focus.
            splashView.setAudioFocusType(AudioFocusType.NOT_GAIN_AUDIO_FOCUS_WHEN_MUTE);//静音时不抢占系统音频焦点

            splashView.setAdDisplayListener(displayListener);// 广告点击和展示的监听

            splashView.load(activity.getString(R.string.hw_ad_id_splash) , orientation, adParam, loadListener);
            // Any earlier pending timeout is cleared first, so calling loadAd again restarts the
            // 10 s window instead of adding a second one.
            timeoutHandler.removeMessages(WHAT_TIMEOUT);
            timeoutHandler.sendEmptyMessageDelayed(WHAT_TIMEOUT, LOAD_TIMEOUT_MS );

        } catch (Exception ex) {
            // An exception during setup ends the flow at once. No timeout may have been scheduled
            // by then.
            Logger.errorWithTag(TAG + " : "+ "loadSplashAd","加载开屏广告错误 ： " +ex.getMessage());
            finish();
        }
    }
    @Override
    public void dispose() {

    }
    @Override
    public void resume() {
        // The flag is cleared before finish so the callback fires even though pause set finished.
        // Each resume therefore ends the splash.
        this.finished = false;
        this.finish();
    }

    @Override
    public void pause() {
        // With the timeout cancelled and finished set, nothing can trigger onFinish while the
        // activity is in the background.
        timeoutHandler.removeMessages(WHAT_TIMEOUT);
        this.finished = true;
    }


}
