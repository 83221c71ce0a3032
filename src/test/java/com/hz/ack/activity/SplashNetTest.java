package com.hz.ack.activity;

import static android.os.Looper.getMainLooper;
import static com.hz.ack.network.NetTestSupport.await;
import static com.hz.ack.network.NetTestSupport.login;
import static com.hz.ack.network.NetTestSupport.server;
import static com.hz.ack.network.NetTestSupport.storedMember;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.hz.ack.AppConfig;
import com.hz.ack.entity.RechargeSetting;
import com.hz.ack.network.NetTestSupport;
import com.hz.ack.util.SpUtil;
import com.hz.ack.wxapi.WxApiHolder;
import com.hz.ack.wxapi.WxLoginHelper;
import com.umeng.commonsdk.UMConfigure;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashNetTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Tests here change AppConfig statics such as wxAppId and initUrl; restoreConfig puts them
        // back.
        NetTestSupport.saveConfig();
        server();
        // Marks the app as launched before, so start-up runs as it does on a later launch.
        SpUtil.putBoolean(app, "KEY_IS_FIRST_IN", false);
    }

    @After
    public void tearDown() {
        NetTestSupport.restoreConfig();
    }

    @Test
    public void startUpChainLoadsConfigPlansAndMemberThenOpensMain() throws Exception {
        login(app, "13900000001");
        // This stale nickname must be replaced by the server's one.
        SpUtil.putString(app, "KEY_MEMBER_INFO", "{\"nickName\":\"旧昵称\"}");
        // No WeChat app id until the server config brings it, and no API made yet.
        AppConfig.wxAppId = null;
        ReflectionHelpers.setStaticField(WxApiHolder.class, "api", null);

        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // The start-up chain runs asynchronously; the next activity is its last step.
        await(() -> shadowOf(splash).peekNextStartedActivity() != null);

        assertEquals("wx0000000000000000", AppConfig.wxAppId);
        // Umeng started with its asms library: no SDK error toast.
        assertTrue(UMConfigure.getInitStatus());
        assertNotEquals("SDK 初始化失败，请检查是否集成umeng-asms-1.2.X.aar库。", ShadowToast.getTextOfLatestToast());
        assertTrue(AppConfig.serverConfig.isEnabledVip());
        List<RechargeSetting> plans = SpUtil.getList(app, "KEY_RECHARGE_SETTING", RechargeSetting.class);
        assertEquals("month", plans.get(0).getSettingCode());
        // The stored member was refreshed from the server; the token stays.
        assertEquals("139****0001", storedMember(app).getNickName());
        assertTrue(SpUtil.getString(app, "KEY_MEMBER_TOKEN").length() > 0);
        // Not a member: the splash ad is tried, fills none, and the app goes on.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The WeChat login that follows registers the app id the config sent.
        Robolectric.buildActivity(LoginWXActivity.class).setup();
        // appId is not public, so it is read by reflection.
        assertEquals("wx0000000000000000", ReflectionHelpers.getField(WxLoginHelper.api, "appId"));
    }

    @Test
    public void unreachableServerShowsNetworkErrorDialog() throws Exception {
        // A local address the connection is expected to fail on.
        AppConfig.initUrl = "http://127.0.0.1:9/common/init";
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals("网络请求错误，请确认是否连接网络。", message.getText().toString());
        // The app goes no further without its config.
        Thread.sleep(200);
        shadowOf(getMainLooper()).idle();
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
    }
}
