/*
 * Marker for single-point events that turns touch gestures into actions. A tap with under 5 px of
 * travel calls the stored click listener. A press held still long enough opens the event's edit
 * dialog while dragging is allowed. Timing relies on pressTime and delayed checks posted on a
 * Handler.
 */
package com.hz.ack.accessibility.click.view;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.Toast;

import com.hz.ack.accessibility.AdDialog;
import com.hz.ack.accessibility.click.dialog.PointEditDialog;
import com.hz.ack.accessibility.click.event.BasePointEvent;

public class ClickPointView extends BasePointView {
    private static final String TAG = "ClickPointView";
    private AdDialog dialog;

    protected float downX;
    protected float downY;
    protected Handler handler = new Handler();

    /**
     * Zero means no press is in progress.
     */
    protected long pressTime = 0;// 按下的时间

    public ClickPointView(Context context, BasePointEvent basePointEvent) {
        super(context, basePointEvent);
        // Links the event back to this view, which also resets its duration and delay to the
        // defaults.
        basePointEvent.setPointView(this);
    }

    @Override
    protected void performAction() {
        if (canDrag) {
            if (dialog != null) {
                dialog.show();
            }
        }
    }

    @Override
    protected void initDialog() {
        // Fails construction when no event is given, since the dialog needs one.
        if (baseEvent == null) {
            Log.e(TAG, "baseEvent == null");
            Toast.makeText(context, "ClickPointView 在点位组件中未关联事件对象", Toast.LENGTH_SHORT);
            throw new RuntimeException("ClickPointView在点位组件中未关联事件对象");
        }
        dialog = new PointEditDialog(context, baseEvent);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The base call runs first so rawX and rawY hold this event's position.
        super.onTouchEvent(event);
         switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressTime = System.currentTimeMillis();

                downX = rawX;
                downY = rawY;
                // For example, a press with no travel over 3 px is checked at 1000 ms; it is older
                // than 500 ms, so the dialog opens.
                handler.postDelayed(this::checkLongPress, 1000);
                break;
            case MotionEvent.ACTION_MOVE:
                // Movement of more than 3 px in any direction resets the hold timer.
                if ((Math.abs(rawX - downX) > 3) || (Math.abs(rawY - downY) > 3)) {
                    pressTime = System.currentTimeMillis();
                }
                // Every move posts another check after 400 ms; it succeeds only if the timer has
                // not been reset within the last 500 ms.
                handler.postDelayed(this::checkMoveHold, 400);
                break;
            case MotionEvent.ACTION_UP:
                touchDownX = touchDownY = 0;

                if (Math.abs(rawX - downX) < 5f && Math.abs(rawY - downY) < 5f) {
                    if (clickListener != null) {
                        clickListener.onClick(this);
                    }
                }
                // Zero disables every check still pending.
                pressTime = 0;
                break;
            default:
                break;
        }

        return false;
    }

    @Override
    public void setActionView(boolean isActionView) {
        if (isActionView) {
            targetImage.setImageResource(baseEvent.getImageActionResId());
        } else {
            targetImage.setImageResource(baseEvent.getImageResId());
        }
    }

    private void checkLongPress() {
        if ((pressTime > 0) && (System.currentTimeMillis() - pressTime) > 500) {
            performAction();
        }
    }

    private void checkMoveHold() {
        if ((pressTime > 0) && (System.currentTimeMillis() - pressTime) > 500) {
            performAction();
        }
    }

    @Override
    public void setIndex(int index) {
        indexText.setText(String.valueOf(index));
    }
}
