/*
 * Draws the map compass, whose image turns opposite to the map's rotation, with a bearing label
 * under it, and fades it in on touch and out after a delay. setCompassType loads or builds the
 * bitmaps, records their centres and clears the cached size. onMeasure, onDraw and getBitmapSize
 * each switch on host.getCompassType() and read those bitmaps, so setCompassType must have run for
 * the type the host reports. The constructor registers onTouch with the host: a press shows the
 * view at once, and a release while the host is rotating posts a delayed message to hideHandler,
 * whose handler calls fadeOut.
 */
package com.daltelin.map.gl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AlphaAnimation;

import com.daltelin.core.DefaultCoreConstants;
import com.daltelin.core.MathUtils;
import com.daltelin.map.api.CompassType;
import com.daltelin.map.api.MapMode;
import com.daltelin.unit.UnitUtils;

class CompassView extends View implements View.OnTouchListener {
    private final MapView2 host;

    /**
     * Bitmap filtering smooths the compass images when the draw matrix rotates them by arbitrary
     * angles.
     */
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    /**
     * Bound to the looper of the thread that builds the view. Message code 0 is the only one used,
     * so removeMessages(0) cancels a pending hide and any delivered message fades the view out.
     */
    private final Handler hideHandler;
    /**
     * The system zoom-controls timeout, reused as the delay between lifting a finger and the
     * fade-out.
     */
    private final static long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();

    /**
     * Reused by onMeasure so measuring the label height does not allocate.
     */
    private final Rect textBounds = new Rect();
    /**
     * The label is drawn twice, first with the white stroke paint and then with this dark fill, so
     * the text keeps a light outline over any map background.
     */
    private final Paint textFillPaint;
    private final Paint textStrokePaint;

    /**
     * Pixels per dp; every size built in code is multiplied by it.
     */
    private final float density;

    /**
     * Shared by both draw methods. setRotate and setTranslate reset it, so each draw starts from a
     * clean matrix.
     */
    private final Matrix drawMatrix = new Matrix();

    /**
     * Used by the COMPASS_1 to COMPASS_3 types. The centre fields are in bitmap pixels and serve
     * as the rotation pivot.
     */
    private Bitmap compassBitmap;
    private float compassCenterX;
    private float compassCenterY;

    /**
     * Ring and needle are drawn in code for COMPASS_4; only the needle is rotated.
     */
    private Bitmap ringBitmap;
    private float ringCenterX;
    private float ringCenterY;

    private Bitmap needleBitmap;
    private float needleCenterX;
    private float needleCenterY;

    /**
     * Integer.MIN_VALUE marks the size as not yet measured. setCompassType puts both back to it so
     * the next onMeasure recomputes.
     */
    private int cachedWidth = Integer.MIN_VALUE;
    private int cachedHeight = Integer.MIN_VALUE;

    CompassView(final MapView2 host) {
        super(host.activityRef.get());
        this.host = host;
        density = getContext().getResources().getDisplayMetrics().density;

        textFillPaint = new Paint();
        textFillPaint.setAntiAlias(true);
        textFillPaint.setColor(Color.DKGRAY);
        textFillPaint.setStyle(Paint.Style.FILL);
        textFillPaint.setTextAlign(Paint.Align.CENTER);
        final float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getContext().getResources().getDisplayMetrics());
        textFillPaint.setTextSize(textSize);
        textFillPaint.setTypeface(Typeface.DEFAULT_BOLD);

        textStrokePaint = new Paint();
        textStrokePaint.setAntiAlias(true);
        textStrokePaint.setColor(Color.WHITE);
        textStrokePaint.setStrokeWidth(2 * density);
        textStrokePaint.setStyle(Paint.Style.STROKE);
        textStrokePaint.setTextAlign(Paint.Align.CENTER);
        textStrokePaint.setTextSize(textSize);
        textStrokePaint.setTypeface(Typeface.DEFAULT_BOLD);

        hideHandler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message msg) {
                fadeOut();
            }
        };

        host.addTouchListener(this);
    }

    /**
     * The angle is in degrees clockwise from straight up, so it becomes a standard maths angle by
     * negating and adding 90; the y offset is subtracted because screen y grows downward. For
     * angle 0 the maths angle is 90, giving (x, y - radius), the top. For angle 90 it is 0, giving
     * (x + radius, y), the right. Offsets and centre are truncated to int.
     */
    private Point pointOnCircle(float x, float y, float radius, float angleInDegrees) {
        final double degrees = -angleInDegrees + 90;
        final double rads = Math.toRadians(degrees);
        final int xp = (int) (radius * Math.cos(rads));
        final int yp = (int) (radius * Math.sin(rads));
        return new Point((int) x + xp, (int) y - yp);
    }

    /**
     * Builds a square bitmap 50 dp across holding a translucent white disc of radius 20 dp, a grey
     * outline and a tick at each quarter turn. At density 2 the bitmap is 100 px, the centre 50
     * and the radius 40.
     */
    private void buildRingBitmap() {
        // Set drawing options
        final Paint circleFillStyle = new Paint();
        circleFillStyle.setColor(Color.WHITE);
        circleFillStyle.setAntiAlias(true);
        circleFillStyle.setStyle(Style.FILL);
        // Set after setColor, this alpha replaces the opaque alpha of Color.WHITE; the outline
        // paint below does the same.
        circleFillStyle.setAlpha(200);
        final Paint circleOutlineStyle = new Paint();
        circleOutlineStyle.setColor(Color.GRAY);
        circleOutlineStyle.setAntiAlias(true);
        circleOutlineStyle.setStyle(Style.STROKE);
        circleOutlineStyle.setStrokeWidth(2);
        circleOutlineStyle.setAlpha(200);

        // Draw the background bitmap
        final int bitmapSize = (int) (50 * density);
        final int center = bitmapSize / 2;
        ringBitmap = Bitmap
                .createBitmap(host.activityRef.get().getResources().getDisplayMetrics(), bitmapSize, bitmapSize, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(ringBitmap);
        canvas.drawCircle(center, center, 20 * density, circleFillStyle);
        canvas.drawCircle(center, center, 20 * density, circleOutlineStyle);
        // Ticks at 0, 90, 180 and 270 degrees (top, right, bottom, left) all point outward,
        // because drawTick rotates each by its own angle.
        drawTick(canvas, center, center, 20 * density, 0, circleOutlineStyle);
        drawTick(canvas, center, center, 20 * density, 90, circleOutlineStyle);
        drawTick(canvas, center, center, 20 * density, 180, circleOutlineStyle);
        drawTick(canvas, center, center, 20 * density, 270, circleOutlineStyle);
    }

    /**
     * Builds the needle in a bitmap the same 50 dp size as the ring, so both share one centre. It
     * holds a red triangle from the centre up to 17 dp above it and a black one down to 17 dp
     * below, each with a base 8 dp wide across the centre, plus a small white dot at the pivot.
     * Unrotated, red points to the top of the screen.
     */
    private void buildNeedleBitmap() {
        final Paint dirStyleR = new Paint();
        dirStyleR.setColor(0xffa00000);
        dirStyleR.setAntiAlias(true);
        dirStyleR.setStyle(Style.FILL);
        // Alpha 220 replaces the full alpha of the colour literal; the other two paints do the
        // same.
        dirStyleR.setAlpha(220);
        final Paint dirStyleB = new Paint();
        dirStyleB.setColor(0xff000000);
        dirStyleB.setAntiAlias(true);
        dirStyleB.setStyle(Style.FILL);
        dirStyleB.setAlpha(220);
        final Paint dirStyleW = new Paint();
        dirStyleW.setColor(0xffffffff);
        dirStyleW.setAntiAlias(true);
        dirStyleW.setStyle(Style.FILL);
        dirStyleW.setAlpha(220);

        final int bitmapSize = (int) (50 * density);
        final int center = bitmapSize / 2;
        needleBitmap = Bitmap
                .createBitmap(host.activityRef.get().getResources().getDisplayMetrics(), bitmapSize, bitmapSize, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(needleBitmap);
        final Path p1 = new Path();
        p1.moveTo(center, center - (17 * density));
        p1.lineTo(center + (4 * density), center);
        p1.lineTo(center - (4 * density), center);
        p1.lineTo(center, center - (17 * density));
        p1.close();
        canvas.drawPath(p1, dirStyleR);
        final Path p2 = new Path();
        p2.moveTo(center, center + (17 * density));
        p2.lineTo(center + (4 * density), center);
        p2.lineTo(center - (4 * density), center);
        p2.lineTo(center, center + (17 * density));
        p2.close();
        canvas.drawPath(p2, dirStyleB);
        canvas.drawCircle(center, center, 2, dirStyleW);
    }

    /**
     * Returns without drawing when the host reports the compass as hidden. In degree mode the
     * bearing, first normalised by MathUtils, is rounded to a whole number, so 45.6 shows as 46
     * followed by a degree sign. Otherwise the host supplies a cardinal name for it.
     */
    private void drawBearingText(final Canvas canvas, float bearing) {
        if (!host.isCompassVisible())
            return;

        bearing = MathUtils.normalizeAngle(bearing);
        final String bearingText = (host.getCompassBearingType() == CompassBearingType.DEGREES) ?
                (Math.round(bearing) + "\u00B0") : host.getCardinalDirection(bearing);
        final float x = getWidth() * 0.5f;
        // The baseline sits half a stroke width above the bottom edge so the outline below the
        // text is not cut off.
        final float y = getHeight() - (textStrokePaint.getStrokeWidth() * 0.5f);
        // Stroke first and fill second, so the fill lies on top and only the outer half of the
        // stroke shows.
        canvas.drawText(bearingText, x, y, textStrokePaint);
        canvas.drawText(bearingText, x, y, textFillPaint);
    }

    /**
     * Rotates the bitmap by minus the bearing about its own centre, then moves that centre to the
     * origin and on to (x, y). That point is the middle of the view across and half the bitmap
     * size down, which keeps the image in the top square and leaves room for the label below. With
     * a 60 by 60 bitmap in an 80 px wide view, the centre (30, 30) lands at (40, 30).
     */
    private void drawSingleCompass(final Canvas canvas, final float bearing) {
        final float x = getWidth() * 0.5f;
        final float y = getBitmapSize() * 0.5f;
        drawMatrix.setRotate(-bearing, compassCenterX, compassCenterY);
        drawMatrix.postTranslate(-compassCenterX, -compassCenterY);
        drawMatrix.postTranslate(x, y);
        canvas.save();
        canvas.drawBitmap(compassBitmap, drawMatrix, bitmapPaint);
        canvas.restore();
    }

    /**
     * The ring is only translated to the shared centre point and never rotated. The needle then
     * gets the same rotate-and-move matrix as drawSingleCompass, so only the needle turns with the
     * bearing.
     */
    private void drawRingCompass(final Canvas canvas, final float bearing) {
        final float x = getWidth() * 0.5f;
        final float y = getBitmapSize() * 0.5f;

        // Ring image
        drawMatrix.setTranslate(-ringCenterX, -ringCenterY);
        drawMatrix.postTranslate(x, y);
        canvas.save();
        canvas.drawBitmap(ringBitmap, drawMatrix, bitmapPaint);
        canvas.restore();

        // Needle image
        drawMatrix.setRotate(-bearing, needleCenterX, needleCenterY);
        drawMatrix.postTranslate(-needleCenterX, -needleCenterY);
        drawMatrix.postTranslate(x, y);
        canvas.save();
        canvas.drawBitmap(needleBitmap, drawMatrix, bitmapPaint);
        canvas.restore();
    }

    /**
     * pos is both the place on the circle and the turn applied there. The triangle, 4 dp wide with
     * its apex 5 dp toward negative y, is drawn as if at the top, then the canvas is rotated by
     * pos about that point, so at pos 90 the apex points right. save and restore undo the rotation
     * before the next tick.
     */
    private void drawTick(final Canvas canvas, final float cx, final float cy, final float radius, final float pos, final Paint paint) {
        canvas.save();
        final Point p1 = pointOnCircle(cx, cy, radius, pos);
        canvas.rotate(pos, p1.x, p1.y);
        final Path p1a = new Path();
        p1a.moveTo(p1.x - (2 * density), p1.y);
        p1a.lineTo(p1.x + (2 * density), p1.y);
        p1a.lineTo(p1.x, p1.y - (5 * density));
        p1a.close();
        canvas.drawPath(p1a, paint);
        canvas.restore();
    }

    /**
     * The first three types take a bitmap from the host's resource manager. COMPASS_4 builds ring
     * and needle, and must do so before reading their sizes. In each case the cached size is
     * cleared so the next measure pass uses the new bitmap.
     */
    void setCompassType(final CompassType compassType) {
        switch (compassType) {
        case COMPASS_1:
            compassBitmap = host.resourceManager.getBitmap(ResourceProxy.bitmap.map_compass_1);
            compassCenterX = compassBitmap.getWidth() * 0.5f;
            compassCenterY = compassBitmap.getHeight() * 0.5f;
            break;
        case COMPASS_2:
            compassBitmap = host.resourceManager.getBitmap(ResourceProxy.bitmap.map_compass_2);
            compassCenterX = compassBitmap.getWidth() * 0.5f;
            compassCenterY = compassBitmap.getHeight() * 0.5f;
            break;
        case COMPASS_3:
            compassBitmap = host.resourceManager.getBitmap(ResourceProxy.bitmap.map_compass_3);
            compassCenterX = compassBitmap.getWidth() * 0.5f;
            compassCenterY = compassBitmap.getHeight() * 0.5f;
            break;
        case COMPASS_4:
            buildRingBitmap();
            buildNeedleBitmap();
            ringCenterX = ringBitmap.getWidth() * 0.5f;
            ringCenterY = ringBitmap.getHeight() * 0.5f;
            needleCenterX = needleBitmap.getWidth() * 0.5f;
            needleCenterY = needleBitmap.getHeight() * 0.5f;
            break;
        }
        cachedWidth = Integer.MIN_VALUE;
        cachedHeight = Integer.MIN_VALUE;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        // The image always turns by the map angle, so its north tracks the map's north; only the
        // label may switch to another bearing.
        float bearing = host.getMapAngle();

        // Compass icon
        switch (host.getCompassType()) {
        default:
            break;
        case COMPASS_1:
        case COMPASS_2:
        case COMPASS_3:
            drawSingleCompass(canvas, bearing);
            break;
        case COMPASS_4:
            drawRingCompass(canvas, bearing);
            break;
        }

        // Bearing
        if (host.getMapMode() == MapMode.DEFAULT) {
            final Location location = host.getMyLocation();
            if (location != null && location.hasBearing()
                    && (DefaultCoreConstants.DEBUG || (host.tileLimit > 0 && location.hasSpeed() && location.getSpeed() > UnitUtils.kilometersPerHour2MetersPerSec(host.tileLimit)))) {
                bearing = location.getBearing();
            }
        }
        drawBearingText(canvas, bearing);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // The measure specs are ignored and a fixed size is reported. Width is the bitmap size.
        // Height is the bitmap size, plus 5 dp for COMPASS_1, COMPASS_2 and COMPASS_4 but not
        // COMPASS_3, plus the height of the digit 0 in the label paint. The result is cached until
        // setCompassType clears it.
        if (cachedWidth == Integer.MIN_VALUE || cachedHeight == Integer.MIN_VALUE) {
            cachedWidth = getBitmapSize();
            cachedHeight = getBitmapSize();

            switch (host.getCompassType()) {
            default:
                break;
            case COMPASS_1:
            case COMPASS_2:
            case COMPASS_4:
                // Compound assignment casts back to int, so the 5 dp gap is truncated: at density
                // 1.5 it adds 7, not 7.5.
                cachedHeight += 5 * density;
                break;
            }

            textStrokePaint.getTextBounds("0", 0, 1, textBounds);
            cachedHeight += textBounds.height();
        }
        setMeasuredDimension(cachedWidth, cachedHeight);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Multi-touch events are left to other listeners.
        if (event.getPointerCount() > 1)
            return false;

        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            showNow();
            return true;
        case MotionEvent.ACTION_CANCEL:
        // A release schedules the fade-out only while the host reports rotating; otherwise the
        // compass stays shown. Press, release and cancel all count as consumed.
        case MotionEvent.ACTION_UP:
            if (host.rotating)
                scheduleHide();
            return true;
        }
        return false;
    }

    /**
     * Starts a 500 ms alpha animation and sets the final visibility at once.
     */
    private void animateVisibility(final int visibility, final float startAlpha, final float endAlpha) {
        final AlphaAnimation fadeAnimation = new AlphaAnimation(startAlpha, endAlpha);
        fadeAnimation.setDuration(500);
        startAnimation(fadeAnimation);
        setVisibility(visibility);
    }

    /**
     * Returns the larger side of the current type's bitmap; any other type yields 0.
     */
    private int getBitmapSize() {
        int bitmapSize = 0;
        switch (host.getCompassType()) {
        default:
            break;
        case COMPASS_1:
        case COMPASS_2:
        case COMPASS_3:
            bitmapSize = Math.max(compassBitmap.getWidth(), compassBitmap.getHeight());
            break;
        case COMPASS_4:
            bitmapSize = Math.max(ringBitmap.getWidth(), ringBitmap.getHeight());
            break;
        }
        return bitmapSize;
    }

    private void showNow() {
        // Cancels a queued hide so the compass stays while touched. It fades in only when not
        // already visible, so a shown compass does not flash.
        hideHandler.removeMessages(0);
        if (getVisibility() != View.VISIBLE)
            fadeIn();
    }

    private void scheduleHide() {
        // Going through showNow clears any earlier hide first, so at most one hide message is
        // pending.
        showNow();
        hideHandler.sendEmptyMessageDelayed(0, zoomControlsTimeout);
    }

    private void fadeIn() {
        animateVisibility(View.VISIBLE, 0.0f, 1.0f);
    }

    private void fadeOut() {
        animateVisibility(View.INVISIBLE, 1.0f, 0.0f);
    }
}
