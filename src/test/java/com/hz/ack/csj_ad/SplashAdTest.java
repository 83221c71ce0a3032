package com.hz.ack.csj_ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.hz.ack.AppConfig;
import com.hz.ack.R;
import com.hz.ack.activity.MainActivity;
import com.hz.ack.activity.SplashScreenActivity;
import com.hz.ack.entity.AppMember;
import com.hz.ack.entity.MyChannelEnum;
import com.hz.ack.util.SpUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Date;
import java.util.function.Predicate;

import stubserver.StubServer;

/** The splash ad chosen by channel and membership, after the start-up chain of the splash screen. */
@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        StubServer.ensureRunning();
        // The splash reads this flag at start; false keeps every test on the same start-up path.
        SpUtil.putBoolean(app, "KEY_IS_FIRST_IN", false);
    }

    @After
    public void tearDown() {
        TTAdSdk.setFillForTest(false);
        AppConfig.channel = MyChannelEnum.hz;
    }

    private SplashScreenActivity startSplash(String channel, Predicate<SplashScreenActivity> until) throws InterruptedException {
        // The channel comes from the manifest meta-data, so it is written before the activity is
        // built.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("MY_CHANNEL", channel);
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // The deadline is wall-clock time: the start-up chain waits on the stub server off the
        // main thread. The 10 ms sleep lets that work go on. On timeout the splash is still
        // returned, and the caller's assertions then fail.
        long deadline = System.currentTimeMillis() + 15_000;
        while (!until.test(splash) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return splash;
    }

    private boolean mainStarted(SplashScreenActivity splash) {
        // Peek leaves the started intent queued, so assertMainOpened can still take it.
        return shadowOf(app).peekNextStartedActivity() != null;
    }

    private static ViewGroup adContainer(SplashScreenActivity splash) {
        return splash.findViewById(R.id.splash_container);
    }

    private void assertMainOpened(SplashScreenActivity splash) {
        // getNextStartedActivity removes the intent from the queue, so each splash is checked
        // against its own start.
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void nonMemberWithNoAdFilledGoesOnToMainOnBothChannels() throws Exception {
        SplashScreenActivity csj = startSplash("hz", this::mainStarted);
        assertMainOpened(csj);
        assertEquals(View.GONE, csj.findViewById(R.id.splash_ad_view).getVisibility());

        SplashScreenActivity huawei = startSplash("huawei", this::mainStarted);
        assertMainOpened(huawei);
        // the HMS splash view was shown for its load
        assertEquals(View.VISIBLE, huawei.findViewById(R.id.splash_ad_view).getVisibility());
    }

    @Test
    public void filledCsjSplashShowsUntilItClosesThenMainOpens() throws Exception {
        TTAdSdk.setFillForTest(true);
        // Waits only until the ad view has been added to the container, before the ad has closed.
        SplashScreenActivity splash = startSplash("hz", s -> adContainer(s).getChildCount() > 0);
        assertEquals(View.VISIBLE, adContainer(splash).getVisibility());
        // While the ad shows, the main screen has not been started yet.
        assertNull(shadowOf(app).peekNextStartedActivity());

        // the ad's countdown ends: its view leaves the container and the splash goes on
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(0, adContainer(splash).getChildCount());
        assertMainOpened(splash);
    }

    @Test
    public void memberSkipsTheAd() throws Exception {
        AppMember member = new AppMember();
        member.setIsMember("Y");
        // The membership ends 86400000 ms, one day, from now.
        member.setExpirationTime(new Date(System.currentTimeMillis() + 86400000L));
        // stored without a token (logged out), so the splash reads it without refreshing it
        SpUtil.putObject(app, "KEY_MEMBER_INFO", member);
        // Fill is on, so an ad could be shown; the empty container afterwards comes only from the
        // membership.
        TTAdSdk.setFillForTest(true);

        SplashScreenActivity splash = startSplash("hz", this::mainStarted);
        assertMainOpened(splash);
        assertEquals(0, adContainer(splash).getChildCount());
    }
}
