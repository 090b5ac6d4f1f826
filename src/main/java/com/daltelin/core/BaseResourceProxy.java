/*
 * Loads bitmaps, drawables and strings that ship on the classpath beside the given class, building
 * each path from the resource's name and density. Bitmaps are decoded with their stored density as
 * the source and the display density of the chosen Resources as the target, so Android scales them
 * while decoding. Drawables either wrap such a bitmap or, for NODPI entries, are built as
 * nine-patches. Strings come from BundleMessages and are optionally formatted.
 */
package com.daltelin.core;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import java.io.InputStream;
import java.util.Locale;

class BaseResourceProxy implements IResourceProxy {

    private final Class<?> clazz;

    private final BundleMessages bundleMessages;

    private final Resources applicationResources;

    /**
     * Reused by every nine-patch load: decodeStream writes the image padding into it, and the
     * NinePatchDrawable then receives it.
     */
    private final Rect rect = new Rect();

    private final Resources resources;

    BaseResourceProxy(final Class<?> clazz,
                      final Context context) {
        this.clazz = clazz;
        bundleMessages = new BundleMessages(clazz);
        resources = context.getResources();
        applicationResources = context.getApplicationContext().getResources();
    }

    @Override
    public Bitmap getBitmap(final ResBitmap bitmap) {
        InputStream is = null;
        try {
            is = clazz.getResourceAsStream("res/drawable-" + bitmap.density().rawName + "/" + bitmap.name() + ".png");
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inDensity = bitmap.density().dpi;
            // The overlay flag picks which Resources is used; for example, a 160 dpi source
            // decoded for a 320 dpi display comes out twice as wide and twice as tall.
            options.inTargetDensity = getResources(bitmap.overlay()).getDisplayMetrics().densityDpi;
            return BitmapFactory.decodeStream(is, null, options);
        } finally {
            IOUtils.closeQuietly(is);
        }
    }

    /**
     * Resources without density are loaded as NinePatch drawables.
     */
    @Override
    public Drawable getDrawable(final ResBitmap bitmap) {
        if (bitmap.density() == Density.NODPI) {
            InputStream is = null;
            try {
                is = clazz.getResourceAsStream("res/drawable/" + bitmap.name() + ".9.png");
                // Passing rect as the padding argument makes the decoder fill it from the
                // nine-patch data before it is handed to the drawable.
                final Bitmap b = BitmapFactory.decodeStream(is, rect, null);
                return new NinePatchDrawable(getResources(bitmap.overlay()), b, b.getNinePatchChunk(), rect, null);
            } finally {
                IOUtils.closeQuietly(is);
            }
        } else {
            return new BitmapDrawable(getResources(bitmap.overlay()), getBitmap(bitmap));
        }
    }

    @Override
    public String getString(final ResString string) {
        return bundleMessages.getMessage(string);
    }

    @Override
    public String getString(final ResString string,
                            final Object... params) {
        // Locale.ROOT keeps number formatting the same whatever the device locale is.
        return String.format(Locale.ROOT, getString(string), params);
    }

    @Override
    public String getString(final ResString string,
                            final Locale locale) {
        return bundleMessages.getMessage(string, locale);
    }

    @Override
    public String getString(final ResString string,
                            final Locale locale,
                            final Object... params) {
        return String.format(locale, getString(string, locale), params);
    }

    @Override
    public Class<?> getClazz() {
        return clazz;
    }

    @Override
    public Resources getResources(final boolean application) {
        // true yields the application context's Resources, false those of the context passed to
        // the constructor.
        return (application) ? applicationResources : resources;
    }
}
