/*
 * Logs download and install events for splash ads that start an app download. Only the first
 * download-progress report is logged for each listener instance; paused, failed, finished and
 * installed events are logged every time.
 */
package com.hz.ack.csj_ad.listener;

import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;

public class SplashDownloadListener implements TTAppDownloadListener {

    private final static String TAG = "SplashAdListener";
    /**
     * Per instance, so each ad that gets a new SplashDownloadListener logs its own first progress
     * line.
     */
    private boolean hasShow = false;

    @Override
    public void onIdle() {}

    @Override
    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

        if (!hasShow) {
            Log.d(TAG, "下载中...");
            hasShow = true;
        }
    }

    @Override
    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
        Log.d(TAG, "下载暂停...");
    }

    @Override
    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
        Log.d(TAG, "下载失败...");
    }

    @Override
    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
        Log.d(TAG, "下载完成...");
    }

    @Override
    public void onInstalled(String fileName, String appName) {
        Log.d(TAG, "安装完成...");
    }
}
