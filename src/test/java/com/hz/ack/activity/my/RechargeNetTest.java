package com.hz.ack.activity.my;

import static com.hz.ack.network.NetTestSupport.await;
import static com.hz.ack.network.NetTestSupport.click;
import static com.hz.ack.network.NetTestSupport.login;
import static com.hz.ack.network.NetTestSupport.server;
import static com.hz.ack.network.NetTestSupport.storedMember;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hz.ack.AppConfig;
import com.hz.ack.R;
import com.hz.ack.activity.LoginWXActivity;
import com.hz.ack.entity.AppMember;
import com.hz.ack.entity.RechargeSetting;
import com.hz.ack.entity.ServerConfigBean;
import com.hz.ack.util.SpUtil;
import com.hz.ack.wxapi.WXPayEntryActivity;
import com.hz.ack.wxapi.WxApiHolder;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RechargeNetTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Captured at construction so that tearDown can put the static back after the test replaces
     * it.
     */
    private final ServerConfigBean config = AppConfig.serverConfig;

    @After
    public void tearDown() {
        // Statics shared across tests. The server is restarted because one test stops it.
        WxApiHolder.rechargeSetting = null;
        AppConfig.serverConfig = config;
        server();
    }

    /** Taps recharge and returns the payment popup it opened. */
    private PopupWindow openPayment(MemberRchargeActivity recharge) {
        click(recharge.findViewById(R.id.start_recharge_button));
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup;
    }

    @Test
    public void planIsChosenAndPaidWithAlipayOrWechat() throws Exception {
        server();
        MemberRchargeActivity recharge = Robolectric.buildActivity(MemberRchargeActivity.class).setup().get();
        ListView list = recharge.findViewById(R.id.recharge_listview);
        // The plans load asynchronously. The stub serves three, and they are cached as they
        // arrive.
        await(() -> list.getAdapter().getCount() == 3);
        assertEquals(3, SpUtil.getList(app, "KEY_RECHARGE_SETTING", RechargeSetting.class).size());
        // Opened again, the page lists the cached plans at once.
        MemberRchargeActivity again = Robolectric.buildActivity(MemberRchargeActivity.class).setup().get();
        // No await: the second page lists the cached plans at creation.
        assertEquals(3, ((ListView) again.findViewById(R.id.recharge_listview)).getAdapter().getCount());
        // Selection is single: choosing row 1 unselects row 0.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertTrue(((RechargeSetting) list.getAdapter().getItem(1)).isSelected());
        assertFalse(((RechargeSetting) list.getAdapter().getItem(0)).isSelected());

        // Not logged in: a toast and the login screen, and no payment popup.
        click(recharge.findViewById(R.id.start_recharge_button));
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginWXActivity.class.getName(),
                shadowOf(recharge).getNextStartedActivity().getComponent().getClassName());

        login(app, "13900000006");
        View payment = openPayment(recharge).getContentView();
        assertEquals("季卡", ((TextView) payment.findViewById(R.id.payment_plan_name)).getText().toString());
        // Prices are shown with a yuan sign and two decimals.
        assertEquals("¥30.00", ((TextView) payment.findViewById(R.id.payment_plan_price)).getText().toString());
        payment.findViewById(R.id.payment_alipay).performClick();
        // The Alipay attempt ends with the failure toast and the member stays a non-member.
        await(() -> "支付失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(storedMember(app).verifyIsMember());

        // Only the pay rows the server config allows are shown.
        AppConfig.serverConfig = new ServerConfigBean();
        // A fresh config that turns off only Alipay.
        AppConfig.serverConfig.setAliPayOpen(false);
        View wechatOnly = openPayment(recharge).getContentView();
        assertEquals(View.GONE, wechatOnly.findViewById(R.id.payment_alipay).getVisibility());
        wechatOnly.findViewById(R.id.payment_wechat).performClick();
        // The WeChat payment keeps the chosen plan here for the pay callback to use.
        await(() -> WxApiHolder.rechargeSetting != null);
        assertEquals("quarter", WxApiHolder.rechargeSetting.getSettingCode());

        // WeChat reports the payment: the member is refreshed and, as the server is behind, made a
        // member of the paid plan.
        WXPayEntryActivity paid = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp ok = new PayResp();
        ok.errCode = BaseResp.ErrCode.ERR_OK;
        // Success is handled asynchronously, and the activity finishes after the member is stored.
        paid.onResp(ok);
        await(paid::isFinishing);
        AppMember member = storedMember(app);
        assertTrue(member.verifyIsMember());
        assertEquals("季度会员", member.getMemberTypeName());

        WXPayEntryActivity cancelled = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp cancel = new PayResp();
        cancel.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        cancelled.onResp(cancel);
        // Cancelling finishes at once, so no await is needed.
        assertTrue(cancelled.isFinishing());
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void plansThatFailToLoadAreReportedAndNothingIsPaid() throws Exception {
        login(app, "13900000007");
        // Stopped before the page opens, so the plan request fails.
        server().stop();
        MemberRchargeActivity recharge = Robolectric.buildActivity(MemberRchargeActivity.class).setup().get();
        await(() -> "获取充值套餐失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        // Reset, so that the toast checked next must come from the button.
        ShadowToast.reset();
        click(recharge.findViewById(R.id.start_recharge_button));
        assertEquals("获取充值套餐失败，请重试", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(app).getLatestPopupWindow());
    }
}
