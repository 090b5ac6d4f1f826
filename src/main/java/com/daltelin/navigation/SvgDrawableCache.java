/*
 * Renders an SVG resource through the inherited ResourceManager, rotates it into a bitmap and
 * keeps the result in a map. Repeated requests for the same resource, size, color, primary flag,
 * outline setting and 45-degree direction then reuse one drawable. Map access is synchronized, but
 * rendering happens outside the lock, so two threads missing the same key may each render and the
 * later one is stored.
 */
package com.daltelin.navigation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.daltelin.core.Density;
import com.daltelin.core.IResourceProxy;
import com.daltelin.core.MathUtils;
import com.daltelin.core.ResSvg;
import com.daltelin.core.ResourceManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Cache rotated drawables in memory.
 */
class SvgDrawableCache extends ResourceManager {

    private final Map<Integer, Drawable> drawableCache = new HashMap<>();

    SvgDrawableCache(IResourceProxy resourceProxy, int outlineSize) {
        super(resourceProxy, outlineSize);
    }

    /**
     * Sets bounds on the passed drawable, then draws it rotated about its center into an ARGB_8888
     * bitmap of the same intrinsic size.
     */
    private Drawable rotateDrawable(ResSvg rsvg, Drawable drawable, float degrees) {
        // Side effect
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(resourceProxy.getResources(rsvg.overlay()).getDisplayMetrics(),
                drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.rotate(degrees, 0.5f * drawable.getIntrinsicWidth(), 0.5f * drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return new BitmapDrawable(resourceProxy.getResources(rsvg.overlay()), bitmap);
    }

    Drawable getRotatedDrawable(ResSvg rsvg, Density density, int width, int height, Integer color, boolean primary, float angle) {
        // Rotate every 45 degrees
        int direction = MathUtils.cardinalDirection(MathUtils.normalizeAngle(angle));
        // The angle is snapped to its direction bucket, so direction 3 becomes 135 degrees and
        // every angle in that bucket shares one cache entry.
        angle = direction * 45;
        int key = (rsvg.name() + density + width + height + (color != null ? color : "") + primary + direction + outlineEnabled).hashCode();
        Drawable drawable;
        synchronized (drawableCache) {
            drawable = drawableCache.get(key);
        }
        if (drawable == null) {
            drawable = getDrawable(rsvg, density, width, height, color, primary);
            drawable = rotateDrawable(rsvg, drawable, angle);
            synchronized (drawableCache) {
                drawableCache.put(key, drawable);
            }
        }
        return drawable;
    }

    Drawable getDefaultRotatedDrawable(ResSvg rsvg, Integer color, boolean primary, float angle) {
        return getRotatedDrawable(rsvg, rsvg.density(), rsvg.width(), rsvg.height(), color, primary, angle);
    }
}
