/*
 * Floating marker placed in its own window. It inflates a point image with an index label, lets
 * the user drag it by moving its window, and reports its centre in screen coordinates. Touch
 * handling stores the finger's raw position, less the status bar height and the press offset
 * inside the view, and moves the window from these values while dragging is enabled. Subclasses
 * supply the edit dialog, the action image and the index display. setWindowManagerParams must be
 * called before anything that moves or re-flags the window.
 */
package com.hz.ack.accessibility.click.view;

import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.hz.ack.R;
import com.hz.ack.AppConfig;
import com.hz.ack.accessibility.EventData;
import com.hz.ack.accessibility.WindowUtils;
import com.hz.ack.util.StatusBarUtils;
import com.melvetix.util.Logger;

abstract public class BasePointView extends FrameLayout {
    private final static String TAG = "BasePointView";


    protected EventData baseEvent;
    private DragListener dragListener;


    protected Context context;

    /**
     * Guards the status bar lookup so it runs at most once, even if the measured height is zero.
     */
    protected boolean statusBarFetched = false;//是否已获取过状态栏高度

    protected boolean canDrag = true;
    /**
     * Finger position in raw screen coordinates, with the status bar height already subtracted
     * from y.
     */
    protected float rawX;
    protected float rawY;
    /**
     * Where inside the view the finger went down; subtracting it keeps the same spot of the marker
     * under the finger while dragging.
     */
    protected float touchDownX;
    protected float touchDownY;
    protected View.OnClickListener clickListener;

    public int statusBarHeight = 0;
    protected ImageView targetImage;//点
    protected TextView indexText;//序号
    protected WindowManager.LayoutParams layoutParams;
    protected View pointLayout;

    protected WindowUtils windowHelper;

    /**
     * The event must be set before the image lookup and initDialog. initDialog runs inside this
     * super constructor, so subclass field initializers have not run yet and would overwrite
     * anything it assigns to an initialized field.
     */
    public BasePointView(Context context, EventData baseEvent) {
        super(context);
        this.baseEvent = baseEvent;
        this.context = context;
        windowHelper = WindowUtils.initWithContext(context);
        // Inflating with this view as root attaches the layout and returns this view itself.
        pointLayout = LayoutInflater.from(context).inflate(R.layout.point_view, this);
        targetImage = pointLayout.findViewById(R.id.iv_point_target);
        indexText = pointLayout.findViewById(R.id.tv_point_index);
        targetImage.setImageResource(baseEvent.getImageResId());
        updateImageSize();
        initDialog();
    }

    protected abstract void performAction();

    protected abstract void initDialog();

    public boolean isCanDrag() {
        return canDrag;
    }

    public void addGlobalLayoutListener(LayoutListener listener) {
        // One-shot: the wrapper removes itself after its first callback, so each call yields one
        // notification.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                listener.onGlobalLayout();
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

    }

    public void updateImageSize() {
        if (targetImage != null) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) targetImage.getLayoutParams();
            layoutParams.height = getResources().getDimensionPixelOffset(R.dimen.point_size);
            layoutParams.width = getResources().getDimensionPixelOffset(R.dimen.point_size);
            targetImage.setLayoutParams(layoutParams);
            pointLayout.setLayoutParams(layoutParams);
        }
    }


    public interface LayoutListener {
        void onGlobalLayout();
    }


    public boolean removeFromWindow() {
        return windowHelper.removeView(this);
    }

    protected void updateWindowPosition() {
        // Window origin equals finger position minus press offset. For example, a finger at raw
        // (500, 900) with a 60 px status bar and a press at (30, 40) in the view gives (470, 800).
        if (canDrag) {
            layoutParams.x = (int) (rawX - touchDownX);
            layoutParams.y = (int) (rawY - touchDownY);
            windowHelper.updateView(this, layoutParams);
        }

    }


    public EventData getBaseEvent() {
        return baseEvent;
    }

    /**
     * 获取 坐标 业务中点击使用
     */
    public Point getClickPoint() {
        //使用时才去算状态栏
        if (statusBarHeight <= 0 && !statusBarFetched) {
            // With skipStatusBarQuery set, nothing is fetched and the height stays 0; here the
            // height is only logged and does not shift the result.
            if (!AppConfig.skipStatusBarQuery) {
                statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
                statusBarFetched = true;
            }
        }
        Point re = new Point();
        int[] location = new int[2];
        getLocationOnScreen(location);
        // The centre is the on-screen top-left plus half of point_size; for example, location
        // (100, 300) with a 60 px size gives (130, 330).
        re.x = location[0] + getResources().getDimensionPixelOffset(R.dimen.point_size) / 2;
        re.y = location[1] + getResources().getDimensionPixelOffset(R.dimen.point_size) / 2;
        Logger.info("点击的位置：", "getClickPoint statusBarHeight " + statusBarHeight + " x " + re.x + " y " + re.y);
        return re;
    }


    /**
     * 获取 坐标 位置坐标
     */
    @Deprecated
    public Point getPositionPoint() {
        Point re = new Point();
        re.x = layoutParams.x;
        re.y = layoutParams.y;
        return re;
    }

    public WindowManager.LayoutParams getWindowManagerParams() {
        return layoutParams;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (statusBarHeight <= 0 && !statusBarFetched) {
            if (!AppConfig.skipStatusBarQuery) {
                statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
                statusBarFetched = true;
            }
        }
        rawX = event.getRawX();
        // Subtracting the status bar puts y in the same space as the layoutParams.y that
        // updateWindowPosition writes.
        rawY = event.getRawY() - statusBarHeight;

        Logger.info(TAG, "onTouchEvent >> statusBarHeight:" + statusBarHeight + " x:" + rawX + " y:" + rawY);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getX();
                touchDownY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                updateWindowPosition();
                break;
            case MotionEvent.ACTION_UP:
                updateWindowPosition();
                // Clears the press offset; the case then falls into default, which does nothing.
                touchDownX = touchDownY = 0;
            default:
                break;
        }

        return false;
    }


    /**
     * 设置资源
     *
     * @param baseEvent
     */
    public void setBaseEvent(EventData baseEvent) {
        this.baseEvent = baseEvent;
    }

    /**
     * 设置是否可以拖拽
     *
     * @param canDrag
     */
    public void setCanDrag(boolean canDrag) {
        this.canDrag = canDrag;
        // Rebuilds the window flags for the new drag state and pushes them with the params.
        layoutParams.flags = WindowUtils.buildFlags(canDrag, false);
        setClickable(canDrag);
        windowHelper.updateView(this, layoutParams);
    }

    /**
     * 设置自定义图片资源
     *
     * @param drawableRes 图片资源
     */
    public void setCusImageResource(@DrawableRes int drawableRes) {
        targetImage.setImageResource(drawableRes);
    }

    public abstract void setActionView(boolean isAction);

    public abstract void setIndex(int index);

    /**
     * 设置点击事件
     *
     * @param listener 点击事件
     */
    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        // Only stores the listener without registering it with View, so it fires only where a
        // subclass calls it.
        this.clickListener = listener;
    }

    /**
     * 设置拖拽回调
     *
     * @param listener 拖拽回调
     */
    public void setOnDragListener(DragListener listener) {
        this.dragListener = listener;
    }

    /**
     * 设置点位布局参数
     *
     * @param layoutParams 布局参数
     */
    public void setWindowManagerParams(WindowManager.LayoutParams layoutParams) {
        // This same object is mutated in place by dragging and by setCanDrag.
        this.layoutParams = layoutParams;
    }


    public interface DragListener {
        /**
         * 拖拽回调
         *
         * @param x x
         * @param y y
         */
        void onDrag(int x, int y);
    }

}
