/*
 * Builds the info bubble view for an item: a vertical layout holding a horizontal row with an
 * optional icon and a column of title, sub-description and description texts, all hidden until
 * filled. Only the BUBBLE type gets padding, the caller's text colour, a self-drawn rounded frame
 * and a TriangleView tail beneath it. Every other type keeps black text and draws no frame. The
 * icon and the three text views are package-visible so overlay code can fill them and switch their
 * visibility.
 */
package com.daltelin.overlay.gl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltelin.overlay.api.BubbleType;

class BubbleLayout extends LinearLayout {

    /**
     * Package-visible child views for the caller to fill; each starts GONE, so an empty field
     * takes no space.
     */
    final ImageView icon;
    final TextView title;
    final TextView subDescription;
    final TextView description;

    private final Paint fillPaint;
    private final Paint strokePaint;
    /**
     * Corner radius and tail half-width in pixels, from 5 dp and 10 dp at the current density;
     * these initialisers run after super(context), so getContext() is already set.
     */
    private final int cornerRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getContext().getResources().getDisplayMetrics());
    private final int tailWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getContext().getResources().getDisplayMetrics());

    BubbleLayout(final Context context, final BubbleType bubbleType, int backgroundColor, int textColor) {
        super(context);

        // The fill uses the caller's background colour for both the frame and the strip that joins
        // it to the tail.
        this.fillPaint = new Paint();
        this.fillPaint.setAntiAlias(true);
        this.fillPaint.setColor(backgroundColor);
        this.fillPaint.setStrokeWidth(0.0f);
        this.fillPaint.setStyle(Paint.Style.FILL);
        // The outline is grey and one dp wide (density pixels), combined with SRC_IN so the stroke
        // survives only where the fill has already drawn.
        this.strokePaint = new Paint();
        this.strokePaint.setAntiAlias(true);
        this.strokePaint.setColor(Color.GRAY);
        this.strokePaint.setStrokeWidth(getContext().getResources().getDisplayMetrics().density);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        // Wraps its content, so the bubble is only as large as its texts.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setOrientation(LinearLayout.VERTICAL);

        // The frame is painted in this inner row's onDraw, which Android runs before drawing
        // children, so the icon and texts appear on top of it.
        final LinearLayout linearLayout = new LinearLayout(getContext()) {
            @Override
            protected void onDraw(Canvas canvas) {
                super.onDraw(canvas);
                // Other types leave the row undecorated.
                if (bubbleType != BubbleType.BUBBLE) {
                    return;
                }
                // Cache values
                final int width = getMeasuredWidth();
                final int height = getMeasuredHeight();

                // Fill first, then outline, over the full measured size; a 200 x 60 row gets a
                // rectangle from 0,0 to 200,60 with 5 dp corners.
                RectF rect = new RectF(0, 0, width, height);
                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, fillPaint);
                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, strokePaint);
                // Draw tail
                final float middleX = width * 0.5F;
                // Paints fill over the bottom outline around the centre, 2 x tailWidth wide and
                // one stroke width tall, so the frame opens into the tail below. At density 3, a
                // 200-pixel row with tailWidth 30 covers x 70 to 130.
                canvas.drawRect(middleX - tailWidth, height - strokePaint.getStrokeWidth(), middleX + tailWidth, height, fillPaint);
            }
        };
        // A ViewGroup skips onDraw until it has a background; even a transparent one makes the
        // frame drawing above run, and only BUBBLE needs it.
        if (bubbleType == BubbleType.BUBBLE) {
            linearLayout.setBackgroundColor(Color.TRANSPARENT);
        }
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        // A 5 dp inner padding keeps the texts off the rounded edges; other types get none.
        final int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getContext().getResources().getDisplayMetrics());
        if (bubbleType == BubbleType.BUBBLE) {
            linearLayout.setPadding(padding, padding, padding, padding);
        }
        addView(linearLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // The icon sits to the left of the texts, with a 5 dp right margin.
        icon = new ImageView(getContext());
        icon.setVisibility(GONE);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        final int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getContext().getResources().getDisplayMetrics());
        params.setMargins(0, 0, margin, 0);
        linearLayout.addView(icon, params);

        final LinearLayout innerLayout = new LinearLayout(getContext());
        innerLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.addView(innerLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // Each text wraps at 16 ems, and sizes step down 16, 14 and 12 sp from title to
        // description.
        title = new TextView(getContext());
        title.setMaxEms(16);
        // Only BUBBLE uses the caller's text colour; other types use black.
        title.setTextColor(bubbleType == BubbleType.BUBBLE ? textColor : Color.BLACK);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        title.setVisibility(GONE);
        innerLayout.addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        subDescription = new TextView(getContext());
        subDescription.setMaxEms(16);
        subDescription.setTextColor(bubbleType == BubbleType.BUBBLE ? textColor : Color.BLACK);
        subDescription.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        subDescription.setVisibility(GONE);
        innerLayout.addView(subDescription, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        description = new TextView(getContext());
        description.setMaxEms(16);
        description.setTextColor(bubbleType == BubbleType.BUBBLE ? textColor : Color.BLACK);
        description.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        description.setVisibility(GONE);
        innerLayout.addView(description, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        if (bubbleType == BubbleType.BUBBLE) {
            // Draw tail
            TriangleView triangleView = new TriangleView(getContext(), backgroundColor);
            addView(triangleView, new LayoutParams(LayoutParams.MATCH_PARENT, tailWidth));
        }
    }
}
