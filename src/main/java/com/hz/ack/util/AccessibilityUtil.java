package com.hz.ack.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.hz.ack.AppConfig;
import com.hz.ack.services.OpenClickPanelService;

/**
 * Permission checks before clicking or recording: the membership/free-time gate, the app's
 * accessibility service and the overlay permission.
 */
public class AccessibilityUtil {

    /**
     * 本应用的无障碍服务是否在系统已开启的服务中
     */
    public static boolean isAccessibilityEnabled(Context context) {
        // The setting is a colon-separated list of flattened component names, and it is null when
        // no service has been enabled.
        String enabledServices = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (enabledServices == null) return false;
        ComponentName service = new ComponentName(context, OpenClickPanelService.class);
        for (String name : enabledServices.split(":")) {
            // Comparing parsed ComponentNames accepts both the short ".Cls" and the full class
            // form. A malformed entry parses to null and never matches.
            if (service.equals(ComponentName.unflattenFromString(name))) {
                return true;
            }
        }
        return false;
    }

    public static boolean canDrawOverlays(Context context) {
        return Settings.canDrawOverlays(context);
    }

    public static void openAccessibilitySettings(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
    }

    public static void openOverlaySettings(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName())));
    }

    /**
     * 会员或免费时段内返回 true；否则弹窗提供看激励视频换免费时长，并返回 false
     *
     * @param cancel    取消按钮的回调，可为 null
     * @param onWatchAd 看视频按钮的回调
     */
    public static boolean checkPermissions(Activity activity, View.OnClickListener cancel, View.OnClickListener onWatchAd) {
        if (AppUtils2.hasMemberAccess()) {
            return true;
        }
        // The buttons start with null listeners and get their real ones after show(). That way a
        // click runs the callbacks and dismisses the dialog explicitly.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("开通会员或免费使用")
                .setMessage("此功能需开通会员使用，观看一段激励视频即可免费使用" + AppConfig.freeToHour + "小时")
                .setNegativeButton("取消", null)
                .setPositiveButton("看视频免费使用", null)
                .create();
        // getButton only returns the buttons once the dialog is shown, so this call must come
        // first.
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(v -> {
            dialog.dismiss();
            if (cancel != null) cancel.onClick(v);
        });
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            dialog.dismiss();
            // onWatchAd is called without a null check, so callers must always pass one.
            onWatchAd.onClick(v);
        });
        // This returns false even if the user goes on to watch the video. Callers must check again
        // once the free time is granted.
        return false;
    }

    /**
     * 无障碍服务与悬浮窗权限都已开启
     */
    public static boolean checkReady(Activity activity) {
        // Because of the short-circuit, the overlay check and its settings screen run only once
        // accessibility is on. At most one settings screen opens per call.
        return ensureAccessibility(activity, null, null) && ensureOverlayPermission(activity, null, null);
    }

    /**
     * 无障碍服务未开启时提示并打开系统设置
     *
     * @param tip      提示文字，null 时用默认提示
     * @param onOpened 打开设置后的回调，可为 null
     */
    public static boolean ensureAccessibility(Activity activity, String tip, Runnable onOpened) {
        if (isAccessibilityEnabled(activity)) {
            return true;
        }
        Toast.makeText(activity, tip != null ? tip : "请先开启无障碍服务", Toast.LENGTH_LONG).show();
        // This returns false right away and does not wait for the user in settings. Callers
        // re-check when they resume.
        openAccessibilitySettings(activity);
        if (onOpened != null) onOpened.run();
        return false;
    }

    /**
     * 悬浮窗权限未开启时提示并打开系统设置
     *
     * @param tip      提示文字，null 时用默认提示
     * @param onOpened 打开设置后的回调，可为 null
     */
    public static boolean ensureOverlayPermission(Activity activity, String tip, Runnable onOpened) {
        if (canDrawOverlays(activity)) {
            return true;
        }
        Toast.makeText(activity, tip != null ? tip : "请先开启悬浮窗权限", Toast.LENGTH_LONG).show();
        openOverlaySettings(activity);
        if (onOpened != null) onOpened.run();
        return false;
    }
}
