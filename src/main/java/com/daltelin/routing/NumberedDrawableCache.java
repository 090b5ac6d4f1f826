/*
 * Builds marker drawables with a number painted over an SVG-based bitmap and caches them by that
 * number. Two independent caches, a main one and an alternate one, back the two getters, so the
 * same number can hold different images in each. A lookup takes the map's lock only to read or to
 * store; the drawing itself runs outside the lock.
 */
package com.daltelin.routing;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.daltelin.core.CoreUtils;
import com.daltelin.core.IResourceProxy;
import com.daltelin.core.ResSvg;
import com.daltelin.core.ResourceManager;

import java.util.HashMap;
import java.util.Map;

class NumberedDrawableCache extends ResourceManager {

    /**
     * Keyed by the number alone, so a later call for the same number returns the drawable built
     * first, whatever resource or scale it passes.
     */
    private final Map<Integer, Drawable> numberedIcons = new HashMap<>();
    private final Map<Integer, Drawable> numberedIconsAlt = new HashMap<>();

    NumberedDrawableCache(IResourceProxy resourceProxy, int size) {
        super(resourceProxy, size);
    }

    Drawable getNumberedIcon(ResSvg res, int number, float scale) {
        Drawable d;
        // Two threads missing the same number can both draw it; the later put replaces the earlier
        // entry, and each caller gets the drawable it built.
        synchronized (numberedIcons) {
            d = numberedIcons.get(number);
        }
        if (d == null) {
            Bitmap b = getBitmap(res);
            // When the base bitmap is unavailable nothing is cached and null is returned, so the
            // next call tries again.
            if (b != null) {
                Bitmap drawBmp = CoreUtils.drawTextToBitmap(resourceProxy.getResources(res.overlay()), b, String.valueOf(number), scale);
                d = new BitmapDrawable(resourceProxy.getResources(res.overlay()), drawBmp);
                synchronized (numberedIcons) {
                    numberedIcons.put(number, d);
                }
            }
        }
        return d;
    }

    /**
     * Works like getNumberedIcon but reads and fills numberedIconsAlt.
     */
    Drawable getNumberedIconAlt(ResSvg res, int number, float scale) {
        Drawable d;
        synchronized (numberedIconsAlt) {
            d = numberedIconsAlt.get(number);
        }
        if (d == null) {
            Bitmap b = getBitmap(res);
            if (b != null) {
                Bitmap drawBmp = CoreUtils.drawTextToBitmap(resourceProxy.getResources(res.overlay()), b, String.valueOf(number), scale);
                d = new BitmapDrawable(resourceProxy.getResources(res.overlay()), drawBmp);
                synchronized (numberedIconsAlt) {
                    numberedIconsAlt.put(number, d);
                }
            }
        }
        return d;
    }

}
