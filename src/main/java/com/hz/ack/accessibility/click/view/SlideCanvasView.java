/*
 * Full-screen overlay window wrapping the CanvasView that draws slide lines. Each update forwards
 * to the canvas and invalidates it, so onDraw repaints with the new data.
 */
package com.hz.ack.accessibility.click.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.hz.ack.R;
import com.hz.ack.accessibility.WindowUtils;

public class SlideCanvasView extends FrameLayout {
    private static String TAG = "SwipeCanvasView";
    private CanvasView canvasView;

    public SlideCanvasView(@NonNull Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.swipe_canvas_view, this);
        // Every method below does nothing if this lookup returned null.
        canvasView = findViewById(R.id.canvasView);
    }

    /**
     * 从窗口移除
     */
    public void removeFromWindow() {
        WindowUtils.getInstance().removeView(this);
    }

    public void removeLine(int index) {
        if (canvasView != null) {
            canvasView.removeLine(index);
            canvasView.invalidate();
        }
    }

    public SlideCanvasView show() {
        try {
            // Removing first means a repeated show re-adds the overlay instead of adding a second
            // copy.
            removeFromWindow();
            // 动态添加参数
            WindowManager.LayoutParams params = WindowUtils.createFullScreenParams(false);
            // Width and height are forced to MATCH_PARENT so the canvas spans the screen.
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            WindowUtils.getInstance().addView(this, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public void updateIndex(int oldIndex, int newIndex) {
        if (canvasView != null) {
            canvasView.updateIndex(oldIndex, newIndex);
            canvasView.invalidate();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        Log.i("...............", "drawing");
    }

    /**
     * Moves only one endpoint of an existing line.
     */
    public void setStartEndPoint(int index, SlidePointView.SlideTypeEnum slideTypeEnum, Point point) {
        if (canvasView != null) {
            canvasView.setStartEndPoint(index, slideTypeEnum, point);
            canvasView.invalidate();
        }
    }


    /**
     * Creates or fully replaces the line for this index.
     */
    public void setStartEndPoint(int index, Point start, Point end) {
        Log.d(TAG, "setStartEndPoint " + index);
        if (canvasView != null) {
            canvasView.setStartEndPoint(index, start, end);
            canvasView.invalidate();
        }
    }
}
