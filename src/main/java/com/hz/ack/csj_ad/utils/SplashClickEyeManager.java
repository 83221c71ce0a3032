/*
 * Keeps one shared holder for a splash ad and a small floating view of it, and animates that view
 * out of its current place into a corner of a container. Call attach first: it stores the ad
 * softly, keeps the view, records the source view's size and works out the target size. showIn or
 * moveIntoGroup then moves the view into the container, shrinks and slides it, and at the end puts
 * it inside a FrameLayout wrapper of the target size. reset drops the ad and view; the enabled
 * flag is only stored and read back.
 */
package com.hz.ack.csj_ad.utils;

import android.animation.Animator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.hz.ack.base.App;
import com.hz.ack.util.ScreenUtils;

import java.lang.ref.SoftReference;

public class SplashClickEyeManager {
    private static final String TAG = "SplashClickEyeManager";
    /**
     * volatile is required for the double-checked locking in getInstance, so other threads never
     * see a half-built instance.
     */
    private static volatile SplashClickEyeManager instance;
    private static final int ANCHOR_LEFT = 0;
    private static final int ANCHOR_RIGHT = 1;

    /**
     * Held softly, so the ad can be reclaimed under memory pressure and getAd may return null even
     * after attach.
     */
    private SoftReference<CSJSplashAd> adRef;
    private View clickEyeView;
    private int[] screenLocation = new int[2];
    /**
     * sourceWidth and sourceHeight are read from the source view in attach and stand in for the
     * container's size when it has not been laid out yet.
     */
    private int sourceWidth;//源视图宽
    private int sourceHeight;//源视图高

    private boolean enabled = false;

    private int clickEyeWidth;//点睛标宽
    private int clickEyeHeight;//点睛标高

    /**
     * Margins are converted from dp to pixels with the application context once, when the
     * singleton is built.
     */
    private int marginStart = ScreenUtils.dp2px(App.getInstance(), 16);   // 距离容器侧边距离
    private int marginBottom = ScreenUtils.dp2px(App.getInstance(), 100);        // 距离容器底部距离
    /**
     * With ANCHOR_RIGHT the target x is measured from the right edge; ANCHOR_LEFT places it
     * marginStart from the left.
     */
    private int anchorSide = ANCHOR_RIGHT;     // 锚点位置
    private int animDuration = 300;//点睛标动画时长

    /**
     * Double-checked locking takes the lock only on first use; later calls return the stored
     * instance without locking.
     */
    public static SplashClickEyeManager getInstance() {
        if (instance == null) {
            synchronized (SplashClickEyeManager.class) {
                if (instance == null) {
                    instance = new SplashClickEyeManager();
                }
            }
        }
        return instance;
    }

    private SplashClickEyeManager() {

    }

    /**
     * 计算点睛标宽高
     */
    private void calculateSize(Context context) {
        float shorterSide = Math.min(ScreenUtils.getScreenWidth(context), ScreenUtils.getScreenHeight(context));
        // When the ad supplies a size in dp, it is converted to pixels; otherwise the size comes
        // from the screen's shorter side.
        if (adRef != null && adRef.get() != null && adRef.get().getSplashClickEyeSizeToDp() != null) {
            clickEyeWidth = ScreenUtils.dp2px(context, adRef.get().getSplashClickEyeSizeToDp()[0]);
            clickEyeHeight = ScreenUtils.dp2px(context, adRef.get().getSplashClickEyeSizeToDp()[1]);
        } else {
            // Fallback is a portrait 9:16 box 30% of the shorter side, e.g. shorter side 1080 px
            // gives width 324 and height round(324 * 16 / 9) = 576.
            clickEyeWidth = Math.round(shorterSide * 0.3f);
            clickEyeHeight = Math.round(clickEyeWidth * 16 / 9f);
        }
    }

    /**
     * Only the ad and view are cleared; enabled, the computed size and the source size keep their
     * last values.
     */
    public void reset() {
        adRef = null;
        clickEyeView = null;
    }

    public CSJSplashAd getAd() {
        if (adRef != null) {
            return adRef.get();
        }
        return null;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * The eye view must not be null, since its location is read at once; src should already be
     * laid out, or its width and height read as 0.
     */
    public void attach(CSJSplashAd ad, View eye, View src) {
        adRef = new SoftReference<CSJSplashAd>(ad);
        clickEyeView = eye;
        clickEyeView.getLocationOnScreen(screenLocation);     // 获取在屏幕中的初始位置

        sourceWidth = src.getWidth();
        sourceHeight = src.getHeight();

        calculateSize(App.getInstance());
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * 将点睛视图放到容器中
     *
     * @return 放入容器后的包装容器
     */
    public ViewGroup moveIntoGroup(final View clickEye, final ViewGroup container, final ClickEyeCallback callback) {
        // A null view or container makes this return null without touching either one.
        if (clickEye == null || container == null) {
            return null;
        }

        // 计算视频所在的原始位置（处于动画的起点）
        final int[] src = new int[2];
        clickEye.getLocationOnScreen(src);
        Context context = container.getContext();

        int src_width = clickEye.getWidth();        // 尺寸为小窗的实际尺寸
        int src_height = clickEye.getHeight();
        int dst_width = container.getWidth();       // 尺寸为目标容器的尺寸，一般为全屏
        int dst_height = container.getHeight();
        // A container that has not been measured reports 0, so the source view's size from attach
        // is used instead.
        if (dst_width == 0) {
            dst_width = sourceWidth;
        }
        if (dst_height == 0) {
            dst_height = sourceHeight;
        }
        // 缩放比
        final float scale_x = (float) clickEyeWidth / src_width;
        final float scale_y = (float) clickEyeHeight / src_height;
        // 最终要平移到的位置
        final float to_x = (anchorSide == ANCHOR_LEFT)
                ? marginStart
                : dst_width - marginStart - clickEyeWidth;
        final float to_y = dst_height - marginBottom - clickEyeHeight;

        // 从原父容器移除，然后添加
        ScreenUtils.removeFromParent(clickEye);
        container.addView(clickEye, new FrameLayout.LayoutParams(src_width, src_height));

        // The wrapper is returned at once but stays empty and detached until the animation ends.
        final FrameLayout wrapper = new FrameLayout(context);

        // 设置缩放起点为左上角
        clickEye.setPivotX(0f);
        clickEye.setPivotY(0f);
        // 开始动画
        clickEye.animate()
                .scaleX(scale_x)
                .scaleY(scale_y)
                .x(to_x)
                .y(to_y)
                .setInterpolator(new OvershootInterpolator(0f))
                .setDuration(animDuration)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        if (callback != null) {
                            callback.onStart(animDuration);
                        }
                    }

                    // Scale and position are reset so the view fills the wrapper at full size; the
                    // wrapper, sized clickEyeWidth by clickEyeHeight, takes the shrunken look
                    // instead.
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // 从容器移除
                        ScreenUtils.removeFromParent(clickEye);
                        // 重置
                        clickEye.setScaleX(1f);
                        clickEye.setScaleY(1f);
                        clickEye.setX(0f);      // 重置动画的位移量
                        clickEye.setY(0f);
                        // 目标容器相对整个屏幕的位置
                        int[] dst = new int[2];
                        container.getLocationOnScreen(dst);
                        // 计算偏移量
                        float dx = to_x - dst[0] + src[0];
                        float dy = to_y - dst[1] + src[1];
                        // 放入最终的目标容器中
                        wrapper.addView(clickEye, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                                clickEyeWidth, clickEyeHeight);
                        container.addView(wrapper, lp);
                        // 平移
                        wrapper.setTranslationX(dx);
                        wrapper.setTranslationY(dy);

                        // onEnd fires only after the wrapper is attached and positioned, so
                        // callers can use the returned wrapper from here on.
                        if (callback != null) {
                            callback.onEnd();
                        }
                    }

                    // Nothing happens on cancel, so onEnd is not called and the wrapper stays
                    // empty.
                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
        return wrapper;
    }

    /**
     * 显示点睛
     *
     * @param container 父容器
     */
    public ViewGroup showIn(ViewGroup container, final ClickEyeCallback callback) {
        if (container == null) {
            return null;
        }
        // Returns null until attach has supplied a view, or after reset.
        if (clickEyeView == null) {
            return null;
        }

        return moveIntoGroup(clickEyeView, container, callback);
    }

    /**
     * onStart gets the animation length in milliseconds, 300 as set here; onEnd runs once the view
     * sits in the wrapper.
     */
    public interface ClickEyeCallback {
        void onStart(int duration);

        void onEnd();
    }
}
