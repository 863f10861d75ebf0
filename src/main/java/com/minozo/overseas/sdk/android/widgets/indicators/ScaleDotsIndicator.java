/*
 * Draws eight dots evenly spaced on a ring and pulses each dot's scale and opacity with its own
 * pair of endlessly repeating animators. Start delays are staggered so the pulse travels around
 * the ring. The listeners write into the per-dot scales and alphas arrays and request a redraw,
 * and drawDots reads those arrays on every frame.
 */
package com.minozo.overseas.sdk.android.widgets.indicators;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;

//方块缩小缩放，透明度变化
public class ScaleDotsIndicator extends BaseIndicator {
    public static final float MAX_SCALE = 1.0f;
    public static final int MAX_ALPHA = 255;
    float[] scales = {MAX_SCALE, MAX_SCALE, MAX_SCALE, MAX_SCALE, MAX_SCALE, MAX_SCALE, MAX_SCALE, MAX_SCALE};
    int[] alphas = {MAX_ALPHA, MAX_ALPHA, MAX_ALPHA, MAX_ALPHA, MAX_ALPHA, MAX_ALPHA, MAX_ALPHA, MAX_ALPHA};

    @Override
    public void drawDots(Canvas c, Paint paint) {
        // This is integer division before the float conversion, so width 100 gives dot radius 10,
        // and width 105 also gives 10.
        float radius = getBoundsWidth() / 10;
        //每个圆点位置不同，canvas需要平移到各自的圆心
        for (int i = 0; i < 8; i++) {
            c.save();
            // A step of π/4 places a dot every 45°. With width 100 the ring radius is 40, so dot 0
            // sits at (90, 50) and dot 2 at (50, 90), below the center because canvas y grows
            // downward.
            Point point = getCirclePoint(getBoundsWidth(), getBoundsHeight(), getBoundsWidth() / 2 - radius, Math.PI / 4 * i);
            c.translate(point.x, point.y);
            c.scale(scales[i], scales[i]);
            // Combines the dot's animated alpha with the drawable's alpha in integer math, for
            // example 77 * 128 / 255 = 38.
            paint.setAlpha(alphas[i] * getAlpha() / MAX_ALPHA);
            c.drawCircle(0, 0, radius, paint);
            c.restore();
        }
    }

    //通过属性动画改变缩放和透明度
    @Override
    public ArrayList<ValueAnimator> createAnimators() {
        ArrayList<ValueAnimator> animators = new ArrayList<>();
        // Dot i begins pulsing delays[i] ms after start, at 120 ms steps for the first seven dots.
        int[] delays = new int[]{0, 120, 240, 360, 480, 600, 720, 780, 840};
        for (int i = 0; i < 8; i++) {
            final int j = i;
            // One 1000 ms cycle scales from 1.0 to 0.4 and back, while the matching alpha animator
            // runs from 255 to 77 and back over the same time.
            ValueAnimator scaleAnim = ValueAnimator.ofFloat(MAX_SCALE, 0.4f, MAX_SCALE);
            scaleAnim.setDuration(1000);
            scaleAnim.setRepeatCount(-1);//-1为无限重复
            scaleAnim.setStartDelay(delays[i]);

            putListener(scaleAnim, new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Each listener writes only its own dot's slot j, so the eight pairs never
                    // overwrite each other.
                    scales[j] = (float)animation.getAnimatedValue();
                    invalidate();
                }
            });

            ValueAnimator alphaAnim = ValueAnimator.ofInt(MAX_ALPHA, 77, MAX_ALPHA);
            alphaAnim.setDuration(1000);
            alphaAnim.setRepeatCount(-1);
            alphaAnim.setStartDelay(delays[i]);
            putListener(alphaAnim, new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    alphas[j] = (Integer)animation.getAnimatedValue();
                    invalidate();
                }
            });
            animators.add(scaleAnim);
            animators.add(alphaAnim);
        }

        return animators;
    }

    //计算圆点坐标
    Point getCirclePoint(int width, int height, float radius, double radian) {
        // width/2 and height/2 are integer halves of the bounds size. The point is relative to the
        // canvas origin, not to bounds.left or bounds.top.
        float x = (float)(width / 2 + radius * Math.cos(radian));
        float y = (float)(height / 2 + radius * Math.sin(radian));
        return new Point(x, y);
    }

    final class Point {
        public float x;
        public float y;

        public Point(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }
}
