package com.hz.ack.activity.fragment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.hz.ack.R;
import com.hz.ack.accessibility.DisplayView;
import com.hz.ack.accessibility.EventData;
import com.hz.ack.accessibility.EventsConfig;
import com.hz.ack.accessibility.RecordManager;
import com.hz.ack.accessibility.click.event.EventTypeEnum;
import com.hz.ack.accessibility.record.RecordControlPanelView;
import com.hz.ack.accessibility.record.RecordGestureView;
import com.hz.ack.accessibility.record.RecordRunPanelView;
import com.hz.ack.activity.MainActivity;
import com.hz.ack.mmkv.EventsStore;
import com.hz.ack.mmkv.MmkvUtils;
import com.hz.ack.services.AccessibilitySimulateManager;
import com.hz.ack.services.OpenClickPanelService;
import com.hz.ack.util.AppUtils2;
import com.hz.ack.util.KvStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAccessibilityService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RecordFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // These statics outlive the test. Left set, the next test would reuse a service and
        // RecordManager instance bound to this one.
        AccessibilitySimulateManager.setService(null);
        ReflectionHelpers.setStaticField(RecordManager.class, "instance", null);
        KvStore.getInstance().clearAll();
        AppUtils2.isRapidClickId(0);
    }

    /**
     * Overlays are added through WindowManager. The shadow lists the views currently attached,
     * which shows what is on screen.
     */
    private List<View> windows() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    private <T extends View> List<T> windows(Class<T> type) {
        return windows().stream().filter(type::isInstance).map(type::cast).collect(Collectors.toList());
    }

    /**
     * Events of one gesture share their down time. The event is recycled once dispatched.
     */
    private static void touch(View view, long down, long at, int action, int x, int y) {
        MotionEvent event = MotionEvent.obtain(down, at, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Advances the main looper's clock, running delayed posts that fall due within ms.
     */
    private static void idle(long ms) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void menu(ListView list, int itemId) throws InterruptedException {
        // The adapter ignores a tap within a second (wall clock) of the last one.
        Thread.sleep(1000);
        // Lays out the rows so that getChildAt(0) exists.
        shadowOf(list).populateItems();
        list.getChildAt(0).findViewById(R.id.manger_iv).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
        shadowOf(getMainLooper()).idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Stroke 0's duration for each dispatched gesture, in dispatch order. Each played step
     * dispatches one gesture.
     */
    private static List<Integer> durations(ShadowAccessibilityService service) {
        List<Integer> result = new ArrayList<>();
        for (ShadowAccessibilityService.GestureDispatch g : service.getGesturesDispatched()) {
            result.add((int) g.description().getStroke(0).getDuration());
        }
        return result;
    }

    @Test
    public void recordedTapAndSwipeAreSavedListedPlayedEditedAndDeleted() throws InterruptedException {
        StubServer.ensureRunning();
        // Two free hours pass the usage gate without any membership.
        MmkvUtils.addFreeHours(2);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                new ComponentName(app, OpenClickPanelService.class).flattenToString());
        ShadowSettings.setCanDrawOverlays(true);
        OpenClickPanelService service = Robolectric.buildService(OpenClickPanelService.class).create().get();
        // Robolectric does not connect accessibility services itself, so the callback is called by
        // hand.
        ReflectionHelpers.callInstanceMethod(service, "onServiceConnected");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        // Opens the record tab.
        activity.findViewById(R.id.llB).performClick();
        shadowOf(getMainLooper()).idle();

        // Start recording: the control panel, then the recording overlay over an empty display.
        activity.findViewById(R.id.start_record).performClick();
        RecordControlPanelView controlPanel = windows(RecordControlPanelView.class).get(0);
        controlPanel.findViewById(R.id.iv_record).performClick();
        assertEquals(View.GONE, controlPanel.getVisibility());
        View overlay = windows().stream().filter(v -> v.findViewById(R.id.tv_record_finish) != null).findFirst().get();
        // Touch times are set relative to now, so the delays stored below can be worked out from
        // them.
        long t0 = SystemClock.uptimeMillis();
        // A tap held 100 ms, one second in; then, 500 ms later, a 300 ms swipe downwards.
        touch(overlay, t0 + 1000, t0 + 1000, MotionEvent.ACTION_DOWN, 200, 300);
        // The up lands 1 px away, yet this still counts as a tap stored at its down point.
        touch(overlay, t0 + 1000, t0 + 1100, MotionEvent.ACTION_UP, 201, 301);
        touch(overlay, t0 + 1600, t0 + 1600, MotionEvent.ACTION_DOWN, 300, 400);
        touch(overlay, t0 + 1600, t0 + 1700, MotionEvent.ACTION_MOVE, 300, 600);
        touch(overlay, t0 + 1600, t0 + 1900, MotionEvent.ACTION_UP, 310, 800);
        // One marker per recorded step.
        assertEquals(2, windows(DisplayView.class).get(0).getChildCount());

        overlay.findViewById(R.id.tv_record_finish).performClick();
        Dialog finish = ShadowDialog.getLatestDialog();
        // A cleared delay keeps the dialog open.
        ((EditText) finish.findViewById(R.id.et_delay)).setText("");
        finish.findViewById(R.id.btn_confirm).performClick();
        // An empty delay is refused and the dialog stays open.
        assertTrue(finish.isShowing());
        ((EditText) finish.findViewById(R.id.et_name)).setText("签到录制");
        ((EditText) finish.findViewById(R.id.et_delay)).setText("200");
        ((EditText) finish.findViewById(R.id.et_active_times)).setText("2");
        finish.findViewById(R.id.btn_confirm).performClick();
        shadowOf(getMainLooper()).idle();

        EventsConfig stored = EventsStore.getRecordConfigList().get(0);
        assertEquals("签到录制", stored.getName());
        EventData tap = stored.getEvents().get(0);
        EventData swipe = stored.getEvents().get(1);
        assertEquals(EventTypeEnum.RECORD_CLICK, tap.getType());
        assertEquals(new Point(200, 300), tap.getPoint());
        // Delay 1000 = first down at t0+1000 less the start at t0. Duration 100 = up at 1100 less
        // down at 1000.
        assertEquals(1000, tap.getDelay());
        assertEquals(100, tap.getDuration());
        assertEquals(EventTypeEnum.RECORD_PATH, swipe.getType());
        // Every point of the path is kept, in order, including the move.
        assertEquals(List.of(new Point(300, 400), new Point(300, 600), new Point(310, 800)), swipe.getPoints());
        // Delay 500 = this down at 1600 less the tap's up at 1100, so a delay runs from the end of
        // the previous step. Duration 300 = 1900 - 1600.
        assertEquals(500, swipe.getDelay());
        assertEquals(300, swipe.getDuration());
        // Recording is over: the overlay and the display are gone, the control panel is back.
        assertTrue(windows(DisplayView.class).isEmpty());
        assertTrue(windows().stream().noneMatch(v -> v.findViewById(R.id.tv_record_finish) != null));
        assertEquals(View.VISIBLE, controlPanel.getVisibility());
        ListView list = activity.findViewById(R.id.record_list);
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).populateItems();
        assertEquals("签到录制", text(list.getChildAt(0), R.id.tv_record_name));
        // The count is the number of steps. See the record without steps near the end.
        assertEquals("2", text(list.getChildAt(0), R.id.tv_action_count));

        // Run: the run panel with the record's steps on the display.
        menu(list, R.id.run_menu);
        RecordRunPanelView runPanel = windows(RecordRunPanelView.class).get(0);
        DisplayView display = windows(DisplayView.class).get(0);
        assertEquals("签到录制", text(runPanel, R.id.tv_current_name));
        assertEquals(2, display.getChildCount());
        // A gesture started again draws only its new points.
        RecordGestureView gesture = (RecordGestureView) display.getChildAt(1);
        gesture.startGesture(List.of(new Point(0, 0), new Point(900, 900)), 100);
        gesture.startGesture(List.of(new Point(0, 0), new Point(10, 10)), 100);
        // 500 ms lets both 100 ms gesture animations finish.
        idle(500);
        RectF drawn = new RectF();
        ((Path) ReflectionHelpers.getField(gesture, "path")).computeBounds(drawn, true);
        // The first gesture reached (900, 900). Bounds under 100 show that the restart cleared its
        // path.
        assertTrue(drawn.right < 100);
        runPanel.findViewById(R.id.iv_start).performClick();
        assertEquals(View.VISIBLE, runPanel.findViewById(R.id.iv_stop).getVisibility());
        // The step markers are hidden while a run is in progress.
        assertEquals(View.GONE, display.getChildAt(0).getVisibility());
        // After 1200 ms only the tap is out: 1000 delay + 100 = 1100, and the swipe's 500 ms delay
        // ends at 1600.
        idle(1200);
        ShadowAccessibilityService gestures = shadowOf(service);
        assertEquals(List.of(100), durations(gestures));
        assertEquals("2/2", text(runPanel, R.id.tv_current_step));
        assertEquals("1/2", text(runPanel, R.id.tv_current_recycler));
        // Stop cancels the rest and shows the steps again.
        runPanel.findViewById(R.id.iv_stop).performClick();
        // A long idle shows that nothing more is dispatched after stop.
        idle(10_000);
        assertEquals(1, gestures.getGesturesDispatched().size());
        assertEquals(View.VISIBLE, display.getChildAt(0).getVisibility());
        // A full run: both steps in each of the two loops, then it stops by itself. The guard is
        // pointed elsewhere, since this start comes within a wall-clock second of the last.
        AppUtils2.isRapidClickId(0);
        runPanel.findViewById(R.id.iv_start).performClick();
        idle(10_000);
        // The first 100 is the stopped run's tap. Then come two loops of tap (100) and swipe
        // (300).
        assertEquals(List.of(100, 100, 300, 100, 300), durations(gestures));
        assertEquals("2/2", text(runPanel, R.id.tv_current_recycler));
        assertEquals(View.VISIBLE, runPanel.findViewById(R.id.iv_start).getVisibility());
        // Hide toggles the display; dismiss takes the panel and the display off screen.
        runPanel.findViewById(R.id.iv_hide).performClick();
        assertEquals(View.GONE, display.getVisibility());
        runPanel.findViewById(R.id.iv_dismiss).performClick();
        assertTrue(windows(RecordRunPanelView.class).isEmpty());
        assertTrue(windows(DisplayView.class).isEmpty());

        // Edit in RecordFinishAltDialog, an ordinary dialog of the activity.
        menu(list, R.id.update_menu);
        Dialog edit = ShadowDialog.getLatestDialog();
        // The edit dialog belongs to the activity, not an accessibility overlay window.
        assertNotEquals(WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY, edit.getWindow().getAttributes().type);
        assertEquals("2", ((EditText) edit.findViewById(R.id.et_active_times)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_active_times)).setText("");
        edit.findViewById(R.id.btn_confirm).performClick();
        // An empty active-times value is refused as well.
        assertTrue(edit.isShowing());
        ((EditText) edit.findViewById(R.id.et_active_times)).setText("2");
        ((EditText) edit.findViewById(R.id.et_name)).setText("改名");
        edit.findViewById(R.id.btn_confirm).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("改名", EventsStore.getRecordConfigList().get(0).getName());
        shadowOf(list).populateItems();
        assertEquals("改名", text(list.getChildAt(0), R.id.tv_record_name));
        // Kept to be passed back as convertView below.
        View row = list.getChildAt(0);

        menu(list, R.id.delete_menu);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(EventsStore.getRecordConfigList().isEmpty());
        // A record stored without steps counts none, also in a row that showed another's steps.
        EventsConfig empty = EventsConfig.initClickEventsConfig();
        empty.setEvents(null);
        EventsStore.saveRecordConfigList(new ArrayList<>(List.of(empty)));
        app.sendBroadcast(new Intent("com.hz.ACTION_RECORD_CHANGE"));
        shadowOf(getMainLooper()).idle();
        // The reused row showed two steps before. It must now show 0, not keep the old count.
        assertEquals("0", text(list.getAdapter().getView(0, row, list), R.id.tv_action_count));

        controlPanel.findViewById(R.id.iv_dismiss).performClick();
        assertTrue(windows(RecordControlPanelView.class).isEmpty());
    }
}
