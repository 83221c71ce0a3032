package com.hz.ack.csj_ad;

/**
 * 横幅广告
 * A banner ad of one ad network, loaded into its screen's container.
 */
public interface BannerAd {
    /** 加载广告 */
    void load();

    /** 释放广告 */
    void onDestroy();
}
