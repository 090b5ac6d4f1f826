/*
 * A small Android view that paints a downward-pointing triangle, filled in the given color and
 * outlined in grey along its two slanted sides. Both paints are built once in the constructor, and
 * the single path object is rewound and reused for each shape on every draw.
 */
package com.daltelin.overlay.gl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.View;

class TriangleView extends View {

    private final Path path = new Path();
    private final Paint fillPaint;
    private final Paint strokePaint;

    TriangleView(Context context, int color) {
        super(context);

        this.fillPaint = new Paint();
        this.fillPaint.setAntiAlias(true);
        this.fillPaint.setColor(color);
        this.fillPaint.setStrokeWidth(0);
        this.fillPaint.setStyle(Paint.Style.FILL);

        this.strokePaint = new Paint();
        this.strokePaint.setAntiAlias(true);
        this.strokePaint.setColor(0xff888888);
        // The outline is one density-independent pixel thick, because the width is the screen
        // density factor.
        this.strokePaint.setStrokeWidth(getContext().getResources().getDisplayMetrics().density);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        // With SRC_IN, the grey outline only lands where pixels are already drawn, such as the
        // fill painted just before it.
        this.strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        float centerX = width * 0.5f;
        // The base spans one view height on each side of the center, so the triangle is twice as
        // wide as it is tall. For example, width 40 and height 10 give a base from x 10 to 30 with
        // the apex at (20, 10).
        float left = centerX - height;
        float right = centerX + height;

        // Fill
        path.rewind();
        path.moveTo(left, 0);
        path.lineTo(right, 0);
        path.lineTo(centerX, height);
        path.lineTo(left, 0);
        path.close();
        canvas.drawPath(path, fillPaint);

        // Stroke
        path.rewind();
        // The outline is left open along the top edge, so only the two slanted sides get a border.
        path.moveTo(left, 0);
        path.lineTo(centerX, height);
        path.lineTo(right, 0);
        canvas.drawPath(path, strokePaint);
    }
}
