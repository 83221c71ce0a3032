package app.sync;

import static com.hz.ack.network.NetTestSupport.await;
import static com.hz.ack.network.NetTestSupport.login;
import static com.hz.ack.network.NetTestSupport.storedMember;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.hz.ack.util.SpUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SyncThrottleTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // The throttle state is static, so it is reset to keep one test from affecting the next.
        SyncThrottle.lastSyncTime = 0L;
        SyncThrottle.setLogListener(null);
    }

    @Test
    public void syncsOncePerTenMinutesKeepsTheSessionWholeAndReportsErrors() throws Exception {
        login(app, "13900000007");
        SpUtil.putString(app, "KEY_MEMBER_INFO", "{\"nickName\":\"旧昵称\"}");
        SyncThrottle.lastSyncTime = 0L;
        // Advancing the clock 700 s passes the 600 s window, so the first sync is due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(700));

        assertTrue(SyncThrottle.syncIfDue(app));
        // The refresh is asynchronous, so the test waits until the stored member's nick name
        // becomes the masked phone number.
        await(() -> "139****0007".equals(storedMember(app).getNickName()));

        // Skipped within 600 s, but a member left without its token is still cleared.
        SpUtil.putString(app, "KEY_MEMBER_TOKEN", null);
        // This is within 600 s of the last sync, so no request is sent.
        assertFalse(SyncThrottle.syncIfDue(app));
        assertNull(storedMember(app));

        List<String> logs = new ArrayList<>();
        SyncThrottle.setLogListener(logs::add);
        // A null context fails inside the sync. It is reported to the listener as stack trace text
        // and gives false rather than throwing.
        assertFalse(SyncThrottle.syncIfDue(null));
        assertEquals(1, logs.size());
        assertTrue(logs.get(0).startsWith("java.lang.NullPointerException"));
    }
}
