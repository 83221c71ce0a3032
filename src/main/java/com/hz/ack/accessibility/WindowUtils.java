package com.hz.ack.accessibility;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.melvetix.util.Logger;

/**
 * Adds, moves and removes the overlay windows through the WindowManager of the context it was
 * initialised with (the accessibility service, so that TYPE_ACCESSIBILITY_OVERLAY windows are
 * allowed).
 */
public class WindowUtils {
    private static final String TAG = "WindowUtils";
    /**
     * Holds the helper for the context initWithContext saw last.
     */
    private static WindowUtils instance;

    private final Context context;
    private final WindowManager windowManager;

    private WindowUtils(Context context) {
        this.context = context;
        // Must come from the service context for overlay windows to be accepted.
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Returns the helper for this context; a new context (a reconnected service) replaces the old one.
     */
    public static WindowUtils initWithContext(Context context) {
        // Reference comparison: the same service instance keeps its helper.
        if (instance == null || instance.context != context) {
            instance = new WindowUtils(context);
        }
        return instance;
    }

    public static WindowUtils getInstance() {
        // Null until initWithContext has run.
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public void addView(View view, WindowManager.LayoutParams params) {
        // Throws if the view is already in a window, so callers check getParent first.
        windowManager.addView(view, params);
    }

    public void updateView(View view, WindowManager.LayoutParams params) {
        // The view must already be added, or updateViewLayout throws.
        windowManager.updateViewLayout(view, params);
    }

    /**
     * @return true when the view was in a window and has been removed
     */
    public boolean removeView(View view) {
        // A view added to the window manager has its ViewRootImpl as parent until it is removed.
        if (view.getParent() == null) {
            Logger.info(TAG, "removeView: view is not in a window");
            return false;
        }
        // Immediate, so on return the view has no parent and can be added again at once.
        windowManager.removeViewImmediate(view);
        return true;
    }

    /**
     * Window flags: an untouchable window lets every touch through to what lies behind it (also the
     * gestures the service dispatches); touches outside a window always pass on.
     *
     * @param touchable whether the window takes the touches on it
     * @param focusable whether the window takes key input focus
     */
    public static int buildFlags(boolean touchable, boolean focusable) {
        int flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        if (!touchable) {
            flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        }
        if (!focusable) {
            flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        }
        return flags;
    }

    /**
     * Full-screen overlay laid out from the screen's top left corner.
     *
     * @param touchable whether the overlay takes the touches on it
     */
    public static WindowManager.LayoutParams createFullScreenParams(boolean touchable) {
        WindowManager.LayoutParams params = createParams(touchable);
        // Lays out over the whole screen, so raw screen coordinates match the view's own.
        params.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        return params;
    }

    /**
     * Floating window of its content's size that is not touch modal: touches outside it reach the
     * windows behind.
     *
     * @param touchable whether the window takes the touches on it
     */
    public static WindowManager.LayoutParams createFloatingParams(boolean touchable) {
        WindowManager.LayoutParams params = createParams(touchable);
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        return params;
    }

    private static WindowManager.LayoutParams createParams(boolean touchable) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Accepted only through an accessibility service's WindowManager.
        params.type = WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY;
        // Translucent, so transparent parts show the screen beneath.
        params.format = PixelFormat.TRANSLUCENT;
        // Position x and y count from the top left corner.
        params.gravity = Gravity.START | Gravity.TOP;
        // Never focusable, so keys and input focus stay with the app below.
        params.flags = buildFlags(touchable, false);
        return params;
    }
}
