package com.hz.ack.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Screen sizes and dp/px conversion.
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        // The pixel sizes follow the current orientation, so width and height swap on rotation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float getScreenWidthDp(Activity activity) {
        return pxToDp(activity, getScreenWidth(activity));
    }

    public static float pxToDp(Activity activity, int px) {
        // For example, 1080 px at density 3.0 gives 360 dp.
        return px / activity.getResources().getDisplayMetrics().density;
    }

    public static int dp2px(Context context, int dp) {
        // This rounds like DensityUtil.dp2px. For negative dp the cast truncates toward zero, so
        // -3 dp at density 1.5 gives -4.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Detaches the view from its parent, if it has one.
     */
    public static void removeFromParent(View view) {
        // The instanceof check also covers a null parent.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
