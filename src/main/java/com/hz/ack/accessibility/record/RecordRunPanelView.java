/*
 * Floating panel that runs a loaded EventsConfig and shows its progress. showPanel attaches the
 * window and draws each event's click point or gesture through RecordManager. startScript hides
 * those markers, hands the config to a ScriptRunner and starts a one-second timer. The runner
 * reports back through onStepChanged and onScriptStopped. The running flag picks the controls
 * updateControls shows and blocks a second start, and dragging or touching anything but the hide
 * button stops a run.
 */
package com.hz.ack.accessibility.record;

import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.hz.ack.R;
import com.hz.ack.accessibility.DisplayView;
import com.hz.ack.accessibility.DragTouchListener;
import com.hz.ack.accessibility.EventData;
import com.hz.ack.accessibility.EventsConfig;
import com.hz.ack.accessibility.RecordManager;
import com.hz.ack.accessibility.WindowUtils;
import com.hz.ack.base.App;
import com.hz.ack.util.AppUtils2;
import com.hz.ack.util.DateUtil;
import com.hz.ack.util.JsonUtil;
import com.melvetix.util.Logger;
import com.melvetix.util.ToastUtil;

import java.util.List;

/**
 * 脚本运行面板，展示正在运行的脚本（RecordItem）
 * 记录当前运行的finish数和当前正在运行的item
 * 拖动、点击RunPanel后，会中断RecordItem的执行
 */

public class RecordRunPanelView extends FrameLayout implements ScriptRunner.Listener {

    private WindowUtils windowHelper;
    private View rootView;
    private View startView;
    private ImageView hideView;
    private View dismissView;

    protected WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
    private DragTouchListener touchListener;
    private RecordManager recordManager;
    private ScriptRunner scriptRunner;

    private static final String TAG = "RecordRunPanelView";

    private EventsConfig eventsConfig;
    /**
     * True from a successful startScript until stopScript; the timer, drag handling, showPanel and
     * dismissPanel all check it.
     */
    private boolean running;
    private TextView nameText;
    private TextView stepText;
    private TextView recyclerText;
    private TextView runTimeText;
    private View controlLayout;
    /**
     * Set from eventsConfig in startScript; onStepChanged uses its size as the step total, so it
     * must be set before the first step is shown.
     */
    List<EventData> events;
    /**
     * Total loop count, shown as the denominator of the loop text.
     */
    private long recyclerCount;
    private long startTime;
    /**
     * Tells whether this view is in the window, so showPanel picks updateView over addView, and
     * dismissPanel skips removeView when it is not attached.
     */
    private boolean attached = false;
    private View stopView;
    private boolean elementsVisible = true;
    private View runningMsgView;

    public RecordRunPanelView(@NonNull Context context) {
        super(context);
        // Both callbacks stop a running script unless the hide button is the source, so moving or
        // touching the panel interrupts a run.
        touchListener = new DragTouchListener(this::onDrag, this::onTouchAction);
        windowHelper = WindowUtils.initWithContext(context);
        recordManager = RecordManager.getInstance();
        scriptRunner = new ScriptRunner(this);
        rootView = LayoutInflater.from(context).inflate(R.layout.window_record_run_panel, this);
        running = false;
        initViews();
    }

    private WindowManager.LayoutParams getFloatingWinLayoutParams() {
        layoutParams = WindowUtils.createFloatingParams(true);
        layoutParams.x = getResources().getDimensionPixelOffset(R.dimen.floating_win_marginLeft);
        layoutParams.y = getResources().getDimensionPixelOffset(R.dimen.floating_win_marginTop);
        return layoutParams;
    }

    private void initViews() {
        controlLayout = rootView.findViewById(R.id.control_ll);
        startView = rootView.findViewById(R.id.iv_start);
        stopView = rootView.findViewById(R.id.iv_stop);
        hideView = rootView.findViewById(R.id.iv_hide);
        dismissView = rootView.findViewById(R.id.iv_dismiss);

        nameText = rootView.findViewById(R.id.tv_current_name);
        recyclerText = rootView.findViewById(R.id.tv_current_recycler);
        stepText = rootView.findViewById(R.id.tv_current_step);
        runTimeText = rootView.findViewById(R.id.tv_run_time);

        runningMsgView = rootView.findViewById(R.id.cl_runing_msg);

        startView.setOnClickListener(clickListener);
        hideView.setOnClickListener(clickListener);
        stopView.setOnClickListener(clickListener);
        dismissView.setOnClickListener(clickListener);

        startView.setOnTouchListener(touchListener);
        stopView.setOnTouchListener(touchListener);
        hideView.setOnTouchListener(touchListener);
        setOnTouchListener(touchListener);
        // The first call sees running false and shows the idle controls.
        updateControls();
    }

    private void onButtonClick(View v) {
        switch (v.getId()) {
            case R.id.iv_start:
                startScript();
                break;
            case R.id.iv_hide:
                setElementsVisible(!elementsVisible);
                break;
            case R.id.iv_dismiss:
                dismissPanel();
                break;
            case R.id.iv_stop:
                stopScript(false);
                break;
        }
    }

    private void onDrag(int dx, int dy, View v) {
        // The hide button is exempt, so it can toggle the markers, or move the panel, without
        // stopping the run.
        if (running && v.getId() != R.id.iv_hide) {
            stopScript(false);
        }
        layoutParams.x += dx;
        layoutParams.y += dy;
        windowHelper.updateView(this, layoutParams);
    }

    private void onTouchAction(View v) {
        if (running && v.getId() != R.id.iv_hide) {
            stopScript(false);
        }
    }

    private void updateControls() {
        if (running) {
            startView.setVisibility(GONE);
            stopView.setVisibility(VISIBLE);
            dismissView.setVisibility(GONE);
            nameText.setVisibility(GONE);
            runningMsgView.setVisibility(VISIBLE);
            controlLayout.setBackgroundResource(R.drawable.control_bg_action);
        } else {
            startView.setVisibility(VISIBLE);
            stopView.setVisibility(GONE);
            dismissView.setVisibility(VISIBLE);
            nameText.setVisibility(VISIBLE);
            runningMsgView.setVisibility(GONE);
            controlLayout.setBackgroundResource(R.drawable.control_bg);
        }
    }

    private void startScript() {
        // Rapid repeated taps on the start button are dropped before any state check.
        if (AppUtils2.isRapidClickId(R.id.iv_start)) return;
        if (running) {
            Toast.makeText(getContext(), "执行中，请停止后再执行。", Toast.LENGTH_SHORT).show();
            return;
        }
        // A null config, a null event list or an empty list cancels the start; stopScript then
        // finds running false and only resets the flag.
        if (eventsConfig == null || eventsConfig.getEvents() == null || eventsConfig.getEvents().isEmpty()) {
            Toast.makeText(getContext(), "没有要执行的脚本，请先进行录制", Toast.LENGTH_SHORT).show();
            stopScript(false);
            return;
        }

        running = true;
        updateControls();
        // Markers are hidden while the script runs; stopScript shows them again.
        DisplayView.getInstance().hideAll();

        recyclerCount = eventsConfig.getRecyclerCount();
        events = eventsConfig.getEvents();
        // Shows step 1 of the total and loop 1 before the runner reports anything.
        onStepChanged(1, 0);
        scriptRunner.start(eventsConfig);
        startTime = System.currentTimeMillis();
        // The first tick comes after one second. Each tick reposts itself only while running, so a
        // stop ends the chain at the next tick.
        App.getInstance().getHandler().postDelayed(timerRunnable, 1000);
    }

    Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            if (running) {
                // Whole seconds since startScript, truncated by integer division.
                long time = (System.currentTimeMillis() - startTime) / 1000;
                String timeText = DateUtil.formatDurationWithPattern(time, "%d:%02d:%02d");
                runTimeText.setText(timeText);
                App.getInstance().getHandler().postDelayed(timerRunnable, 1000);
            }
        }
    };

    private void stopScript(boolean destory) {
        // Only a running panel does the stop work, so a repeated call, such as a later
        // onScriptStopped, changes nothing more.
        if (running) {
            running = false;
            updateControls();
            scriptRunner.stop();
            DisplayView.getInstance().showAll();
            // With destory set, the panel is also removed after the stop.
            if (destory) {
                dismissPanel();
            }
        }
        running = false;
    }

    private void setElementsVisible(Boolean visible) {
        // Switches the DisplayView overlay and the eye icon together; the flag starts true, so the
        // first tap hides.
        elementsVisible = visible;
        if (elementsVisible) {
            hideView.setImageResource(R.mipmap.icon_wcp_eye_display);
            DisplayView.getInstance().setVisibility(VISIBLE);
        } else {
            hideView.setImageResource(R.mipmap.icon_wcp_eye_hide);
            DisplayView.getInstance().setVisibility(GONE);
        }
    }

    @Override
    public void onScriptStopped() {
        stopScript(false);
    }

    @Override
    public void onStepChanged(int step, long recyclerIndex) {
        // Progress text is the step over the event count, and the loop index plus one over
        // recyclerCount. For example, step 3 of 10 events on index 0 of 5 loops shows 3/10 and
        // 1/5.
        stepText.setText(step + "/" + events.size());
        recyclerText.setText((recyclerIndex + 1) + "/" + recyclerCount);
    }

    private OnClickListener clickListener = v -> onButtonClick(v);

    public void dismissPanel() {
        if (running) {
            stopScript(false);
        }
        // A panel never shown or already dismissed returns here, after any run has been stopped.
        if (!attached) {
            return;
        }
        windowHelper.removeView(this);
        // RecordManager is told only after the window has been removed.
        recordManager.stopRunPanel();
        attached = false;
    }

    public void showPanel() {
        if (running) {
            ToastUtil.show(getContext(), "脚本运行中，请先停止");
            return;
        }
        if (attached) {
            // Showing an attached panel again resets its position to the default margins.
            windowHelper.updateView(this, getFloatingWinLayoutParams());
        } else {
            windowHelper.addView(this, getFloatingWinLayoutParams());
        }
        // setEventsConfig must be called before showPanel, since the name is read from the config
        // here.
        nameText.setText(eventsConfig.getName());
        showElements();
        attached = true;
    }

    public void showElements() {
        if (eventsConfig == null) {
            Logger.errorWithTag(TAG, "showElements 脚本对象为 null");
            return;
        }
        List<EventData> items = eventsConfig.getEvents();
        Logger.infoWithTag(TAG, "showElements 加载的脚本 -> " + JsonUtil.toJson(eventsConfig));
        // getEvents must return a list here; each event adds its own marker.
        for (EventData item : items) {
            showElement(item);
        }
    }

    /**
     * 在遮罩上显示单个事件的点位或手势
     */
    public void showElement(EventData item) {
        // Events with a missing point or an empty point list are logged and skipped; types other
        // than the two recorded kinds draw nothing.
        switch (item.getType()) {
            case RECORD_CLICK:
                Point point = item.getPoint();
                if (point == null) {
                    Logger.errorWithTag(TAG, "showElements 在EventData中没有点位信息！");
                    return;
                }
                recordManager.addPoint(point);
                break;
            case RECORD_PATH:
                List<Point> points = item.getPoints();
                if (points == null || points.isEmpty()) {
                    Logger.errorWithTag(TAG, "显示手势时，未获取到手势的Points");
                    return;
                }
                recordManager.addPathRecord(points);
                break;
            default:
                break;
        }
    }

    public void setEventsConfig(EventsConfig eventsConfig) {
        this.eventsConfig = eventsConfig;
    }
}
