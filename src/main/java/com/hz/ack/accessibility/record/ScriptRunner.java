package com.hz.ack.accessibility.record;

import android.accessibilityservice.AccessibilityService;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

import com.hz.ack.AppConfig;
import com.hz.ack.accessibility.EventData;
import com.hz.ack.accessibility.EventsConfig;
import com.hz.ack.services.AccessibilitySimulateManager;
import com.melvetix.util.Logger;

import java.util.List;
import java.util.Random;

/**
 * Plays a script on the main thread: each step waits its delay, then acts through the connected
 * accessibility service; the next step starts once the gesture's duration has passed. After the
 * last step it waits the loop delay and repeats until the loop count is done.
 */
public class ScriptRunner {
    private static final String TAG = "ScriptRunner";
    /**
     * 双击两次点击之间的间隔ms
     */
    private static final int DOUBLE_TAP_GAP = 100;

    private final Listener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Random random = new Random();
    private List<EventData> events;
    private long recyclerCount;
    private long loopDelay;
    private long recyclerIndex;
    private int step;

    public ScriptRunner(Listener listener) {
        this.listener = listener;
    }

    public void start(EventsConfig config) {
        // Clears steps and second taps still posted from an earlier run, so two runs never
        // interleave on the one handler.
        handler.removeCallbacksAndMessages(null);
        // With no service nothing plays, but the listener still hears onScriptStopped.
        if (AccessibilitySimulateManager.getService() == null) {
            Logger.errorWithTag(TAG, "无障碍服务未连接，脚本不执行");
            listener.onScriptStopped();
            return;
        }
        events = config.getEvents();
        recyclerCount = config.getRecyclerCount();
        recyclerIndex = 0;
        step = 0;
        loopDelay = config.getLoopDelay();
        beginStep();
    }

    /**
     * Drops every pending step and second tap. onScriptStopped is not called here.
     */
    public void stop() {
        handler.removeCallbacksAndMessages(null);
    }

    private void beginStep() {
        // An empty event list goes straight to finishLoop.
        if (step >= events.size()) {
            finishLoop();
            return;
        }
        // The step is reported 1-based, while recyclerIndex is 0-based.
        listener.onStepChanged(step + 1, recyclerIndex);
        EventData event = events.get(step);
        handler.postDelayed(() -> {
            long busy = perform(event);
            // The next step waits out the gesture's duration. Even a step with delay 0 and
            // duration 0 still goes through the handler.
            handler.postDelayed(this::nextStep, busy);
        }, event.getDelay());
    }

    private void nextStep() {
        step++;
        beginStep();
    }

    private void finishLoop() {
        // With recyclerCount 3 the script plays three times before recyclerIndex reaches 3. A
        // count of 0 or less still plays once.
        recyclerIndex++;
        if (recyclerIndex >= recyclerCount) {
            listener.onScriptStopped();
            return;
        }
        step = 0;
        // The loop delay comes before the first step's own delay, not instead of it.
        handler.postDelayed(this::beginStep, loopDelay);
    }

    /**
     * Acts out one step and returns how long its gesture takes in ms.
     */
    private long perform(EventData event) {
        switch (event.getType()) {
            case CLICK:
            case RECORD_CLICK:
                AccessibilitySimulateManager.tap(offset(event.getPoint()), event.getDuration());
                return event.getDuration();
            case CLICK_DOUBLE:
                AccessibilitySimulateManager.tap(offset(event.getPoint()), event.getDuration());
                // The second tap gets its own random offset and starts DOUBLE_TAP_GAP ms after the
                // first tap ends. With duration 50 the taps start at 0 and 150.
                handler.postDelayed(() -> AccessibilitySimulateManager.tap(offset(event.getPoint()), event.getDuration()),
                        event.getDuration() + DOUBLE_TAP_GAP);
                // With duration 50 this is 2*50+100 = 200 ms, so the next step waits until the
                // second tap is over.
                return 2L * event.getDuration() + DOUBLE_TAP_GAP;
            case SLIDE:
            case RECORD_PATH:
                // Swipe points are used as recorded, without a random offset.
                AccessibilitySimulateManager.swipe(event.getPoints(), event.getDuration());
                return event.getDuration();
            case HOME:
                AccessibilitySimulateManager.performGlobal(AccessibilityService.GLOBAL_ACTION_HOME);
                // Global actions take no gesture time, so only the next step's own delay follows.
                return 0;
            case BACK:
                AccessibilitySimulateManager.performGlobal(AccessibilityService.GLOBAL_ACTION_BACK);
                return 0;
            case SB:
                AccessibilitySimulateManager.performGlobal(AccessibilityService.GLOBAL_ACTION_NOTIFICATIONS);
                return 0;
            // Other types do nothing and take no time.
            default:
                return 0;
        }
    }

    /**
     * 点击位置随机偏移，每个方向最多 AppConfig.defaultOffset 像素
     */
    private Point offset(Point point) {
        int range = AppConfig.defaultOffset;
        // nextInt(2*range+1) gives 0..2*range, so the point moves by -range..+range. With range 5
        // that is -5..5. A negative range makes nextInt throw.
        int x = point.x + random.nextInt(2 * range + 1) - range;
        int y = point.y + random.nextInt(2 * range + 1) - range;
        // A gesture path may not have negative coordinates.
        return new Point(Math.max(0, x), Math.max(0, y));
    }

    public interface Listener {
        void onScriptStopped();

        void onStepChanged(int step, long recyclerIndex);
    }
}
