// Stands in for com.bytedance.sdk.openadsdk.TTAdDislike of the CSJ (Pangle) ad SDK.
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {

    interface DislikeInteractionCallback {
        void onShow();

        void onSelected(int position, String value, boolean enforce);

        void onCancel();
    }
}
