package com.hz.ack.csj_ad.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.bytedance.sdk.openadsdk.CSJSplashAd;

/**
 * Process-wide mark of a splash ad interaction on screen. The mark lasts until the ad's view
 * leaves its window.
 */
public class AdInteractionManager {
    private static final AdInteractionManager instance = new AdInteractionManager();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A second show before the first view detaches keeps this true only until that first view
     * detaches.
     */
    private boolean showing = false;

    public interface InteractionCallback {
        /** 广告交互开始 */
        void onStart();

        /** 广告视图离开窗口 */
        void onClose();
    }

    public static AdInteractionManager getInstance() {
        return instance;
    }

    private AdInteractionManager() {
    }

    /**
     * Marks the interaction showing and calls onStart. When splashView is detached from its window
     * the mark is cleared and onClose is posted, so the callback never changes the view tree in the
     * middle of the detach.
     */
    public void show(Activity activity, CSJSplashAd splashAd, View splashView, InteractionCallback callback) {
        showing = true;
        splashView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Removed so the mark is cleared and onClose is posted only once, even if the view
                // is attached again.
                v.removeOnAttachStateChangeListener(this);
                showing = false;
                handler.post(callback::onClose);
            }
        });
        // onStart runs right away, while onClose always arrives later through the handler.
        callback.onStart();
    }

    public boolean isShowing() {
        return showing;
    }
}
