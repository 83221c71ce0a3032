/*
 * Floating overlay panel that starts recording or closes itself. show adds the view to the window
 * through WindowUtils with parameters rebuilt on every call. Drags on the panel, its setting icon
 * or its drag icon move that window by shifting layoutParams.x and y. The record icon hands off to
 * RecordManager to show the record view and hides this panel; the dismiss icon asks RecordManager
 * to destroy the panel.
 */
package com.hz.ack.accessibility.record;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.hz.ack.R;
import com.hz.ack.accessibility.DragTouchListener;
import com.hz.ack.accessibility.RecordManager;
import com.hz.ack.accessibility.WindowUtils;

/**
 * 录制面板
 */

public class RecordControlPanelView extends FrameLayout {
    private WindowUtils windowHelper;
    private View rootView;
    private View recordView;
    private View dragView;
    private View settingView;
    private View dismissView;

    /**
     * Replaced by getFloatingWinLayoutParams on each show. onDrag mutates whichever object is
     * current, so a drag offset is lost when show builds new parameters.
     */
    protected WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();


    private DragTouchListener touchListener;

    public RecordControlPanelView(@NonNull Context context) {
        super(context);

        // Drag deltas go to onDrag; the release callback is empty, so releasing a drag triggers
        // nothing.
        touchListener = new DragTouchListener(this::onDrag, RecordControlPanelView::onTouchRelease);
        windowHelper = WindowUtils.initWithContext(context);
        rootView = LayoutInflater.from(context).inflate(R.layout.window_record_panel, this);
        initViews();
    }

    private static void onTouchRelease(View v) {
    }

    private void initViews() {
        recordView = rootView.findViewById(R.id.iv_record);
        settingView = rootView.findViewById(R.id.iv_setting);
        dragView = rootView.findViewById(R.id.iv_drag);
        dismissView = rootView.findViewById(R.id.iv_dismiss);

        // dragView and settingView get this listener too, but handleClick matches neither id, so a
        // tap on them does nothing beyond the drag handling.
        recordView.setOnClickListener(clickListener);
        settingView.setOnClickListener(clickListener);
        dismissView.setOnClickListener(clickListener);
        dragView.setOnClickListener(clickListener);

        settingView.setOnTouchListener(touchListener);
        dragView.setOnTouchListener(touchListener);
        // The panel background itself also drags the window.
        setOnTouchListener(touchListener);

    }



    private void handleClick(View clickView) {
        switch (clickView.getId()) {
            case R.id.iv_dismiss:
                RecordManager.getInstance().destroyControlPanel();
                break;
            case R.id.iv_record:
                RecordManager.getInstance().showRecordView();
                setVisibility(GONE);
                break;
        }
    }

    /**
     * Field initializers run before the constructor body, so this listener is already set when
     * initViews attaches it.
     */
    private OnClickListener clickListener = RecordControlPanelView.this::handleClick;


    private void onDrag(int dx, int dy, View v) {
        layoutParams.x += dx;
        layoutParams.y += dy;
        windowHelper.updateView(this, layoutParams);
    }

    private WindowManager.LayoutParams getFloatingWinLayoutParams() {
        layoutParams = WindowUtils.createFloatingParams(true);
        // Accessibility overlay type, so the window is added as an accessibility service overlay.
        layoutParams.type = WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.x = getResources().getDimensionPixelOffset(R.dimen.floating_win_marginLeft);
        // Start position comes from dimension resources, with y placed 30 px above the configured
        // top margin.
        layoutParams.y = getResources().getDimensionPixelOffset(R.dimen.floating_win_marginTop) - 30;
        return layoutParams;
    }

    public void show() {
        setVisibility(VISIBLE);
        windowHelper.addView(this, getFloatingWinLayoutParams());
    }
}
