/*
 * Receives WeChat SDK callbacks for login and share: onCreate and onNewIntent hand the launching
 * intent to the shared API from WxApiHolder, which calls back onReq or onResp on this activity. A
 * successful login response passes its auth code to LoginService.wxLogin, and only when that
 * completes is a member-info broadcast sent and the activity finished. Every other outcome,
 * including requests, cancelled or denied responses and shares, finishes at once, some after a
 * toast.
 */
package com.hz.ack.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.hz.ack.R;
import com.hz.ack.network.service.LoginService;
import com.melvetix.util.Logger;
import com.melvetix.util.ToastUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import app.user.BroadcastHelper;

/**
 * 请注意，名字必须是 WXEntryActivity 不能够自定义名字
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * 回调消息的类型
     */
    private static final int RETURN_MSG_TYPE_LOGIN = 1; //登录
    private static final int RETURN_MSG_TYPE_SHARE = 2; //分享

    private IWXAPI mWeixinAPI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.wx_login_entry);

        mWeixinAPI = WxApiHolder.getApi(this);
        mWeixinAPI.handleIntent(getIntent(), this);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent in step with the one the SDK is now parsing.
        setIntent(intent);
        mWeixinAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Logger.infoWithTag("-----", "onReq: " + baseReq);
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Logger.error("微信登录开始回调。");

        switch (baseResp.errCode) {

            case BaseResp.ErrCode.ERR_USER_CANCEL:
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                // Cancel and denial codes arrive for both flows, so the response type picks which
                // failure toast to show.
                if (RETURN_MSG_TYPE_SHARE == baseResp.getType()) {
                    ToastUtil.showToast(this, "分享失败");
                } else {
                    ToastUtil.showToast(this, "登录失败");
                }
                finish();
                break;
            case BaseResp.ErrCode.ERR_OK:

                switch (baseResp.getType()) {

                    // Only login responses carry a SendAuth.Resp, so the cast that reads the code
                    // is made only under this type.
                    case RETURN_MSG_TYPE_LOGIN:
                        // 带code返回
                        String code = ((SendAuth.Resp) baseResp).code;
                        // 授权码不写入日志
                        Logger.errorWithTag("--------", "code abc: " + (code == null ? "null" : "***"));
                        // finish waits for the login callback, so this activity stays open while
                        // the server request runs.
                        new LoginService(this).wxLogin(code,() -> {
                            BroadcastHelper.getInstance().sendMemberInfoChangeBroadcast();
                            finish();
                        });

                        break;
                    case RETURN_MSG_TYPE_SHARE:
                        finish();
                        break;
                    default:
                        finish();
                        break;
                }

                break;
            default:
                finish();
                break;
        }

    }
}
