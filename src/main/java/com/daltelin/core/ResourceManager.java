package com.daltelin.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Picture;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.caverock.androidsvg.RenderOptions;
import com.caverock.androidsvg.SVG;

import java.io.InputStream;
import java.util.Map;

/**
 * Resource manager that caches bitmaps and drawables.
 */
public class ResourceManager {

    /**
     * Color matrix mapping each RGB channel c to 255 - c and keeping alpha unchanged, e.g. red 200
     * becomes 55.
     */
    private static final float[] INVERT_MATRIX = {
            -1.0f, 0.0f, 0.0f, 0.0f, 255.0f,
            0.0f, -1.0f, 0.0f, 0.0f, 255.0f,
            0.0f, 0.0f, -1.0f, 0.0f, 255.0f,
            0.0f, 0.0f, 0.0f, 1.0f, 0.0f
    };

    /**
     * Keyed by string hash codes, so two different keys with equal hashes share one entry and
     * return each other's bitmap.
     */
    private final Map<Integer, Bitmap> bitmapCache;

    /**
     * Outline enabled on {@link ResSvg#css()}
     */
    protected boolean outlineEnabled = true;

    protected final IResourceProxy resourceProxy;

    private final Map<Integer, Drawable> drawableCache;

    /**
     * @param cacheSize cache size for bitmaps and drawables
     */
    public ResourceManager(final IResourceProxy resourceProxy,
                           final int cacheSize) {
        this.resourceProxy = resourceProxy;
        // Bitmaps and drawables get separate caches of the same size; each evicts its least
        // recently used entry once it exceeds cacheSize.
        bitmapCache = new LruCache<>(cacheSize);
        drawableCache = new LruCache<>(cacheSize);
    }

    /**
     * Returns d itself when there is neither a color nor an invert; otherwise returns a mutated
     * copy so the filter does not reach other users of the same constant state.
     */
    private static Drawable colorDrawable(final Drawable d,
                                          final Integer color,
                                          final boolean invert) {
        if ((color != null) || invert) {
            Drawable drawable = d.getConstantState().newDrawable().mutate();
            if (color != null) {
                int c = color;
                // With both a color and invert, the color is inverted first and applied as a plain
                // tint, so the invert matrix is not used.
                if (invert) {
                    c = invert(c);
                }
                // SRC_IN keeps the drawable's alpha shape and replaces its RGB with the tint.
                drawable.setColorFilter(new PorterDuffColorFilter(c, PorterDuff.Mode.SRC_IN));
            } else {
                drawable.setColorFilter(new ColorMatrixColorFilter(INVERT_MATRIX));
            }
            return drawable;
        }
        return d;
    }

    /**
     * Returns null on any failure while loading or rendering, including a missing resource.
     */
    private Bitmap svg2Bitmap(final ResSvg svg,
                              final Density svgDensity,
                              final int width,
                              final int height,
                              final Integer color) {
        // Load only one SVG resource at a time
        synchronized (SVG.getVersion()) {
            InputStream is = null;
            try {
                // A set src() takes priority over the SVG's own name for the file lookup, while
                // cache keys still use svg.name().
                final String name = (svg.src() != null) ? svg.src().name() : svg.name();
                is = resourceProxy.getClazz().getResourceAsStream("res/drawable/" + name + ".svg");
                SVG svg2 = SVG.getFromInputStream(is);
                RenderOptions options = null;
                if (svg.css() && (color != null)) {
                    // The outline is black or white, whichever contrasts with the fill; with
                    // outlines disabled it is fully transparent.
                    final String outlineColor = (outlineEnabled) ? hexString(inverseBW(color)) : "#00000000";
                    options = RenderOptions.create().css(
                            "#fill { fill: " + hexString(color) + "; }"
                                    + " #stroke { fill: " + outlineColor + "; stroke: " + outlineColor + "; }");
                }
                Picture pic = svg2.renderToPicture(options);

                // Adjust resource to device screen density
                final int scaledDensity = resourceProxy.getResources(svg.overlay()).getDisplayMetrics().densityDpi;
                // Example: a 160 dpi SVG at 24x24 on a 480 dpi screen gives scale 3.0 and a 72x72
                // bitmap; ceil rounds fractional sizes up.
                final float scale = (float) scaledDensity / svgDensity.dpi;
                final int scaledWidth = (int) Math.ceil(width * scale);
                final int scaledHeight = (int) Math.ceil(height * scale);
                final Bitmap bitmap = Bitmap.createBitmap(resourceProxy.getResources(svg.overlay()).getDisplayMetrics(),
                        scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
                final Canvas canvas = new Canvas(bitmap);
                // The picture is stretched into the whole bitmap whatever its intrinsic size.
                canvas.drawPicture(pic, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()));

                return bitmap;
            } catch (final Exception ignored) {
                return null;
            } finally {
                IOUtils.closeQuietly(is);
            }
        }
    }

    /**
     * @param bitmap bitmap resource
     * @return cached bitmap or {@code null} if not found
     */
    public Bitmap getBitmap(final ResBitmap bitmap) {
        // Only the name is hashed, so a ResBitmap and an SVG key can still collide on the shared
        // bitmap cache.
        final int hash = bitmap.name().hashCode();

        // Check if bitmap is in cache
        Bitmap b;
        // The lock covers only the get and the put, so two threads missing at the same time may
        // both load, and the last put wins.
        synchronized (bitmapCache) {
            b = bitmapCache.get(hash);
        }
        if (b != null) {
            return b;
        }

        // Load bitmap
        b = resourceProxy.getBitmap(bitmap);
        if (b != null) {
            // Store bitmap in cache
            synchronized (bitmapCache) {
                bitmapCache.put(hash, b);
            }
            return b;
        }

        return null;
    }

    /**
     * @param bitmap bitmap resource
     * @return cached drawable or {@code null} if not found
     */
    public Drawable getDrawable(final ResBitmap bitmap) {
        return getDrawable(bitmap, null, false);
    }

    /**
     * @param bitmap bitmap resource
     * @param color  optional color
     * @param invert if invert color
     * @return cached drawable with optional coloring or {@code null} if not found
     */
    public Drawable getDrawable(final ResBitmap bitmap,
                                final Integer color,
                                final boolean invert) {
        // Bitmap and Color in same hash
        final int hash = (bitmap.name() + ((color != null) ? color : "") + invert).hashCode();

        // Check if drawable is in cache
        Drawable d;
        synchronized (drawableCache) {
            d = drawableCache.get(hash);
        }
        if (d != null) {
            return d;
        }

        // Load drawable
        d = resourceProxy.getDrawable(bitmap);
        if (d != null) {
            // The cached value is the tinted copy, never the plain drawable from the proxy.
            d = colorDrawable(d, color, invert);
            // Store drawable in cache
            synchronized (drawableCache) {
                drawableCache.put(hash, d);
            }
            return d;
        }

        return null;
    }

    /**
     * @param svg SVG resource
     * @return cached bitmap or {@code null} if not found
     */
    public Bitmap getBitmap(final ResSvg svg) {
        return getBitmap(svg, svg.density(), svg.width(), svg.height());
    }

    /**
     * @param svg      SVG resource
     * @param width    target width
     * @param height   target height
     * @param density  SVG density
     * @return cached bitmap or {@code null} if not found
     */
    public Bitmap getBitmap(final ResSvg svg,
                            final Density density,
                            final int width,
                            final int height) {
        return getBitmap(svg, density, width, height, null);
    }

    /**
     * @param svg   SVG resource
     * @param color optional color
     * @return cached bitmap or {@code null} if not found
     */
    public Bitmap getBitmap(final ResSvg svg,
                            final Integer color) {
        return getBitmap(svg, svg.density(), svg.width(), svg.height(), color);
    }

    /**
     * @param svg SVG resource
     * @return cached drawable or {@code null} if not found
     */
    public Drawable getDrawable(final ResSvg svg) {
        return getDrawable(svg, svg.density(), svg.width(), svg.height());
    }

    /**
     * @param svg      SVG resource
     * @param width    target width
     * @param height   target height
     * @param density  SVG density
     * @param color    optional color
     * @return cached bitmap with optional coloring or {@code null} if not found
     */
    public Bitmap getBitmap(final ResSvg svg,
                            final Density density,
                            final int width,
                            final int height,
                            final Integer color) {
        // Add Color, with/out outline, and resource name in hash
        final int hash = (svg.name() + density + width + height + ((color != null) ? color : "") + outlineEnabled)
                .hashCode();

        // Check if bitmap is in cache
        Bitmap b;
        synchronized (bitmapCache) {
            b = bitmapCache.get(hash);
        }
        if (b != null) {
            return b;
        }

        // Load bitmap
        b = svg2Bitmap(svg, density, width, height, color);
        if (b != null) {
            // Store bitmap in cache
            synchronized (bitmapCache) {
                bitmapCache.put(hash, b);
            }
            return b;
        }

        return null;
    }

    /**
     * @param svg      SVG resource
     * @param width    target width
     * @param height   target height
     * @param density  SVG density
     * @return cached drawable or {@code null} if not found
     */
    public Drawable getDrawable(final ResSvg svg,
                                final Density density,
                                final int width,
                                final int height) {
        return getDrawable(svg, density, width, height, null, false);
    }

    /**
     * @param svg    SVG resource
     * @param color  optional color
     * @param invert if invert color
     * @return cached drawable with optional coloring or {@code null} if not found
     */
    public Drawable getDrawable(final ResSvg svg,
                                final Integer color,
                                final boolean invert) {
        return getDrawable(svg, svg.density(), svg.width(), svg.height(), color, invert);
    }

    /**
     * @param svg      SVG resource
     * @param width    target width
     * @param height   target height
     * @param density  SVG density
     * @param color    optional color
     * @param invert   if invert color
     * @return drawable with bitmap and optional coloring or {@code null} if not found
     */
    public Drawable getDrawable(final ResSvg svg,
                                final Density density,
                                final int width,
                                final int height,
                                final Integer color,
                                final boolean invert) {
        // Add Color and resource name in hash
        final int hash = (svg.name() + density + width + height + ((color != null) ? color : "") + invert
                + outlineEnabled).hashCode();

        // Check if drawable is in cache
        Drawable d;
        synchronized (drawableCache) {
            d = drawableCache.get(hash);
        }
        if (d != null) {
            return d;
        }

        // Load drawable
        final Bitmap b = svg2Bitmap(svg, density, width, height, color);
        if (b != null) {
            d = new BitmapDrawable(resourceProxy.getResources(svg.overlay()), b);
            // Color filter only if no CSS coloring
            if (!svg.css() || (color == null)) {
                d = colorDrawable(d, color, invert);
            }
            // Store drawable in cache
            synchronized (drawableCache) {
                drawableCache.put(hash, d);
            }
            return d;
        }

        return null;
    }

    private static String hexString(final int color) {
        // Alpha is dropped; only RGB goes into the CSS color.
        return String.format("#%02X%02X%02X", Color.red(color), Color.green(color), Color.blue(color));
    }

    private static int inverseBW(final int color) {
        // Weighted luminance in 0..255; below 140 counts as dark and gets a white outline.
        final double grayLevel = Color.red(color) * 0.2126 + Color.green(color) * 0.7152 + Color.blue(color) * 0.0722;
        return (grayLevel < 140) ? Color.WHITE : Color.BLACK;
    }

    private static int invert(final int color) {
        // Alpha is kept as it is; e.g. 0xFF102030 becomes 0xFFEFDFCF.
        return Color.argb(Color.alpha(color),
                255 - Color.red(color), 255 - Color.green(color), 255 - Color.blue(color));
    }

    /**
     * @param enabled (Default: true) outline enabled on {@link ResSvg#css()}
     */
    public void setOutlineEnabled(final boolean enabled) {
        outlineEnabled = enabled;
    }
}
