package com.hz.ack.services;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hz.ack.AppConfig;
import com.hz.ack.R;
import com.hz.ack.accessibility.DragTouchListener;
import com.hz.ack.accessibility.EventData;
import com.hz.ack.accessibility.EventsConfig;
import com.hz.ack.accessibility.WindowUtils;
import com.hz.ack.accessibility.click.event.BaseEvent;
import com.hz.ack.accessibility.click.event.BasePointEvent;
import com.hz.ack.accessibility.click.event.EventTypeEnum;
import com.hz.ack.accessibility.click.event.SlideEvent;
import com.hz.ack.accessibility.click.view.BasePointView;
import com.hz.ack.accessibility.click.view.ClickPointView;
import com.hz.ack.accessibility.click.view.SlideCanvasView;
import com.hz.ack.accessibility.click.view.SlidePointView;
import com.hz.ack.accessibility.record.ScriptRunner;
import com.hz.ack.accessibility.record.dialog.RecordFinishDialog;
import com.hz.ack.mmkv.ClickStore;
import com.hz.ack.util.StatusBarUtils;
import com.melvetix.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 连点面板：添加点位、播放/停止、保存、关闭。
 * The points of the config are shown as draggable point windows numbered from 1; playing locks
 * them and runs the config through ScriptRunner.
 */
public class ClickPanelView extends FrameLayout implements ScriptRunner.Listener {
    private static final String TAG = "ClickPanelView";

    private final WindowUtils windowHelper;
    private final EventsConfig config;
    /**
     * 配置在 ClickStore 列表中的位置，不在列表中时保存为新配置
     */
    private int configIndex;
    private final List<BaseEvent> events = new ArrayList<>();
    private final ScriptRunner scriptRunner;
    private SlideCanvasView canvasView;
    private WindowManager.LayoutParams layoutParams;
    private View kindsView;
    private TextView playView;
    private boolean running;

    public ClickPanelView(Context context, EventsConfig config, int configIndex) {
        super(context);
        this.config = config;
        this.configIndex = configIndex;
        windowHelper = WindowUtils.initWithContext(context);
        scriptRunner = new ScriptRunner(this);
        LayoutInflater.from(context).inflate(R.layout.window_click_panel, this);
        kindsView = findViewById(R.id.click_panel_kinds);
        playView = findViewById(R.id.click_panel_play);

        DragTouchListener touchListener = new DragTouchListener(this::onDrag, v -> {
        });
        int[] buttons = {R.id.click_panel_add, R.id.click_panel_play, R.id.click_panel_save, R.id.click_panel_close,
                R.id.click_panel_kind_click, R.id.click_panel_kind_double, R.id.click_panel_kind_slide,
                R.id.click_panel_kind_home, R.id.click_panel_kind_back, R.id.click_panel_kind_sb};
        for (int id : buttons) {
            View button = findViewById(id);
            button.setOnClickListener(this::onButtonClick);
            button.setOnTouchListener(touchListener);
        }
        setOnTouchListener(touchListener);
    }

    /**
     * 显示面板及配置中已有的点位
     */
    public void show() {
        layoutParams = WindowUtils.createFloatingParams(true);
        layoutParams.x = getResources().getDimensionPixelOffset(R.dimen.floating_win_marginLeft);
        layoutParams.y = getResources().getDimensionPixelOffset(R.dimen.floating_win_marginTop);
        windowHelper.addView(this, layoutParams);
        // Stored steps come back as plain EventData: each gets a concrete event with point views.
        for (EventData data : config.getEvents()) {
            BaseEvent event = data.getType().getEventByType();
            if (event instanceof SlideEvent) {
                List<Point> points = data.getPoints();
                showSlide((SlideEvent) event, points.get(0), points.get(points.size() - 1));
            } else {
                showPoint((BasePointEvent) event, data.getPoint());
            }
            // After the views: linking a point view resets delay and duration to the defaults.
            event.setDelay(data.getDelay());
            event.setDuration(data.getDuration());
            addEvent(event);
        }
    }

    private void onButtonClick(View v) {
        switch (v.getId()) {
            case R.id.click_panel_add:
                kindsView.setVisibility(kindsView.getVisibility() == VISIBLE ? GONE : VISIBLE);
                break;
            case R.id.click_panel_play:
                if (running) {
                    stopPlaying();
                } else {
                    play();
                }
                break;
            case R.id.click_panel_save:
                save();
                break;
            case R.id.click_panel_close:
                close();
                break;
            case R.id.click_panel_kind_click:
                addNewEvent(EventTypeEnum.CLICK);
                break;
            case R.id.click_panel_kind_double:
                addNewEvent(EventTypeEnum.CLICK_DOUBLE);
                break;
            case R.id.click_panel_kind_slide:
                addNewEvent(EventTypeEnum.SLIDE);
                break;
            case R.id.click_panel_kind_home:
                addNewEvent(EventTypeEnum.HOME);
                break;
            case R.id.click_panel_kind_back:
                addNewEvent(EventTypeEnum.BACK);
                break;
            case R.id.click_panel_kind_sb:
                addNewEvent(EventTypeEnum.SB);
                break;
        }
    }

    /**
     * 在屏幕中部添加一个新点位，依次错开半个点位大小
     */
    private void addNewEvent(EventTypeEnum type) {
        kindsView.setVisibility(GONE);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int shift = (events.size() % 5) * getResources().getDimensionPixelOffset(R.dimen.point_size) / 2;
        int x = metrics.widthPixels / 2 + shift;
        int y = metrics.heightPixels / 2 + shift;
        BaseEvent event = type.getEventByType();
        if (event instanceof SlideEvent) {
            showSlide((SlideEvent) event, new Point(x - metrics.widthPixels / 4, y), new Point(x + metrics.widthPixels / 4, y));
        } else {
            showPoint((BasePointEvent) event, new Point(x, y));
        }
        addEvent(event);
    }

    private void addEvent(BaseEvent event) {
        events.add(event);
        event.setIndex(events.size());
        if (event instanceof SlideEvent) {
            ((SlideEvent) event).canvasStartEndPointLine();
        }
    }

    private void showPoint(BasePointEvent event, Point center) {
        addPointWindow(new ClickPointView(getContext(), event), center);
    }

    /**
     * 滑动的起点与终点，两者之间的线画在共用的画布上
     */
    private void showSlide(SlideEvent event, Point start, Point end) {
        if (canvasView == null) {
            canvasView = new SlideCanvasView(getContext()).show();
        }
        event.setSwipeCanvasView(canvasView);
        addPointWindow(new SlidePointView(getContext(), event, SlidePointView.SlideTypeEnum.START), start);
        addPointWindow(new SlidePointView(getContext(), event, SlidePointView.SlideTypeEnum.END), end);
    }

    /**
     * Adds the point window so that the point's centre lands on the given screen position; point
     * windows are laid out below the status bar.
     */
    private void addPointWindow(BasePointView view, Point center) {
        int half = getResources().getDimensionPixelOffset(R.dimen.point_size) / 2;
        int statusBarHeight = AppConfig.skipStatusBarQuery ? 0 : StatusBarUtils.getStatusBarHeight(view);
        WindowManager.LayoutParams params = WindowUtils.createFloatingParams(true);
        params.x = center.x - half;
        params.y = center.y - half - statusBarHeight;
        view.setWindowManagerParams(params);
        windowHelper.addView(view, params);
    }

    private void play() {
        if (events.isEmpty()) {
            Toast.makeText(getContext(), R.string.click_panel_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        for (BaseEvent event : events) {
            event.fillCoordinates();
            event.setPointViewDragAble(false);
        }
        config.setEvents(new ArrayList<>(events));
        running = true;
        playView.setText(R.string.click_panel_stop);
        scriptRunner.start(config);
    }

    private void stopPlaying() {
        scriptRunner.stop();
        running = false;
        playView.setText(R.string.click_panel_play);
        for (BaseEvent event : events) {
            event.setPointViewDragAble(true);
        }
    }

    /**
     * 命名并设置循环后保存：新配置追加到列表末尾，已有配置替换原位置
     */
    private void save() {
        for (BaseEvent event : events) {
            event.fillCoordinates();
        }
        config.setEvents(new ArrayList<>(events));
        RecordFinishDialog dialog = new RecordFinishDialog(getContext(), config);
        dialog.setConfirmListener(this::storeConfig);
        dialog.createDialog();
        dialog.show();
    }

    private void storeConfig() {
        List<EventsConfig> list = ClickStore.getEventsConfigList();
        if (configIndex >= 0 && configIndex < list.size()) {
            list.set(configIndex, config);
        } else {
            list.add(config);
            configIndex = list.size() - 1;
        }
        ClickStore.saveEventsConfigList(list);
        getContext().sendBroadcast(new Intent("com.hz.ACTION_CLICK_CHANGE"));
        Logger.info(TAG, "保存连点配置：" + config.getName() + " 位置 " + configIndex);
    }

    /**
     * 关闭面板：停止执行，移除全部点位、画布和面板
     */
    public void close() {
        scriptRunner.stop();
        running = false;
        for (BaseEvent event : events) {
            event.removePointView();
        }
        events.clear();
        if (canvasView != null) {
            canvasView.removeFromWindow();
            canvasView = null;
        }
        windowHelper.removeView(this);
    }

    private void onDrag(int dx, int dy, View v) {
        layoutParams.x += dx;
        layoutParams.y += dy;
        windowHelper.updateView(this, layoutParams);
    }

    @Override
    public void onScriptStopped() {
        stopPlaying();
    }

    @Override
    public void onStepChanged(int step, long recyclerIndex) {
        Logger.info(TAG, "执行第 " + (recyclerIndex + 1) + " 轮 第 " + step + " 步");
    }
}
