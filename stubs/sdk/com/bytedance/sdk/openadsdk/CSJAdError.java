// Stands in for com.bytedance.sdk.openadsdk.CSJAdError of the CSJ (Pangle) ad SDK.
package com.bytedance.sdk.openadsdk;

public class CSJAdError {
    private final String msg;

    CSJAdError(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
