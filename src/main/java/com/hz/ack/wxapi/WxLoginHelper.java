/*
 * Starts WeChat login: init stores a context and the shared API, and login then sends a SendAuth
 * request with the fixed scope and state, whose response arrives through WXEntryActivity. If init
 * has not run or WeChat is not installed, login only shows a toast.
 */
package com.hz.ack.wxapi;

import android.content.Context;
import android.widget.Toast;

import com.hz.ack.AppConfig;
import com.hz.ack.base.App;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxLoginHelper {

    public static Context context;
    public static IWXAPI api;

    public static final String state = "wechat_sdk_demo_test_neng";
    public static final String scope = "snsapi_userinfo";

    public static void init(Context c) {
        context = c;
        api = WxApiHolder.getApi(c);

        WXAPIFactory.createWXAPI(context, null).registerApp(AppConfig.wxAppId);

    }

    public static void login() {


        // This check must come first, because api is also null until init runs.
        if (context == null) {
            Toast.makeText(App.getContext(), "你没" +
                    "有初始" +
                    "化,请在" +
                    "Applica" +
                    "tion中做初" +
                    "始化动作,请调用 initWx(context)方法", Toast.LENGTH_SHORT).show();
        } else if (!api.isWXAppInstalled()) {
            Toast.makeText(context, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
        } else {
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = scope;
            req.state = state;

            api.sendReq(req);
        }
    }
}
