package com.hz.ack.accessibility.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.GestureDescription;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Looper;

import com.hz.ack.AppConfig;
import com.hz.ack.accessibility.EventData;
import com.hz.ack.accessibility.EventsConfig;
import com.hz.ack.accessibility.click.event.EventTypeEnum;
import com.hz.ack.services.AccessibilitySimulateManager;
import com.hz.ack.services.OpenClickPanelService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAccessibilityService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScriptRunnerTest {
    private ShadowAccessibilityService service;
    /**
     * Listener calls are recorded as "step/loop": steps count from 1, loops from 0.
     */
    private final List<String> calls = new ArrayList<>();
    private final ScriptRunner runner = new ScriptRunner(new ScriptRunner.Listener() {
        @Override
        public void onScriptStopped() {
            calls.add("stopped");
        }

        @Override
        public void onStepChanged(int step, long recyclerIndex) {
            calls.add(step + "/" + recyclerIndex);
        }
    });

    @Before
    public void setUp() {
        OpenClickPanelService s = Robolectric.buildService(OpenClickPanelService.class).create().get();
        AccessibilitySimulateManager.setService(s);
        service = shadowOf(s);
    }

    @After
    public void tearDown() {
        AccessibilitySimulateManager.setService(null);
        // The offset is static and would leak into other tests.
        AppConfig.defaultOffset = 0;
    }

    /**
     * The first point doubles as the single point. With no points, as for HOME, the point is null
     * and the list is empty.
     */
    private static EventData event(EventTypeEnum type, int delay, int duration, Point... points) {
        EventData e = new EventData();
        e.setType(type);
        e.setDelay(delay);
        e.setDuration(duration);
        e.setPoint(points.length > 0 ? points[0] : null);
        e.setPoints(Arrays.asList(points));
        return e;
    }

    private static EventsConfig config(int loops, int loopDelay, EventData... events) {
        EventsConfig c = EventsConfig.initClickEventsConfig();
        c.setRecyclerCount(loops);
        c.setLoopDelay(loopDelay);
        c.setEvents(new ArrayList<>(Arrays.asList(events)));
        return c;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * A one-point tap gives a zero-size rect at that point.
     */
    private static RectF bounds(GestureDescription g) {
        RectF r = new RectF();
        g.getStroke(0).getPath().computeBounds(r, true);
        return r;
    }

    @Test
    public void playsEachStepAfterItsDelayInOrderForEveryLoop() {
        runner.start(config(2, 1000,
                event(EventTypeEnum.RECORD_CLICK, 100, 50, new Point(100, 200)),
                event(EventTypeEnum.CLICK_DOUBLE, 100, 40, new Point(30, 40)),
                event(EventTypeEnum.RECORD_PATH, 100, 300, new Point(10, 10), new Point(50, 60), new Point(90, 100)),
                event(EventTypeEnum.HOME, 100, 0),
                event(EventTypeEnum.BACK, 100, 0),
                event(EventTypeEnum.SB, 100, 0)));
        // Step 1 is reported at start, before its delay has run.
        assertEquals(Arrays.asList("1/0"), calls);
        idle(99);
        assertEquals(0, service.getGesturesDispatched().size());
        idle(1);
        // The tap is at its point for its duration.
        GestureDescription tap = service.getGesturesDispatched().get(0).description();
        assertEquals(new RectF(100, 200, 100, 200), bounds(tap));
        assertEquals(50, tap.getStroke(0).getDuration());
        // The next step waits for the tap to end, then its own delay: a double tap is two taps.
        idle(149);
        assertEquals(1, service.getGesturesDispatched().size());
        // This brings the clock to 390.
        idle(1 + 40 + 100);
        assertEquals(3, service.getGesturesDispatched().size());
        // Path at 530, then HOME 930, BACK 1030, SB 1130; the loop delay runs to 2130.
        idle(1739);
        GestureDescription path = service.getGesturesDispatched().get(3).description();
        assertEquals(new RectF(10, 10, 90, 100), bounds(path));
        assertEquals(300, path.getStroke(0).getDuration());
        // SB is carried out as the notifications global action.
        assertEquals(Arrays.asList(AccessibilityService.GLOBAL_ACTION_HOME, AccessibilityService.GLOBAL_ACTION_BACK,
                AccessibilityService.GLOBAL_ACTION_NOTIFICATIONS), service.getGlobalActionsPerformed());
        assertEquals(6, calls.size());
        idle(1);
        assertEquals("1/1", calls.get(6));
        idle(10000);
        // Each loop dispatches 4 gestures (the tap, the two taps of the double, the path) and 3
        // global actions.
        assertEquals(8, service.getGesturesDispatched().size());
        assertEquals(6, service.getGlobalActionsPerformed().size());
        assertEquals(Arrays.asList("1/0", "2/0", "3/0", "4/0", "5/0", "6/0",
                "1/1", "2/1", "3/1", "4/1", "5/1", "6/1", "stopped"), calls);
    }

    @Test
    public void tapPointsShiftAtMostByTheOffset() {
        AppConfig.defaultOffset = 5;
        // 60 loops of a 10 ms tap with no delays fit within the 5 s that follow.
        runner.start(config(60, 0, event(EventTypeEnum.CLICK, 0, 10, new Point(100, 100))));
        idle(5000);
        List<Float> xs = new ArrayList<>();
        for (ShadowAccessibilityService.GestureDispatch g : service.getGesturesDispatched()) {
            RectF r = bounds(g.description());
            assertTrue(r.toString(), Math.abs(r.left - 100) <= 5 && Math.abs(r.top - 100) <= 5);
            xs.add(r.left);
        }
        assertEquals(60, xs.size());
        // More than one distinct x shows the offset varies per tap and is not a fixed shift.
        assertTrue(xs.stream().distinct().count() > 1);
    }

    @Test
    public void withoutAServiceNothingPlaysAndItStopsAtOnce() {
        // The service set in setUp is removed here. The stop must then be reported at once, within
        // start.
        AccessibilitySimulateManager.setService(null);
        runner.start(config(1, 0, event(EventTypeEnum.CLICK, 0, 10, new Point(5, 5))));
        assertEquals(Arrays.asList("stopped"), calls);
        idle(5000);
        assertEquals(0, service.getGesturesDispatched().size());
    }
}
