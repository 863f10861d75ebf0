/*
 * Hosts one RoundRectIndicator drawable. The view sizes itself to 48 dp plus padding and gives the
 * drawable the content area as its bounds. It draws the drawable shifted past the padding and
 * starts or stops its animation as the view is attached to or detached from a window.
 */
package com.minozo.overseas.sdk.android.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.minozo.overseas.sdk.android.widgets.indicators.BaseIndicator;
import com.minozo.overseas.sdk.android.widgets.indicators.RoundRectIndicator;

/**
 * 加载动画控件：绘制 RoundRectIndicator，挂到窗口上时动画运行
 */
public class LoadingIndicatorView extends View {

    private static final int DEFAULT_SIZE_DP = 48;
    private final BaseIndicator indicator = new RoundRectIndicator();

    public LoadingIndicatorView(Context context) {
        this(context, null);
    }

    public LoadingIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Setting this view as the callback routes the indicator's invalidations here.
        // verifyDrawable must also accept the indicator, or those redraws are ignored.
        indicator.setCallback(this);
    }

    public void setIndicatorColor(int color) {
        indicator.setColor(color);
        invalidate();
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return who == indicator || super.verifyDrawable(who);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: at density 2.0 the size is 96 px. With 8 px padding on each side the wanted
        // width is 112, which resolveSize caps under AT_MOST and replaces under EXACTLY.
        int size = (int) (DEFAULT_SIZE_DP * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The bounds start at 0,0 because onDraw translates the canvas by the left and top
        // padding.
        indicator.setBounds(0, 0, w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop());
        indicator.draw(canvas);
        canvas.restore();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        indicator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The indicator is stopped before super so its animation does not keep running once the
        // view has left the window.
        indicator.stop();
        super.onDetachedFromWindow();
    }
}
