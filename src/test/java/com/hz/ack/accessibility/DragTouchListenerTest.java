package com.hz.ack.accessibility;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.hz.ack.R;
import com.hz.ack.accessibility.record.RecordRunPanelView;
import com.hz.ack.accessibility.record.event.RecordClickEvent;
import com.hz.ack.services.AccessibilitySimulateManager;
import com.hz.ack.services.OpenClickPanelService;
import com.hz.ack.util.AppUtils2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * Static state outlives a test, so tearDown clears the service, the RecordManager singleton and
 * the rapid-click guard before the next test.
 */
@RunWith(RobolectricTestRunner.class)
public class DragTouchListenerTest {

    @After
    public void tearDown() {
        AccessibilitySimulateManager.setService(null);
        ReflectionHelpers.setStaticField(RecordManager.class, "instance", null);
        AppUtils2.isRapidClickId(0);
    }

    /**
     * Down time and event time are both now. The event is recycled after dispatch, so no view may
     * keep a reference to it.
     */
    private static void touch(View view, int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * The midpoint move lets the listener see the finger travel before it reaches the end.
     * drag(hide, 10, 10, 80, 50) moves through (45, 30) to (80, 50), a shift of (70, 40).
     */
    private static void drag(View view, int x, int y, int toX, int toY) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_MOVE, (x + toX) / 2, (y + toY) / 2);
        touch(view, MotionEvent.ACTION_MOVE, toX, toY);
        touch(view, MotionEvent.ACTION_UP, toX, toY);
    }

    @Test
    public void runPanelTouchesAreClicksUnlessTheyMoveAndDragsMoveThePanel() {
        OpenClickPanelService service = Robolectric.buildService(OpenClickPanelService.class).create().get();
        // onServiceConnected is protected and the framework never connects the service here, so
        // the test calls it by reflection.
        ReflectionHelpers.callInstanceMethod(service, "onServiceConnected");
        EventsConfig config = EventsConfig.initClickEventsConfig();
        config.setName("r");
        RecordClickEvent tap = new RecordClickEvent();
        tap.setPoint(new Point(50, 50));
        // The 1000 ms delay keeps the first step in the future, so stopping the run can be checked
        // to dispatch nothing.
        tap.setDelay(1000);
        tap.setDuration(100);
        config.getEvents().add(tap);
        RecordManager.getInstance().play(config);
        WindowManager wm = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
        RecordRunPanelView panel = (RecordRunPanelView) ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().stream()
                .filter(v -> v instanceof RecordRunPanelView).findFirst().get();
        // These are the live params the listener moves, so later reads see each drag.
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) panel.getLayoutParams();
        int x0 = params.x;
        int y0 = params.y;
        View stop = panel.findViewById(R.id.iv_stop);
        View hide = panel.findViewById(R.id.iv_hide);

        // A touch that stays within the slop is a click; start's own release does not stop the run.
        touch(panel.findViewById(R.id.iv_start), MotionEvent.ACTION_DOWN, 5, 5);
        touch(panel.findViewById(R.id.iv_start), MotionEvent.ACTION_UP, 6, 6);
        assertEquals(View.VISIBLE, stop.getVisibility());
        touch(hide, MotionEvent.ACTION_DOWN, 5, 5);
        touch(hide, MotionEvent.ACTION_UP, 5, 5);
        assertEquals(View.GONE, DisplayView.getInstance().getVisibility());

        // A drag moves the panel with the finger and is no click; on the hide button it goes on running.
        drag(hide, 10, 10, 80, 50);
        assertEquals(x0 + 70, params.x);
        assertEquals(y0 + 40, params.y);
        assertEquals(View.GONE, DisplayView.getInstance().getVisibility());
        assertEquals(View.VISIBLE, stop.getVisibility());

        // Dragged anywhere else the panel stops the run before its first step.
        drag(panel, -100, -100, -40, -100);
        // The shift adds 60 (from -100 to -40) to the earlier 70. y does not move.
        assertEquals(x0 + 130, params.x);
        assertEquals(View.GONE, stop.getVisibility());
        // This runs well past the tap's 1000 ms delay.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(shadowOf(service).getGesturesDispatched().isEmpty());
    }
}
