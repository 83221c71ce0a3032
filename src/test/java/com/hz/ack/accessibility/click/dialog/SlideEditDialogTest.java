package com.hz.ack.accessibility.click.dialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.hz.ack.AppConfig;
import com.hz.ack.R;
import com.hz.ack.accessibility.EventData;
import com.hz.ack.accessibility.click.view.SlidePointView;
import com.hz.ack.services.AccessibilitySimulateManager;
import com.hz.ack.services.ClickPanelView;
import com.hz.ack.services.OpenClickPanelService;
import com.hz.ack.util.Constants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class SlideEditDialogTest {

    @After
    public void tearDown() {
        AccessibilitySimulateManager.setService(null);
    }

    /**
     * Returns the latest dialog, which is the one the long press opened.
     */
    private static Dialog longPress(View view) throws InterruptedException {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0);
        view.dispatchTouchEvent(down);
        // The view times the press on the wall clock, so the finger stays down for real.
        Thread.sleep(600);
        // Advancing the looper clock lets the posted press callbacks run.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1100));
        // The up event keeps the original down time, so the gesture spans the whole sleep.
        MotionEvent up = MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0);
        view.dispatchTouchEvent(up);
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void longPressOnASwipeEndEditsItsTimesAndOnlyConfirmWritesThemBack() throws InterruptedException {
        Intent show = new Intent(RuntimeEnvironment.getApplication(), OpenClickPanelService.class)
                .putExtra("action", Constants.FloatingActionType.SHOW).putExtra("action_data", -1);
        ServiceController<OpenClickPanelService> controller = Robolectric.buildService(OpenClickPanelService.class, show).create();
        // onServiceConnected is protected and never called by the framework here. The service is
        // connected before the SHOW command is delivered.
        ReflectionHelpers.callInstanceMethod(controller.get(), "onServiceConnected");
        controller.startCommand(0, 1);
        WindowManager wm = (WindowManager) controller.get().getSystemService(Context.WINDOW_SERVICE);
        ShadowWindowManagerImpl windows = Shadow.extract(wm);
        ClickPanelView panel = (ClickPanelView) windows.getViews().stream().filter(v -> v instanceof ClickPanelView).findFirst().get();
        panel.findViewById(R.id.click_panel_add).performClick();
        panel.findViewById(R.id.click_panel_kind_slide).performClick();
        // Lets the posted window additions for the new swipe run.
        shadowOf(getMainLooper()).idle();
        // A swipe gets two end views.
        List<SlidePointView> ends = windows.getViews().stream().filter(v -> v instanceof SlidePointView).map(v -> (SlidePointView) v).collect(Collectors.toList());
        // Both ends share this event, which is why the edit made from end 1 is read back when end
        // 0 is opened.
        EventData swipe = ends.get(1).getBaseEvent();

        // Opened from the service, the dialog is an overlay window showing the swipe's values.
        Dialog dialog = longPress(ends.get(1));
        // A service has no activity window token, so the dialog must use the accessibility overlay
        // type to show.
        assertEquals(WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY, dialog.getWindow().getAttributes().type);
        assertEquals("滑动设置", text(dialog, R.id.tv_point_edit_title));
        // A new swipe starts with the configured defaults.
        assertEquals(String.valueOf(AppConfig.defaultDelay), text(dialog, R.id.et_point_delay));
        assertEquals(String.valueOf(AppConfig.slideDuration), text(dialog, R.id.et_point_duration));
        ((EditText) dialog.findViewById(R.id.et_point_delay)).setText("250");
        ((EditText) dialog.findViewById(R.id.et_point_duration)).setText("800");
        dialog.findViewById(R.id.btn_point_edit_confirm).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(250, swipe.getDelay());
        assertEquals(800, swipe.getDuration());

        // Reopened it shows the stored values; a cancelled edit leaves them.
        dialog = longPress(ends.get(0));
        assertEquals("800", text(dialog, R.id.et_point_duration));
        ((EditText) dialog.findViewById(R.id.et_point_duration)).setText("5");
        dialog.findViewById(R.id.btn_point_edit_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(800, swipe.getDuration());
        // Closing the panel removes its overlay windows.
        panel.findViewById(R.id.click_panel_close).performClick();
    }
}
