/*
 * Full-size drawing surface holding one straight line per slide event, keyed by event index and
 * drawn in onDraw. Callers set or update each line's two endpoints and must invalidate afterwards,
 * since none of these methods requests a redraw.
 */
package com.hz.ack.accessibility.click.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.hz.ack.R;
import com.melvetix.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;

public class CanvasView extends FrameLayout {

    private static String TAG = "CanvasView";
    /**
     * Each list holds the start at slot 0 and the end at slot 1 once it is created by the
     * three-argument setStartEndPoint.
     */
    private HashMap<Integer, ArrayList<Point>> pointLines = new HashMap<>();

    public CanvasView(Context context) {
        super(context);
        // FrameLayout skips onDraw by default; this flag lets the lines be drawn.
        setWillNotDraw(false);

    }

    public void removeLine(int index) {
        Logger.info(TAG, "remove " + index);
        pointLines.remove(index);
    }

    public void updateIndex(int oldIndex, int newIndex) {
        Logger.errorWithTag("SlideEvent updateIndex", "调整位置 从：" + oldIndex + "  到" + newIndex);
        ArrayList<Point> points = pointLines.get(oldIndex);
        if (points != null) {
            // Moves the list under the new key, replacing any line already there; for example,
            // going from 2 to 5 leaves no entry at 2.
            pointLines.put(newIndex, pointLines.remove(oldIndex));
        }
    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        Logger.debug("drawing");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        // Each entry draws a 45 px line between slot 0 and slot 1, so every list needs two points.
        for (Integer index : pointLines.keySet()) {
            ArrayList<Point> pointArrayList = pointLines.get(index);
            Paint paint = new Paint();
            paint.setColor(getResources().getColor(R.color.slide_point_line_color));
            paint.setStrokeWidth(45);
            Point start = pointArrayList.get(0);
            Point end = pointArrayList.get(1);
            canvas.drawLine(start.x, start.y, end.x, end.y, paint);
        }
    }

    public void setStartEndPoint(int index, SlidePointView.SlideTypeEnum slideTypeEnum, Point point) {
        Logger.info(TAG, "setStartEndPoint " + index + " type " + slideTypeEnum + " " + point.x + " " + point.y);
        // Only updates an existing entry and ignores an unknown index. Any type other than START
        // replaces slot 1.
        ArrayList<Point> points = pointLines.get(index);
        if (points != null) {
            if (slideTypeEnum == SlidePointView.SlideTypeEnum.START) {
                points.remove(0);
                points.add(0, point);
            } else {
                points.remove(1);
                points.add(1, point);
            }
        }
    }


    public CanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);

    }

    public void setStartEndPoint(int index, Point start, Point end) {
        Logger.info(TAG, "setStartEndPoint " + index);
        ArrayList<Point> points = pointLines.get(index);
        // Reuses the existing list when present and rebuilds it with exactly the two points.
        if (points == null) points = new ArrayList<>();
        points.clear();
        points.add(0, start);
        points.add(1, end);
        pointLines.put(index, points);
        Logger.info(TAG, "setStartEndPoint " + pointLines.size());
    }

    public CanvasView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);

    }
}
