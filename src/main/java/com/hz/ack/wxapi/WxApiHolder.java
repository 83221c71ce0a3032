/*
 * Lazily creates a single IWXAPI for the process, registered with AppConfig.wxAppId, and holds the
 * recharge setting that WXPayEntryActivity reads after a payment.
 */
package com.hz.ack.wxapi;

import android.content.Context;

import com.hz.ack.AppConfig;
import com.hz.ack.entity.RechargeSetting;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxApiHolder {

    private static IWXAPI api;
    public static RechargeSetting rechargeSetting;

    public static IWXAPI getApi(Context context) {

        // Only the first caller's context builds the API; later calls return that same instance.
        if (api == null) {
            api = WXAPIFactory.createWXAPI(context,
                    AppConfig.wxAppId,
                    true);
            api.registerApp(AppConfig.wxAppId);
        }
        return api;
    }
}
