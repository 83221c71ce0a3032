/*
 * Overlay view that draws a recorded gesture as a stroked line and keeps the EventData it came
 * from. The constructor builds a static copy of the gesture, shifted so its bounding box starts at
 * the view's origin. startGesture clears that path and replays the points over time instead. Each
 * animator update extends the line by one point, and onDraw redraws it.
 */
package com.hz.ack.accessibility.record;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.view.View;

import com.hz.ack.R;
import com.hz.ack.accessibility.EventData;
import com.hz.ack.util.AppUtils2;
import com.melvetix.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 利用遮罩视图显示手势轨迹，与EventData绑定
 */

public class RecordGestureView extends View implements EventDataProvider {
    private Paint paint;
    private Path path;
    private EventData eventData;
    private ValueAnimator animator;

    public RecordGestureView(Context context, EventData item) {
        super(context);
        this.eventData = item;
        path = new Path();

        List<Point> points = item.getPoints();
        // 这里是为了把起点在第一象限
        Path srcPath = AppUtils2.toPath(new ArrayList<>(points));
        RectF pathBounds = new RectF();
        srcPath.computeBounds(pathBounds, true);
        // Offsetting by minus the bounds' left and top moves the box to (0,0). For example, points
        // spanning x 100–300 and y 50–80 are drawn at x 0–200 and y 0–30.
        path.addPath(srcPath, -pathBounds.left, -pathBounds.top);

        paint = new Paint();
        paint.setColor(getResources().getColor(R.color.line_color));
        paint.setStyle(Paint.Style.STROKE);
        // 3 dp rounded to whole pixels: at density 2.0 the width is (int) 6.5 = 6 px.
        int strokeWidthPx = (int) (getContext().getResources().getDisplayMetrics().density * 3 + 0.5f);
        paint.setStrokeWidth(strokeWidthPx);
    }

    private void onAnimationUpdate(List<Point> points, ValueAnimator va) {
        extendPath(points, va);
    }

    public void extendPath(List<Point> points, ValueAnimator va) {
        try {
            // The animated value is an index into points. Each update draws a line to that point
            // in view-local coordinates by subtracting the view's position. Indices skipped
            // between frames are never drawn, so the line runs straight to the current point.
            int index = (int) va.getAnimatedValue();
            Point p = points.get(index);
            path.lineTo(p.x - getX(), p.y - getY());
            invalidate();
        } catch (Exception e) {
            // Any failure, such as an index outside the list, is logged and that frame adds
            // nothing to the path.
            Logger.errorWithTag("RecordGestureView", e.getMessage());
        }
    }

    public void startGesture(List<Point> points, long pathDuration) {
        path.reset();
        // points must hold at least one entry; the first one becomes the start of the line, and an
        // empty list throws here.
        Point p = points.get(0);
        path.moveTo(p.x - getX(), p.y - getY());
        invalidate();

        if (animator == null) {
            animator = new ValueAnimator();
        }
        // The reused animator keeps only this call's listener, so an earlier start draws no
        // stale points.
        animator.removeAllUpdateListeners();
        animator.addUpdateListener(va ->
                onAnimationUpdate(points, va));
        animator.setDuration(pathDuration);
        // Animates integer indices from 0 to the last point over pathDuration ms; with a single
        // point the range is 0 to 0.
        animator.setIntValues(0, points.size() - 1);
        animator.start();
    }

    @Override
    public EventData getEventData() {
        return eventData;
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawPath(path, paint);
    }
}
