package com.melvetix.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts; the variants differ only in name.
 */
public class ToastUtil {

    public static void show(Context context, String text) {
        // Toast must be created on a thread with a Looper, normally the main thread.
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String text) {
        show(context, text);
    }

    public static void showWarning(Context context, String text) {
        show(context, text);
    }

    public static void showInfo(Context context, String text) {
        show(context, text);
    }

    public static void showSuccess(Context context, String text) {
        show(context, text);
    }

    public static void showError(Context context, String text) {
        show(context, text);
    }

    public static void showMessage(Context context, String text) {
        show(context, text);
    }

    public static void showRes(Context context, int resId) {
        // This throws Resources.NotFoundException for an unknown id.
        show(context, context.getString(resId));
    }
}
