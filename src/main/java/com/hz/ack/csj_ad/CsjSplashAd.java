/*
 * Loads a full-screen splash ad through the SDK ad native, shows it in the given container and
 * calls the caller's OnFinishListener when the flow ends. A load or render failure ends the flow,
 * and so does an exception during setup. In the normal case it ends when AdInteractionManager
 * reports the ad closed. After a successful render it attaches SplashAdListener for show, click
 * and close events, attaches a download listener for download-type ads, and hands the ad to
 * SplashClickEyeListener and SplashClickEyeManager for the shrink-to-corner click-eye view. The
 * click-eye enabled flag lives in the SplashClickEyeManager singleton and is shared with both
 * listeners.
 */
package com.hz.ack.csj_ad;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.hz.ack.base.App;
import com.hz.ack.csj_ad.listener.SplashAdListener;
import com.hz.ack.csj_ad.listener.SplashClickEyeListener;
import com.hz.ack.csj_ad.listener.SplashDownloadListener;
import com.hz.ack.csj_ad.utils.AdInteractionManager;
import com.hz.ack.csj_ad.utils.SplashClickEyeManager;
import com.hz.ack.util.ScreenUtils;
import com.melvetix.util.Logger;
import com.melvetix.util.ToastUtil;

public class CsjSplashAd extends SplashAd {
    private final String TAG = "SplashAdHandle";
    /*** 开屏广告加载超时时间(ms)*/
    private  final static int TIMEOUT_MS = 3500;
    private TTAdNative adNative;
    private CSJSplashAd splashAd;
    private SplashClickEyeListener clickEyeListener;
    /**
     * Shared singleton, also read and reset by SplashAdListener and SplashClickEyeListener.
     */
    private SplashClickEyeManager splashManager;
    /**是否启用开屏点睛*/
    private boolean clickEyeEnabled = true;
    private Activity activity;
    FrameLayout adContainer;
    public CsjSplashAd(Activity activity, FrameLayout splashContainer) {

        this.activity = activity;
        adContainer = splashContainer;
        // Depends on the manager from AdSdkInitializer, so initialize must run before this
        // constructor.
        adNative = AdSdkInitializer.getAdManager().createAdNative(activity);

    }

    /**
     * Does nothing when the SDK gave no ad or view. Otherwise it registers the click-eye listener
     * on the ad and attaches the ad, its splash view and the window decor view to the shared
     * manager.
     */
    private void showClickEye(CSJSplashAd ad,View splashView) {
        if (ad == null || splashView == null) {
            return;
        }
        clickEyeListener = new SplashClickEyeListener(activity,ad,adContainer,splashView,clickEyeEnabled);
        ad.setSplashClickEyeListener(clickEyeListener);//设置开屏广告点睛监听
        splashManager = SplashClickEyeManager.getInstance();
        splashManager.attach(ad, splashView, activity.getWindow().getDecorView());
    }

    @Override
    public void dispose() {
        // Removes the rendered splash view. The callbacks registered in loadAd stay on the ad
        // object.
        if (adContainer != null) {
            adContainer.removeAllViews();
        }

    }

    @Override
    public void loadAd(OnFinishListener onFinishListener) {
        Logger.info(TAG, "开始加载广告");
        try {

           // Reset to false before each load. SplashAdListener then navigates normally until
           // SplashClickEyeListener turns the flag on in onSplashClickEyeReadyToShow.
           SplashClickEyeManager.getInstance().setEnabled(false);

           int width  = ScreenUtils.getScreenWidth(activity);
           int height  = ScreenUtils.getScreenHeight(activity);
           // The slot takes the size in dp (width, height) and then in pixels. The height dp is
           // converted from the pixel height, so both describe the same full screen.
           AdSlot adSlot = CsjAdSlots.createSplashSlot(
                    ScreenUtils.getScreenWidthDp(activity),
                    ScreenUtils.pxToDp(activity, height),
                    width, height);
            SplashAdListener listener = new SplashAdListener(activity,clickEyeEnabled);
            adNative.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
                @Override
                public void onSplashRenderSuccess(CSJSplashAd ad) {

                    // A render callback with no ad is treated like a failure, so the caller can
                    // move on and does not wait for the timeout.
                    if (ad == null) {
                        onFinishListener.onFinish();
                        return;
                    }
                    // The ad is shown only after rendering succeeds. Load success alone does
                    // nothing here.
                    adContainer.setVisibility(View.VISIBLE);
                    splashAd = ad;
                    splashAd.showSplashView(adContainer);
                    //添加事件监听
                    splashAd.setSplashAdListener(listener);
                    // Download-type ads get a listener that logs download and install progress.
                    // Other interaction types get none.
                    if (ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                        splashAd.setDownloadListener(new SplashDownloadListener());
                    }
                    // The normal end of the ad flow: onFinish runs when the interaction manager
                    // reports the ad closed. onStart is left empty.
                    AdInteractionManager.getInstance().show(activity, splashAd,
                            splashAd.getSplashView(), new AdInteractionManager.InteractionCallback() {
                                @Override
                                public void onClose() {
                                    onFinishListener.onFinish();
                                }
                                @Override
                                public void onStart() {

                                }
                            });
                    // Wired after showSplashView, so the ad's splash view already exists when the
                    // click-eye manager attaches to it.
                    showClickEye(splashAd,ad.getSplashView());
                }

                @Override
                public void onSplashLoadSuccess() {

                }

                @Override
                public void onSplashLoadFail(CSJAdError error) {
                    Logger.errorWithTag(TAG + " : " + "CSJSplashAdListener", "开屏广告加载失败 》》 " + error.getMsg());
                    onFinishListener.onFinish();
                }

                @Override
                public void onSplashRenderFail(CSJSplashAd ad, CSJAdError error) {

                    // Unlike a load failure, a render failure also shows the SDK error message in
                    // a toast before finishing.
                    ToastUtil.showError(App.getInstance(),error.getMsg());
                    Logger.errorWithTag(TAG + " : " + "CSJSplashAdListener", "开屏广告渲染失败 》》 " + error.getMsg());
                    onFinishListener.onFinish();
                }
            }, TIMEOUT_MS);
        } catch (Exception ex) {
            Logger.errorWithTag(TAG + " : "+ "loadSplashAd","加载开屏广告错误 ： " +ex.getMessage());
            onFinishListener.onFinish();
        }
    }
    @Override
    public void resume() {

    }

    @Override
    public void pause() {

    }

}
