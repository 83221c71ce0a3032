package com.hz.ack.accessibility;

import android.content.Context;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.hz.ack.R;
import com.hz.ack.accessibility.record.RecordControlPanelView;
import com.hz.ack.accessibility.record.RecordGestureView;
import com.hz.ack.accessibility.record.RecordPointView;
import com.hz.ack.accessibility.record.RecordRunPanelView;
import com.hz.ack.accessibility.record.dialog.RecordFinishDialog;
import com.hz.ack.accessibility.record.event.RecordClickEvent;
import com.hz.ack.accessibility.record.event.RecordPathEvent;
import com.hz.ack.mmkv.EventsStore;
import com.melvetix.util.Logger;

import java.util.ArrayList;
import java.util.List;

import app.user.BroadcastHelper;

/**
 * Recording and playback of recorded scripts: the record control panel, the overlay that records
 * the user's gestures into DisplayView, saving the record, and the run panel that plays one.
 */
public class RecordManager {
    private static final String TAG = "RecordManager";
    private static RecordManager instance;

    private RecordControlPanelView controlPanel;
    private RecordOverlayView recordOverlay;
    private RecordRunPanelView runPanel;

    public static RecordManager getInstance() {
        if (instance == null) {
            instance = new RecordManager();
        }
        return instance;
    }

    /**
     * Shows the record control panel; it stays until its dismiss button is tapped.
     */
    public void showControlPanel(Context serviceContext) {
        // One panel at a time; a call while it is shown does nothing.
        if (controlPanel != null) {
            return;
        }
        controlPanel = new RecordControlPanelView(serviceContext);
        controlPanel.show();
    }

    public void destroyControlPanel() {
        // Call only while a panel exists: removeView reads its argument's parent.
        WindowUtils.getInstance().removeView(controlPanel);
        controlPanel = null;
    }

    /**
     * Starts recording: an empty DisplayView with the recording overlay on top of it.
     */
    public void showRecordView() {
        Context context = WindowUtils.getInstance().getContext();
        DisplayView displayView = DisplayView.getInstance();
        // Clears steps left from playback or an earlier recording, so numbering and getEvents
        // start from zero.
        displayView.removeAllViews();
        displayView.show();
        recordOverlay = new RecordOverlayView(context);
        // Added after DisplayView, so it lies above it and takes the touches that DisplayView lets
        // through.
        WindowUtils.getInstance().addView(recordOverlay, WindowUtils.createFullScreenParams(true));
    }

    /**
     * Shows a recorded click at the point.
     *
     * @return the new RECORD_CLICK event
     */
    public EventData addPoint(Point point) {
        RecordClickEvent event = new RecordClickEvent();
        event.setPoint(point);
        DisplayView displayView = DisplayView.getInstance();
        // Numbered by its place among the shown steps.
        String text = String.valueOf(displayView.getChildCount() + 1);
        displayView.addPoint(new RecordPointView(displayView.getContext(), event, text), point);
        return event;
    }

    /**
     * Shows a recorded path along the points.
     *
     * @return the new RECORD_PATH event
     */
    public EventData addPathRecord(List<Point> points) {
        RecordPathEvent event = new RecordPathEvent();
        event.setPoints(points);
        DisplayView displayView = DisplayView.getInstance();
        displayView.addPath(new RecordGestureView(displayView.getContext(), event), points);
        return event;
    }

    /**
     * Ends recording: the recorded steps go into a new config that RecordFinishDialog names.
     */
    private void finishRecord() {
        // The overlay goes first, so the dialog and the apps behind get touches again.
        WindowUtils.getInstance().removeView(recordOverlay);
        recordOverlay = null;
        EventsConfig config = EventsConfig.initClickEventsConfig();
        // Read now, before endRecord clears DisplayView's views when the dialog closes.
        config.setEvents(DisplayView.getInstance().getEvents());
        Logger.info(TAG, "finishRecord: " + config.getEvents().size() + " steps");

        RecordFinishDialog dialog = new RecordFinishDialog(WindowUtils.getInstance().getContext(), config);
        // Only confirm saves; cancel and a touch outside discard the steps.
        dialog.setConfirmListener(() -> saveRecord(config));
        // Confirm, cancel and a touch outside all close the dialog, and each ends the recording.
        dialog.createDialog().setOnDismissListener(d -> endRecord());
        dialog.show();
    }

    private void saveRecord(EventsConfig config) {
        // Reads the whole list, appends and writes it back; the new record goes last.
        List<EventsConfig> records = EventsStore.getRecordConfigList();
        records.add(config);
        EventsStore.saveRecordConfigList(records);
        // Sent after the write, so receivers read the saved list.
        BroadcastHelper.sendRecordChangeBroadcast();
    }

    private void endRecord() {
        DisplayView.getInstance().dismiss();
        // The panel hid itself when recording started.
        if (controlPanel != null) {
            controlPanel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the run panel for the config, with its steps on DisplayView, in place of any earlier
     * one.
     */
    public void play(EventsConfig config) {
        if (runPanel != null) {
            // Dismissed first so only one run panel is on screen.
            runPanel.dismissPanel();
        }
        DisplayView displayView = DisplayView.getInstance();
        // Cleared so only this config's steps are shown.
        displayView.removeAllViews();
        displayView.show();
        runPanel = new RecordRunPanelView(WindowUtils.getInstance().getContext());
        runPanel.setEventsConfig(config);
        runPanel.showPanel();
    }

    /**
     * Called by the run panel once it has left the screen.
     */
    public void stopRunPanel() {
        runPanel = null;
        // Clears and removes DisplayView too, so no markers stay after playback.
        DisplayView.getInstance().dismiss();
    }

    /**
     * Full-screen overlay that records each gesture on it: a touch that stays within the touch slop
     * is a click at its down point, anything else a path along its points. Each step gets its
     * duration and, as delay, the time since the previous step ended (or since recording began).
     * Its finish button ends the recording.
     */
    private class RecordOverlayView extends FrameLayout {
        /**
         * Lowest delay and duration of a step, as PointInfo had it (a gesture needs a duration).
         */
        private static final int MIN_TIME = 50;
        private final int touchSlop;
        /**
         * Set at overlay creation, so the first step's delay counts from the start of recording.
         */
        private long lastStepEnd = SystemClock.uptimeMillis();
        private List<Point> points;
        private boolean moved;

        RecordOverlayView(Context context) {
            super(context);
            LayoutInflater.from(context).inflate(R.layout.window_record_overlay, this);
            findViewById(R.id.tv_record_finish).setOnClickListener(v -> finishRecord());
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Screen coordinates, which the gestures are played in.
            Point point = new Point((int) event.getRawX(), (int) event.getRawY());
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // A fresh list per gesture; the finished step keeps the previous one.
                    points = new ArrayList<>();
                    points.add(point);
                    moved = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    points.add(point);
                    Point start = points.get(0);
                    // Once past the slop the touch stays a path, even if it returns near the
                    // start.
                    if (Math.abs(point.x - start.x) > touchSlop || Math.abs(point.y - start.y) > touchSlop) {
                        moved = true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    EventData step;
                    if (moved) {
                        // Adds the release point so the path ends where the finger lifted.
                        points.add(point);
                        step = addPathRecord(points);
                    } else {
                        // A click is recorded at the down point, not where the finger lifted.
                        step = addPoint(points.get(0));
                    }
                    // E.g. a 30 ms tap gets 50 ms; a 400 ms swipe keeps 400.
                    step.setDuration(Math.max(MIN_TIME, (int) (event.getEventTime() - event.getDownTime())));
                    // Event times share the uptime clock with lastStepEnd. E.g. a down 1200 ms
                    // after the last release gives 1200; 20 ms gives 50.
                    step.setDelay(Math.max(MIN_TIME, (int) (event.getDownTime() - lastStepEnd)));
                    // The next step's delay counts from this release.
                    lastStepEnd = event.getEventTime();
                    break;
            }
            // Consuming DOWN is what brings the MOVE and UP events here.
            return true;
        }
    }
}
