package com.daltelin.core;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.util.Locale;

/**
 * Loads a package's strings and bitmaps, named by the enums of its ResourceProxy.
 */
public interface IResourceProxy {

    Bitmap getBitmap(ResBitmap bitmap);

    Drawable getDrawable(ResBitmap bitmap);

    String getString(ResString string);

    /**
     * The varargs forms take format arguments for the string.
     */
    String getString(ResString string, Object... params);

    String getString(ResString string, Locale locale);

    String getString(ResString string, Locale locale, Object... params);

    Class<?> getClazz();

    /**
     * The flag picks which Resources; ResBitmap.overlay() names the same choice.
     */
    Resources getResources(boolean application);
}
