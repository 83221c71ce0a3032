// Stands in for com.bytedance.sdk.openadsdk.TTAdConstant of the CSJ (Pangle) ad SDK.
package com.bytedance.sdk.openadsdk;

public class TTAdConstant {
    public static final int INTERACTION_TYPE_LANDING_PAGE = 3;
    public static final int INTERACTION_TYPE_DOWNLOAD = 4;
}
