/*
 * Marks one end of a swipe on screen. Each instance is the start or end point of a SlideEvent and
 * registers itself on that event when built, so the event holds both views. Touch handling reports
 * every move and release to the event through pointViewPositionChange with this view's type. A
 * release within 5 px of the press counts as a click. The edit dialog built in initDialog opens
 * once the finger has stayed still long enough while canDrag is set.
 */
package com.hz.ack.accessibility.click.view;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.Toast;

import com.hz.ack.R;
import com.hz.ack.accessibility.AdDialog;
import com.hz.ack.accessibility.click.dialog.SlideEditDialog;
import com.hz.ack.accessibility.click.event.SlideEvent;
import com.melvetix.util.Logger;

public class SlidePointView extends BasePointView {
    public static final String TAG = "SwipeView";
    /**
     * Created by initDialog as a SlideEditDialog over baseEvent; performAction shows it only when
     * it is non-null.
     */
    private AdDialog dialog;
    @Override
    protected  void performAction() {
        Logger.info(TAG, "performAction 是否可编辑："+canDrag+" 窗口是否存在:"+(dialog!=null));
        // Both conditions must hold: canDrag comes from the base class, and a null dialog means
        // initDialog has not run or has not assigned it.
        if (canDrag && dialog != null) {
            dialog.show();
        }
    }
    SlideEvent slideEvent;
    private SlideTypeEnum slideType;
    /**
     * 滑动点的类型：起点或终点
     */
    public enum SlideTypeEnum {
        START,
        END
    }
    /**
     * The type decides which slot of slideEvent this view fills: START calls setStart and any
     * other value calls setEnd. A null type throws NullPointerException at the equals call.
     */
    public SlidePointView(Context context, SlideEvent slideEvent, SlideTypeEnum type) {
        super(context, slideEvent);
        this.slideEvent = slideEvent;
        slideType = type;
        if (type.equals(SlideTypeEnum.START)) {
            slideEvent.setStart(this);
        } else {
            slideEvent.setEnd(this);
        }
    }

    @Override
    protected void initDialog() {
        // Without an event the dialog has nothing to edit, so this path ends in a RuntimeException
        // and never leaves a dialog built over a null event.
        if (baseEvent == null) {
            Log.e(TAG, "baseEvent == null");
            Toast.makeText(context, "SlidePointView 在点位组件中未关联事件对象", Toast.LENGTH_SHORT);
            throw new RuntimeException("SlidePointView在点位组件中未关联事件对象");
        } else {
            dialog = new SlideEditDialog(context, baseEvent);
        }
    }

    /**
     * Returns the same point as getClickPoint from the base class.
     */
    public Point getCanvasPoint() {
        return getClickPoint();
    }

    public SlideTypeEnum getType() {
        return slideType;
    }

    protected float downX;
    // 落点Y坐标
    protected float downY;
    /**
     * Time in ms of the last press or large move; 0 means no finger is down, and both delayed
     * checks then do nothing.
     */
    protected long touchTime = 0;
    protected Handler handler = new Handler();

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The base class handles the event before this override; rawX and rawY compared below are
        // not assigned in this class.
        super.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchTime = System.currentTimeMillis();
                downX = rawX;
                downY = rawY;
                // Long press check: if no later move resets touchTime, performAction runs about 1000 ms
                // after the touch went down.
                handler.postDelayed(this::checkLongPress, 1000);
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves of more than 3 px in any direction restart the hold timer.
                if (Math.abs(rawX - downX) > 3 || Math.abs(rawY - downY) > 3) {
                    touchTime = System.currentTimeMillis();
                }
                // Each move schedules another check 400 ms later, which fires performAction only
                // if touchTime is more than 500 ms old. For example, a large move at t=0 resets
                // touchTime; if only small moves follow, the check posted by a move at t=200 runs
                // at t=600, sees 600 ms > 500 ms, and opens the dialog.
                handler.postDelayed(this::checkMoveTimeout, 400);
                slideEvent.pointViewPositionChange(slideType);
                break;
            case MotionEvent.ACTION_UP:
                // The click threshold is under 5 px on each axis, looser than the 3 px hold
                // threshold. A drift of 4 px therefore still counts as a click, even though it
                // also restarted the hold timer.
                if (Math.abs(rawX - downX) < 5 && Math.abs(rawY - downY) < 5) {
                    // 单击事件处理
                    if (clickListener != null) {
                        clickListener.onClick(this);
                    }
                }
                // Clearing touchTime makes every pending long-press or move check do nothing,
                // since both require touchTime > 0.
                touchTime = 0;
                slideEvent.pointViewPositionChange(slideType);
        }
        // The event is reported as not consumed by this override, whatever the base class did with
        // it.
        return false;
    }


    /**
     * Same test as checkLongPress: a finger must still be down, and more than 500 ms must have
     * passed since touchTime was last reset.
     */
    private void checkMoveTimeout() {
        if (touchTime > 0 && System.currentTimeMillis() - touchTime > 500) {
            performAction();
        }
    }

    private void checkLongPress() {
        if (touchTime > 0 && System.currentTimeMillis() - touchTime > 500) {
            performAction();
        }
    }

    @Override
    public void setActionView(boolean isAction) {
        int actionId = R.mipmap.point_target_action;
        int notActionId = R.mipmap.point_target;

        // START keeps the generic target icons; only END switches to the swipe-end pair.
        if (slideType == SlideTypeEnum.END) {
            actionId = R.mipmap.point_swipe_end_action;
            notActionId = R.mipmap.point_swipe_end;
        }

        if (isAction) {
            targetImage.setImageResource(actionId);
        } else {
            targetImage.setImageResource(notActionId);
        }
    }

    @Override
    public void setIndex(int index) {
        // The label is the type letter plus the index, e.g. index 2 gives S2 for a start point and
        // E2 for an end point.
        indexText.setText((slideType == SlideTypeEnum.END ? "E" : "S") + index);
    }
}
