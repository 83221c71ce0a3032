package com.hz.ack.csj_ad;

/**
 * 激励视频广告
 * Shows a reward video; a valid reward adds free hours.
 */
public interface AdController {
    /**
     * Only starts loading. The ad plays and rewards later through callbacks.
     */
    void show();
}
