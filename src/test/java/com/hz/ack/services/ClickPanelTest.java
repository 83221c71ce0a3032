package com.hz.ack.services;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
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

import com.hz.ack.AppConfig;
import com.hz.ack.R;
import com.hz.ack.accessibility.EventsConfig;
import com.hz.ack.accessibility.click.view.BasePointView;
import com.hz.ack.accessibility.click.view.ClickPointView;
import com.hz.ack.accessibility.click.view.SlidePointView;
import com.hz.ack.activity.MainActivity;
import com.hz.ack.entity.AppMember;
import com.hz.ack.mmkv.ClickStore;
import com.hz.ack.util.AppUtils2;
import com.hz.ack.util.Constants;
import com.hz.ack.util.KvStore;
import com.hz.ack.util.SpUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAccessibilityService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ClickPanelTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Read when the test instance is built, so tearDown can restore the default after a test
     * changes it.
     */
    private final int cycles = AppConfig.defaultCycleNum;

    @After
    public void tearDown() {
        // The service reference is static; clearing it stops a later test from dispatching to this
        // test's service.
        AccessibilitySimulateManager.setService(null);
        AppConfig.defaultCycleNum = cycles;
        KvStore.getInstance().clearAll();
        AppUtils2.isRapidClickId(0);
    }

    private <T extends View> List<T> windows(Class<T> type) {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // The tests index the returned list, so they depend on the order in which the shadow
        // returns the added windows.
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().stream().filter(type::isInstance).map(type::cast).collect(Collectors.toList());
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // Recycling is only safe after dispatch has returned, because the view no longer needs the
        // event then.
        event.recycle();
    }

    private static void idle(long ms) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void menu(ListView list, int itemId) {
        // Robolectric does not lay out list rows by itself; populateItems creates them so the
        // first row's icon exists.
        shadowOf(list).populateItems();
        AppUtils2.isRapidClickId(0); // the second tap on the same icon is not taken as rapid
        list.getChildAt(0).findViewById(R.id.manger_iv).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The menu item listener is called directly, since a shadow popup is never shown on
        // screen.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
        shadowOf(getMainLooper()).idle();
    }

    private List<Integer> durations(ShadowAccessibilityService service) {
        List<Integer> result = new ArrayList<>();
        for (ShadowAccessibilityService.GestureDispatch g : service.getGesturesDispatched()) {
            result.add((int) g.description().getStroke(0).getDuration());
        }
        return result;
    }

    @Test
    public void pointsPlayInLoopsAndTheSavedConfigReachesTheClickList() throws Exception {
        StubServer.ensureRunning();
        // Two loops, so the play check below expects every gesture twice.
        AppConfig.defaultCycleNum = 2;
        AppMember member = new AppMember();
        member.setIsMember("Y");
        member.setExpirationTime(new Date(System.currentTimeMillis() + 3_600_000));
        SpUtil.putObject(app, "KEY_MEMBER_INFO", member);
        // The service is enabled and overlays are allowed so both readiness checks pass. The
        // membership stored above lets the panel start.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                new ComponentName(app, OpenClickPanelService.class).flattenToString());
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();

        Intent show = new Intent(app, OpenClickPanelService.class)
                .putExtra("action", Constants.FloatingActionType.SHOW).putExtra("action_data", -1);
        ServiceController<OpenClickPanelService> controller = Robolectric.buildService(OpenClickPanelService.class, show).create();
        // Robolectric does not connect an accessibility service by itself, so it is connected by
        // hand before the first command.
        controller.get().onServiceConnected();
        controller.startCommand(0, 1);
        ShadowAccessibilityService service = shadowOf(controller.get());
        ClickPanelView panel = windows(ClickPanelView.class).get(0);
        for (int kind : new int[]{R.id.click_panel_kind_click, R.id.click_panel_kind_double, R.id.click_panel_kind_slide}) {
            panel.findViewById(R.id.click_panel_add).performClick();
            panel.findViewById(kind).performClick();
        }
        shadowOf(getMainLooper()).idle();
        List<ClickPointView> points = windows(ClickPointView.class);
        List<SlidePointView> ends = windows(SlidePointView.class);
        // The tap and the double tap are point views, and the swipe's two ends are slide views.
        assertEquals(2, points.size());
        assertEquals(2, ends.size());
        assertEquals("2", ((TextView) points.get(1).findViewById(R.id.tv_point_index)).getText().toString());
        // The double tap is the second event and is numbered 2. The swipe is the third event, so
        // its end is labelled E3.
        assertEquals("E3", ((TextView) ends.get(1).findViewById(R.id.tv_point_index)).getText().toString());

        // Dragging moves the point's window with the finger.
        ClickPointView tap = points.get(0);
        touch(tap, MotionEvent.ACTION_DOWN, 10, 10);
        touch(tap, MotionEvent.ACTION_MOVE, 110, 60);
        touch(tap, MotionEvent.ACTION_UP, 110, 60);
        // The finger moved 100 right and 50 down from (10, 10). So x is 100 and y is 50 less the
        // status bar height.
        assertEquals(100, tap.getWindowManagerParams().x);
        assertEquals(50 - tap.statusBarHeight, tap.getWindowManagerParams().y);
        // A slow drag left and up, of a point or a swipe end, opens no edit dialog.
        for (View point : new View[]{tap, ends.get(1)}) {
            long now = SystemClock.uptimeMillis();
            MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 110, 60, 0);
            // The raw position stays where the drag ended, (110, 60), while the position within
            // the view is (10, 10).
            down.setLocation(10, 10);
            point.dispatchTouchEvent(down);
            for (int step = 1; step <= 2; step++) {
                // Each move goes 10 px left and up, 300 ms apart on the wall clock. Then 1.1 s of
                // looper time passes, yet because the finger moved, no dialog opens.
                Thread.sleep(300);
                touch(point, MotionEvent.ACTION_MOVE, 110 - 10 * step, 60 - 10 * step);
            }
            idle(1100);
            touch(point, MotionEvent.ACTION_UP, 90, 40);
            // Holds only because no dialog has been shown earlier in this test.
            assertEquals(null, ShadowDialog.getLatestDialog());
        }

        // A long press opens the edit dialog of the double tap.
        ClickPointView doubleTap = points.get(1);
        touch(doubleTap, MotionEvent.ACTION_DOWN, 5, 5);
        // The hold is measured on the wall clock, which the looper's clock does not move.
        Thread.sleep(600);
        // Runs the looper past its 1 s mark as well, so both clocks have passed the hold.
        idle(1100);
        Dialog edit = ShadowDialog.getLatestDialog();
        // A cleared field keeps the dialog open.
        ((EditText) edit.findViewById(R.id.et_point_delay)).setText("");
        edit.findViewById(R.id.btn_point_edit_confirm).performClick();
        assertTrue(edit.isShowing());
        ((EditText) edit.findViewById(R.id.et_point_delay)).setText("300");
        edit.findViewById(R.id.btn_point_edit_confirm).performClick();
        // The up event comes after the dialog is confirmed and ends that press.
        touch(doubleTap, MotionEvent.ACTION_UP, 5, 5);

        // Play: tap, the double tap's two taps, then the swipe, in each of the two loops.
        TextView play = panel.findViewById(R.id.click_panel_play);
        play.performClick();
        assertEquals("停止", play.getText().toString());
        // Points cannot be dragged while playing, and can again once play ends.
        assertTrue(!tap.isCanDrag());
        idle(10_000);
        int t = AppConfig.defaultDuration;
        int s = AppConfig.slideDuration;
        // Each loop gives one tap, two taps for the double tap and one swipe, four gestures. Two
        // loops give eight.
        assertEquals(List.of(t, t, t, s, t, t, t, s), durations(service));
        assertEquals("播放", play.getText().toString());
        assertTrue(tap.isCanDrag());

        // Stop cancels the rest.
        play.performClick();
        // Play runs again and is stopped after 1.2 s. Only one more gesture goes out, for a total
        // of 8 + 1 = 9.
        idle(1200);
        play.performClick();
        idle(10_000);
        assertEquals(9, service.getGesturesDispatched().size());

        panel.findViewById(R.id.click_panel_save).performClick();
        Dialog save = ShadowDialog.getLatestDialog();
        ((EditText) save.findViewById(R.id.et_name)).setText("签到");
        save.findViewById(R.id.btn_confirm).performClick();
        shadowOf(getMainLooper()).idle();
        EventsConfig stored = ClickStore.getEventsConfigList().get(0);
        assertEquals("签到", stored.getName());
        // The loop count saved is defaultCycleNum, set to 2 above.
        assertEquals(2, stored.getRecyclerCount());
        // Event 1 is the double tap with its edited 300 ms delay, and event 2 is the swipe with
        // its two points.
        assertEquals(300, stored.getEvents().get(1).getDelay());
        assertEquals(2, stored.getEvents().get(2).getPoints().size());

        // The click tab lists it; its menu runs it and deletes it.
        ListView list = activity.findViewById(R.id.click_list);
        assertEquals(1, list.getAdapter().getCount());
        menu(list, R.id.run_menu);
        Intent run = shadowOf(app).getNextStartedService();
        // Index 0 of the saved list. The first show used -1, which opened a panel with no points
        // until they were added.
        assertEquals(0, run.getIntExtra("action_data", -1));
        // The service shows that config in a new panel, its steps rebuilt with their values.
        controller.withIntent(run).startCommand(0, 2);
        panel = windows(ClickPanelView.class).get(0);
        points = windows(ClickPointView.class);
        // The old panel and points are removed, so one panel and the rebuilt points remain.
        assertEquals(1, windows(ClickPanelView.class).size());
        assertEquals(2, points.size());
        assertEquals(2, windows(SlidePointView.class).size());
        assertEquals(300, points.get(1).getBaseEvent().getDelay());
        menu(list, R.id.delete_menu);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(ClickStore.getEventsConfigList().isEmpty());

        panel.findViewById(R.id.click_panel_close).performClick();
        // Closing the panel also removes every point window it owns.
        assertTrue(windows(ClickPanelView.class).isEmpty());
        assertTrue(windows(BasePointView.class).isEmpty());
    }
}
