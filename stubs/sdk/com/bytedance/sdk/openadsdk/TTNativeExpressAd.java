// Stands in for com.bytedance.sdk.openadsdk.TTNativeExpressAd of the CSJ (Pangle) ad SDK, the
// express (banner) ad. Only a test that makes the SDK fill gets one: render() hands a plain View
// to onRenderSuccess (with no measured size) and then reports it shown. The plain view has no
// close button, so the dislike callback never fires.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class TTNativeExpressAd {
    private static final int INTERACTION_TYPE = TTAdConstant.INTERACTION_TYPE_LANDING_PAGE;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final View adView;
    private AdInteractionListener listener;

    TTNativeExpressAd(Context context) {
        adView = new View(context);
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }

    public void setExpressInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
    }

    public void render() {
        handler.post(() -> {
            listener.onRenderSuccess(adView, 0, 0);
            listener.onAdShow(adView, INTERACTION_TYPE);
        });
    }

    /** Drops the callbacks still pending for this ad. */
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
    }
}
