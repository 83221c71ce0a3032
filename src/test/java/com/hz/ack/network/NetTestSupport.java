package com.hz.ack.network;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.hz.ack.AppConfig;
import com.hz.ack.entity.AppLoginBody;
import com.hz.ack.entity.AppMember;
import com.hz.ack.entity.ServerConfigBean;
import com.hz.ack.network.service.LoginService;
import com.hz.ack.util.AppUtils2;
import com.hz.ack.util.JsonUtil;
import com.hz.ack.util.SpUtil;

import org.robolectric.shadows.ShadowToast;

import java.util.Date;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Shared steps of the server-backed tests. */
public final class NetTestSupport {

    /**
     * One saved copy at a time. saveConfig must run before restoreConfig, or savedFields is still
     * null there.
     */
    private static ServerConfigBean savedConfig;
    private static Object[] savedFields;

    private NetTestSupport() {
    }

    public static StubServer server() {
        return StubServer.ensureRunning();
    }

    /** Runs the main looper until the condition holds (about 15 s at most). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // 1500 rounds of a 10 ms sleep give about 15 s. The sleep lets work on other threads
        // finish between runs of the looper.
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The check runs once more after the loop, so a late success still passes. The latest
        // toast often shows why a step failed.
        assertTrue("condition not met in time; latest toast: "
                + ShadowToast.getTextOfLatestToast(), condition.getAsBoolean());
    }

    /**
     * Taps a view and runs what it posted. AppUtils2's rapid-click guard is static and a test may tap
     * the same view again within its second, so it is first pointed at no view.
     */
    public static void click(View view) {
        AppUtils2.isRapidClickId(View.NO_ID);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs the phone in through LoginService with the code the server texted to it. */
    public static void login(Context context, String phone) throws InterruptedException {
        server();
        LoginService service = new LoginService(context);
        // One flag per step, held in an array so the lambdas can write to it.
        boolean[] done = new boolean[2];
        service.requestVerifyCode(phone, () -> done[0] = true);
        await(() -> done[0]);
        // The code is read only after the request step has finished, so the server has it by then.
        service.login(new AppLoginBody(phone, server().smsCode(phone)), () -> done[1] = true);
        await(() -> done[1]);
    }

    /** Gives the stored member a membership ending this many ms from now ("Y" either way). */
    public static AppMember storeMembership(Context context, long fromNowMillis) {
        AppMember member = storedMember(context);
        member.setIsMember("Y");
        member.setMemberTypeName("年度会员");
        member.setExpirationTime(new Date(new Date().getTime() + fromNowMillis));
        // Written as a JSON string under the key that storedMember reads back with getObject.
        SpUtil.putString(context, "KEY_MEMBER_INFO", JsonUtil.toJson(member));
        return member;
    }

    public static AppMember storedMember(Context context) {
        return SpUtil.getObject(context, "KEY_MEMBER_INFO", AppMember.class);
    }

    /** Keeps the AppConfig values a server config overwrites. */
    public static void saveConfig() {
        savedConfig = AppConfig.serverConfig;
        // The positions here must match the indices and casts in restoreConfig. A new field goes
        // into both places.
        savedFields = new Object[]{AppConfig.appKey, AppConfig.wxAppId, AppConfig.kfCorpId, AppConfig.kfUrl,
                AppConfig.apkUpdateUrl, AppConfig.showAd, AppConfig.showAdHuawei, AppConfig.enabled,
                AppConfig.freeToHour, AppConfig.initUrl};
    }

    public static void restoreConfig() {
        AppConfig.serverConfig = savedConfig;
        AppConfig.appKey = (String) savedFields[0];
        AppConfig.wxAppId = (String) savedFields[1];
        AppConfig.kfCorpId = (String) savedFields[2];
        AppConfig.kfUrl = (String) savedFields[3];
        AppConfig.apkUpdateUrl = (String) savedFields[4];
        AppConfig.showAd = (Boolean) savedFields[5];
        AppConfig.showAdHuawei = (Boolean) savedFields[6];
        AppConfig.enabled = (Boolean) savedFields[7];
        AppConfig.freeToHour = (Integer) savedFields[8];
        AppConfig.initUrl = (String) savedFields[9];
    }
}
