/*
 * Base for animated loading drawables. Subclasses draw each frame in drawDots and supply their
 * ValueAnimators from createAnimators, registering each animator's update listener through
 * putListener. The first start builds the animators once, attaches the stored listeners and starts
 * them. Each listener typically writes shared state and calls invalidate, which leads back to
 * draw. stop detaches every listener and ends the animators, and a later start re-attaches the
 * listeners from the map. Bounds are copied into a private Rect on every bounds change, and the
 * center and size getters read that copy.
 */
package com.minozo.overseas.sdk.android.widgets.indicators;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class BaseIndicator extends Drawable implements Animatable {
    /**
     * alpha 0-255
     */
    private int alpha = 255;
    private Paint paint;//画笔
    /**
     * Starts as a shared empty Rect, so before the first bounds change every size and center
     * getter returns 0.
     */
    protected Rect bounds = EMPTY_BOUNDS;//边界
    private ArrayList<ValueAnimator> animators;//值的动画
    /**
     * Listeners are kept apart from the animators because stopAnimators strips all update
     * listeners from them; startAnimators re-adds the listeners from this map, so a restart still
     * drives the animation.
     */
    private HashMap<ValueAnimator, ValueAnimator.AnimatorUpdateListener> listeners = new HashMap<>();
    /**
     * Set even when createAnimators returns null, so createAnimators runs at most once per
     * instance.
     */
    private boolean animatorsCreated;
    private static final Rect EMPTY_BOUNDS = new Rect();

    public BaseIndicator() {
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }

    private void ensureAnimators() {
        if(!animatorsCreated) {
            animators = createAnimators();
            animatorsCreated = true;
        }
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public int getColor() {
        return paint.getColor();
    }

    public int getCenterY() {
        return bounds.centerY();
    }

    public int getCenterX() {
        return bounds.centerX();
    }

    public float getExactCenterX() {
        return bounds.exactCenterX();
    }

    public float getExactCenterY() {
        return bounds.exactCenterY();
    }

    @Override
    public void draw(Canvas canvas) {
        drawDots(canvas, paint);
    }

    //绘制图像接口
    public abstract void drawDots(Canvas canvas, Paint paint);

    @Override
    public void setAlpha(int alpha) {
        // Only stores the value; subclasses scale their per-dot alpha by getAlpha while drawing.
        this.alpha = alpha;
    }

    @Override
    public int getAlpha() {
        return alpha;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public Rect getIndicatorBounds() {
        return bounds;
    }

    public int getBoundsHeight() {
        return bounds.height();
    }

    public int getBoundsWidth() {
        return bounds.width();
    }

    @Override
    public boolean isRunning() {
        //是否正在运行
        if (animators == null) {
            return false;
        }
        // Only the first animator's state decides the result, and an empty list yields false.
        for (ValueAnimator animator : animators) {
            return animator.isRunning();
        }
        return false;
    }

    //设置属性值动画的监听
    public void putListener(ValueAnimator animator, ValueAnimator.AnimatorUpdateListener listener) {
        listeners.put(animator, listener);
    }

    //重新绘制
    public void invalidate() {
        invalidateSelf();
    }

    public abstract ArrayList<ValueAnimator> createAnimators();

    /**
     * Like isRunning, this reads only the first animator, and an empty list gives false. It is
     * reached only after start has checked that animators is not null.
     */
    private boolean isFirstAnimatorStarted() {
        for (ValueAnimator animator : animators) {
            return animator.isStarted();
        }
        return false;
    }

    private void startAnimators() {
        for (int i = 0; i < animators.size(); i++) {
            ValueAnimator animator = animators.get(i);
            ValueAnimator.AnimatorUpdateListener update = listeners.get(animator);
            // An animator without a registered listener still starts, but nothing reacts to its
            // updates.
            if(update != null) {
                animator.addUpdateListener(update);
            }
            animator.start();
        }
    }

    private void stopAnimators() {
        if(animators != null) {
            for (ValueAnimator animator : animators) {
                // Only started animators are ended. Their listeners are removed before end(), so
                // the jump to the final value does not reach subclass state.
                if(animator != null && animator.isStarted()) {
                    animator.removeAllUpdateListeners();
                    animator.end();
                }
            }
        }
    }

    @Override
    public void start() {
        ensureAnimators();
        if(animators == null) {
            return;
        }

        // Skips a second start while the animators run. Otherwise addUpdateListener would attach
        // the same listener a second time.
        if(isFirstAnimatorStarted()) {
            return;
        }

        startAnimators();
        invalidateSelf();//启动后重新绘制
    }

    @Override
    public void stop() {
        stopAnimators();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Copies the new bounds, so drawing uses this instance's own Rect.
        setIndicatorBounds(bounds);
    }

    public void setIndicatorBounds(Rect bounds) {
        setIndicatorBounds(bounds.left, bounds.top, bounds.right, bounds.bottom);
    }

    public void setIndicatorBounds(int left, int top, int right, int bottom) {
        // Builds a fresh Rect each time, so a Rect returned earlier by getIndicatorBounds keeps
        // its old values.
        this.bounds = new Rect(left, top, right, bottom);
    }
}
