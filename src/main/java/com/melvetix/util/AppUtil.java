package com.melvetix.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.core.content.pm.PackageInfoCompat;

/**
 * The installed app's package name and version.
 */
public class AppUtil {

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * Empty when the package cannot be read.
     */
    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // versionName itself may also be null. "" is returned only when the package info is
        // missing.
        return info == null ? "" : info.versionName;
    }

    /**
     * 0 when the package cannot be read.
     */
    public static Long getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // getLongVersionCode joins versionCodeMajor and versionCode into one long.
        return info == null ? 0L : PackageInfoCompat.getLongVersionCode(info);
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // The app's own package should always resolve. A failure is logged and yields null.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.errorWithTag("AppUtil", "读取包信息失败：" + e.getMessage());
            return null;
        }
    }
}
