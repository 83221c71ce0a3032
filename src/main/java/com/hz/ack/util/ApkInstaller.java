package com.hz.ack.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.hz.ack.entity.AppPackage;
import com.melvetix.util.Logger;
import com.melvetix.util.StreamUtils;
import com.melvetix.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Offers an update package, downloads it and hands the file to the system installer.
 */
public class ApkInstaller {

    private static final String TAG = "ApkInstaller";
    /**
     * A FileProvider with this authority, covering the download directory, must exist, or
     * getUriForFile throws.
     */
    private static final String AUTHORITY = "com.hz.ack.fileprovider";

    /**
     * A forced update ("Y") cannot be cancelled and has no cancel button.
     */
    public static void showUpdateDialog(Activity activity, AppPackage appPackage) {
        // Only an exact "Y" forces the update; null or any other value leaves it optional.
        boolean force = "Y".equals(appPackage.getIsForceUpdate());
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("发现新版本 " + appPackage.getVersionName())
                .setMessage(appPackage.getUpdateDescribe())
                .setCancelable(!force)
                .setPositiveButton("更新", (dialog, which) -> startUpdate(activity, appPackage));
        if (!force) {
            builder.setNegativeButton("取消", (dialog, which) -> dialog.dismiss());
        }
        builder.show();
    }

    /**
     * Downloads updateUrl on a background thread into the app's external files (or cache) dir,
     * then starts the installer for it on the main thread.
     */
    public static void startUpdate(Activity activity, AppPackage appPackage) {
        ToastUtil.show(activity, "正在下载新版本…");
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // The file name is fixed, so each download overwrites the previous package.
        File apk = new File(dir != null ? dir : activity.getCacheDir(), "update.apk");
        // The blocking OkHttp call cannot run on the main thread.
        new Thread(() -> {
            Request request = new Request.Builder().url(appPackage.getUpdateUrl()).build();
            try (Response response = new OkHttpClient().newCall(request).execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code());
                }
                // Both streams are closed before the installer is started, so the file is
                // complete.
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(apk)) {
                    StreamUtils.copyStream(in, out);
                }
                // Starting an activity happens on the UI thread, and only after a successful copy.
                activity.runOnUiThread(() -> install(activity, apk));
            } catch (Exception e) {
                Logger.errorWithTag(TAG, "下载更新失败 " + e.getMessage());
                activity.runOnUiThread(() -> ToastUtil.show(activity, "下载失败，请重试"));
            }
        }).start();
    }

    private static void install(Activity activity, File apk) {
        Uri uri = FileProvider.getUriForFile(activity, AUTHORITY, apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the content URI. NEW_TASK starts it in its own
        // task.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
