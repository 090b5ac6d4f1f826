/*
 * Looks resources up first among the app's compiled resources, finding their ids by name through
 * reflection on the generated R classes, and falls back to the classpath loading of the base class
 * when no id is found. Only the bitmap, drawable and the two string lookups without a locale take
 * this path; the locale variants are inherited unchanged.
 */
package com.daltelin.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import java.lang.reflect.Field;

/**
 * Android resource proxy.
 */
public final class ResourceProxyImpl extends BaseResourceProxy {

    private final Context context;

    /**
     * @param clazz   class used to load bundled resources
     * @param context context
     */
    public ResourceProxyImpl(final Class<?> clazz,
                             final Context context) {
        super(clazz, context);
        this.context = context;
    }

    private int getId(final String typeName,
                      final String name) {
        try {
            final String packageName = context.getPackageName();
            // R$ forms the binary name of a nested class, so type drawable in package com.example
            // loads com.example.R$drawable.
            final Class<?> cls = Class.forName(packageName + ".R$" + typeName);
            final Field f = cls.getDeclaredField(name);
            return f.getInt(null);
        } catch (final Exception ignored) {
            return 0;
        }
    }

    @Override
    public Bitmap getBitmap(final ResBitmap bitmap) {
        final int drawableId = getId("drawable", bitmap.name());
        if (drawableId != 0) {
            return BitmapFactory.decodeResource(context.getResources(), drawableId);
        } else {
            return super.getBitmap(bitmap);
        }
    }

    @Override
    public Drawable getDrawable(final ResBitmap bitmap) {
        final int drawableId = getId("drawable", bitmap.name());
        if (drawableId != 0) {
            return context.getDrawable(drawableId);
        } else {
            return super.getDrawable(bitmap);
        }
    }

    @Override
    public String getString(final ResString string) {
        final int drawableId = getId("string", string.name());
        if (drawableId != 0) {
            return context.getString(drawableId);
        } else {
            return super.getString(string);
        }
    }

    @Override
    public String getString(final ResString string,
                            final Object... params) {
        final int drawableId = getId("string", string.name());
        if (drawableId != 0) {
            // Android formats the arguments here, while the fallback formats them with
            // Locale.ROOT.
            return context.getString(drawableId, params);
        } else {
            return super.getString(string, params);
        }
    }
}
