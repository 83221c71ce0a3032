package com.hz.ack.csj_ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.huawei.hms.ads.HwAds;
import com.hz.ack.AppConfig;
import com.hz.ack.R;
import com.hz.ack.activity.MainActivity;
import com.hz.ack.activity.ParamsSetActivity;
import com.hz.ack.entity.MyChannelEnum;
import com.hz.ack.mmkv.MmkvUtils;
import com.hz.ack.util.AppUtils2;
import com.hz.ack.util.KvStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.StubServer;

/** Banners on the click, record and params screens, and free time by reward video. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenAdsTest {

    /**
     * The key-value store and the ad SDK fill flags are process-wide, so free time or fill left by
     * one test would otherwise carry into the next.
     */
    @Before
    public void setUp() {
        StubServer.ensureRunning();
        KvStore.getInstance().remove("free_to_used");
    }

    /**
     * Resets every static that a test changes: the fill flags, the channel and the home-ad switch.
     * The next test in the same JVM sees them otherwise.
     */
    @After
    public void tearDown() {
        TTAdSdk.setFillForTest(false);
        HwAds.setFillForTest(false);
        AppConfig.channel = MyChannelEnum.hz;
        AppConfig.serverConfig.setShowAdHome(true);
        KvStore.getInstance().remove("free_to_used");
    }

    /**
     * Runs what is already posted on the main looper without moving its clock forward.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MainActivity startMain(MyChannelEnum channel) {
        // The channel is read while the activity sets up, so it must be set before the activity is
        // built.
        AppConfig.channel = channel;
        AppUtils2.isRapidClickId(0); // so the new activity's first tab click is not taken as rapid
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    /**
     * A visible container with no child is not an ad, and neither is a filled but hidden one.
     */
    private static boolean showsAd(View container) {
        return container.getVisibility() == View.VISIBLE && ((ViewGroup) container).getChildCount() > 0;
    }

    @Test
    public void noFillShowsNoBannerOnAnyScreenOfEitherChannel() {
        for (MyChannelEnum channel : new MyChannelEnum[]{MyChannelEnum.hz, MyChannelEnum.huawei}) {
            MainActivity main = startMain(channel);
            main.findViewById(R.id.llB).performClick(); // record tab
            idle();
            // The params screen is built after the record tab is opened, so all three banners have
            // had their chance to load before the checks.
            ParamsSetActivity params = Robolectric.buildActivity(ParamsSetActivity.class).setup().get();
            idle();
            assertFalse(channel + " click", showsAd(main.findViewById(R.id.banner_ll_2)));
            assertFalse(channel + " record", showsAd(main.findViewById(R.id.banner_ll)));
            assertFalse(channel + " params", showsAd(params.findViewById(R.id.banner_ll)));
        }
    }

    @Test
    public void clickTabShowsAFilledBannerOnlyWhenTheServerAllowsIt() {
        TTAdSdk.setFillForTest(true);
        assertTrue(showsAd(startMain(MyChannelEnum.hz).findViewById(R.id.banner_ll_2)));

        // Fill stays on here, so only the server switch can be what hides the click-tab banner.
        AppConfig.serverConfig.setShowAdHome(false);
        View container = startMain(MyChannelEnum.hz).findViewById(R.id.banner_ll_2);
        assertEquals(View.GONE, container.getVisibility());
    }

    @Test
    public void noFillWarnsAndGivesNoFreeTimeOnEitherChannel() {
        for (MyChannelEnum channel : new MyChannelEnum[]{MyChannelEnum.hz, MyChannelEnum.huawei}) {
            ShadowToast.reset();
            startMain(channel).findViewById(R.id.home_banner_1).performClick();
            idle();
            assertEquals(channel.getCode(), "打开视频错误，请稍后重试！", ShadowToast.getTextOfLatestToast());
            assertFalse(MmkvUtils.isFreeTimeActive());
            assertFalse(AppUtils2.hasMemberAccess());
        }
    }

    /** Seconds shown on the countdown button, from its "%d时%02d分%02d秒" text. */
    private static long countdownSeconds(MainActivity main) {
        TextView sub = main.findViewById(R.id.home_banner_1).findViewById(R.id.button_main_sub);
        String[] parts = sub.getText().toString().split("[时分秒]");
        return Long.parseLong(parts[0]) * 3600 + Long.parseLong(parts[1]) * 60 + Long.parseLong(parts[2]);
    }

    @Test
    public void filledCsjRewardFromTheCountdownButtonGivesFreeTime() {
        TTAdSdk.setFillForTest(true);
        MainActivity main = startMain(MyChannelEnum.hz);
        assertFalse(AppUtils2.hasMemberAccess());

        main.findViewById(R.id.home_banner_1).performClick();
        idle();
        // Moves the looper clock 1 s so the countdown text gets written at least once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the countdown ticks

        long hours = AppConfig.freeToHour * 3600L;
        assertTrue(MmkvUtils.isFreeTimeActive());
        assertTrue(AppUtils2.hasMemberAccess());
        long shown = countdownSeconds(main);
        // The shown value can be at most the full free hours, and a few seconds less once the tick
        // and the run time are taken off.
        assertTrue("shown " + shown, shown <= hours && shown > hours - 5);
    }

    @Test
    public void filledHuaweiRewardFromTheMembershipOfferOpensTheGate() {
        HwAds.setFillForTest(true);
        MainActivity main = startMain(MyChannelEnum.huawei);
        main.findViewById(R.id.start_clicking).performClick();
        idle();
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        assertTrue(AppUtils2.hasMemberAccess());
        // The stored free-time end is in epoch seconds, so the current time is divided by 1000
        // before subtracting.
        long left = MmkvUtils.getFreeUsedTime() - System.currentTimeMillis() / 1000;
        assertTrue("left " + left, left <= AppConfig.freeToHour * 3600L && left > AppConfig.freeToHour * 3600L - 5);
        // the gate now lets the start through; it stops at the missing accessibility service
        ShadowDialog.reset();
        main.findViewById(R.id.start_clicking).performClick();
        idle();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
