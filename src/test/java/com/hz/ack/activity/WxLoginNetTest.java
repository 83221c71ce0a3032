package com.hz.ack.activity;

import static com.hz.ack.network.NetTestSupport.await;
import static com.hz.ack.network.NetTestSupport.click;
import static com.hz.ack.network.NetTestSupport.server;
import static com.hz.ack.network.NetTestSupport.storedMember;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.CheckBox;

import com.hz.ack.R;
import com.hz.ack.util.SpUtil;
import com.hz.ack.wxapi.WXEntryActivity;
import com.hz.ack.wxapi.WxLoginHelper;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WxLoginNetTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void wechatLoginNeedsAgreementThenLogsInWithTheCode() throws Exception {
        LoginWXActivity wxLogin = Robolectric.buildActivity(LoginWXActivity.class).setup().get();
        // With the agreement box unchecked, the button only warns and goes no further.
        click(wxLogin.findViewById(R.id.bt_wx_login));
        assertEquals("请阅读并同意用户协议和隐私政策", ShadowToast.getTextOfLatestToast());

        ((CheckBox) wxLogin.findViewById(R.id.agreest_cb)).setChecked(true);
        click(wxLogin.findViewById(R.id.bt_wx_login));
        // The test environment has no WeChat client installed, so the check stops at this toast.
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());

        // WeChat answers the auth request with a code.
        server();
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "wx-auth-code-1";
        entry.onResp(resp);
        // The code is exchanged asynchronously and the entry activity finishes when done. The
        // token and member are checked only after that.
        await(entry::isFinishing);

        assertNotNull(SpUtil.getString(app, "KEY_MEMBER_TOKEN"));
        assertEquals("微信用户", storedMember(app).getNickName());
        // Other screens rely on this broadcast to refresh the member shown.
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "com.pst.ACTION_MEMBER_INFO_CHANGE".equals(i.getAction())));
    }

    @Test
    public void loginBeforeInitWarnsWithAToast() {
        // With no context set, login must still warn with exactly one toast rather than fail.
        WxLoginHelper.context = null;
        WxLoginHelper.login();
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
