package com.hz.ack.csj_ad;

/**
 * 开屏广告基类
 * Base helper class for splash ads.
 */
public abstract class SplashAd {
    /**
     * 完成当前广告后的回调函数接口
     * Listener invoked when the ad is closed/completed.
     */

    public interface OnFinishListener {
        /**
         * 当广告结束的回调函数
         * Called when the ad is finished/closed.
         */
        void onFinish();
    }

    /**
     * 加载广告
     * Load the splash ad.
     *
     * @param onFinishListener 结束时的回调
     */
    public abstract void loadAd(OnFinishListener onFinishListener);
    /** * 清理资源
     *
     * Release/dispose resources used by the ad.
     */
    public abstract void dispose();

    /**
     * Lifecycle hooks from the host. The Huawei version uses them to hold back and release the
     * finish callback; the CSJ version leaves them empty.
     */
    public abstract void resume();

    public abstract void pause();


}
