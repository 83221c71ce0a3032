package com.hz.ack.services;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.GestureDescription;
import android.content.Context;
import android.graphics.Path;
import android.graphics.Point;
import android.widget.Toast;

import com.hz.ack.accessibility.RecordManager;

import java.util.List;

/**
 * Holds the connected accessibility service and performs gestures and global actions through it.
 * Every action returns false while no service is connected.
 */
public class AccessibilitySimulateManager {
    private static AccessibilityService service;

    public static void setService(AccessibilityService accessibilityService) {
        service = accessibilityService;
    }

    public static AccessibilityService getService() {
        return service;
    }

    /**
     * 显示录制面板，面板窗口需要无障碍服务的上下文
     */
    public static void startRecord(Context context) {
        if (service == null) {
            Toast.makeText(context, "无障碍服务未启动，请重新开启无障碍服务", Toast.LENGTH_SHORT).show();
            return;
        }
        RecordManager.getInstance().showControlPanel(service);
    }

    /**
     * 在某点按下 durationMs 毫秒
     */
    public static boolean tap(Point point, int durationMs) {
        Path path = new Path();
        path.moveTo(point.x, point.y);
        return dispatch(path, durationMs);
    }

    /**
     * 沿各点滑动，用时 durationMs 毫秒
     */
    public static boolean swipe(List<Point> points, int durationMs) {
        Path path = new Path();
        path.moveTo(points.get(0).x, points.get(0).y);
        for (int i = 1; i < points.size(); i++) {
            path.lineTo(points.get(i).x, points.get(i).y);
        }
        return dispatch(path, durationMs);
    }

    public static boolean performGlobal(int action) {
        if (service == null) return false;
        return service.performGlobalAction(action);
    }

    private static boolean dispatch(Path path, int durationMs) {
        if (service == null) return false;
        GestureDescription gesture = new GestureDescription.Builder()
                .addStroke(new GestureDescription.StrokeDescription(path, 0, durationMs))
                .build();
        return service.dispatchGesture(gesture, null, null);
    }
}
