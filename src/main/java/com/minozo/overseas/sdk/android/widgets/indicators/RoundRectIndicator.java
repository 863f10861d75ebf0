/*
 * Variant of the scale-dot indicator that draws eight rounded rectangles on a ring, each rotated
 * to point along its spoke, while reusing the parent's animated scales and alphas.
 */
package com.minozo.overseas.sdk.android.widgets.indicators;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class RoundRectIndicator extends ScaleDotsIndicator {

    @Override
    public void drawDots(Canvas c, Paint paint) {
        float radius = getBoundsWidth() / 10;
        for(int i = 0;i < 8;i++) {
            c.save();
            // The ring radius is width/2.5 minus the piece size. For example, width 100 gives
            // radius 10 and a ring of 30.
            Point point = getCirclePoint(getBoundsWidth(), getBoundsHeight(), getBoundsWidth() / 2.5f - radius, Math.PI / 4 * i);
            c.translate(point.x, point.y);
            c.scale(scales[i], scales[i]);
            c.rotate(45 * i);
            paint.setAlpha(alphas[i] * getAlpha() / MAX_ALPHA);
            // The rectangle spans -r to 1.5r horizontally and ±r/1.5 vertically, so rotate(45*i)
            // aims its long side outward.
            RectF rectF = new RectF(-radius, -radius / 1.5f, radius * 1.5f, radius / 1.5f);
            c.drawRoundRect(rectF, 5, 5, paint);
            c.restore();
        }
    }
}
