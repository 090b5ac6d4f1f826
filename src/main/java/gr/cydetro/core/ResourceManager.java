/*
 * Caches bitmaps and drawables loaded through an IResourceProxy, either as plain named bitmaps or
 * as SVG files rendered at a requested size and density, optionally tinted, inverted or restyled
 * through CSS. Every public getter builds a string key from its inputs, hashes it, and checks the
 * bitmap or drawable cache under that cache's own lock. On a miss it loads or renders the resource
 * outside the lock and stores a non-null result. The outline flag is shared state that changes how
 * colored SVGs render, so it is part of every SVG key.
 */
package gr.cydetro.core;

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

public class ResourceManager {

	protected boolean outlineEnabled = true;
	
	/**
	 * Maps each RGB channel c to 255 - c and leaves alpha unchanged.
	 */
	private static final float[] INVERT_MATRIX = { -1.0f, 0, 0, 0, 255,
			0, -1.0f, 0, 0, 255,
			0, 0, -1.0f, 0, 255,
			0, 0, 0, 1.0f, 0 };

	private final Map<Integer, Bitmap> bitmapCache;
	private final Map<Integer, Drawable> drawableCache;

	protected final IResourceProxy resourceProxy;

	public ResourceManager(final IResourceProxy resourceProxy, final int cacheSize) {
		this.resourceProxy = resourceProxy;

		// Both caches are bounded by the same size; bitmaps from named resources and rendered SVGs
		// share one map, told apart only by their different key strings.
		bitmapCache = new BoundedCache<Integer, Bitmap>(cacheSize);
		drawableCache = new BoundedCache<Integer, Drawable>(cacheSize);
	}

	private static Drawable colorDrawable(final Drawable drawable, final Integer color,
			final boolean invertColors) {
		if ((color == null) && !invertColors) {
			return drawable;
		}
		// The new drawable is copied from the constant state and mutated so that its color filter
		// does not reach other drawables that share that state.
		final Drawable newDrawable = drawable.getConstantState().newDrawable().mutate();
		if (color != null) {
			// Tinting wins over the matrix: with a color and inversion, SRC_IN paints the inverted
			// color, e.g. (10,20,30) becomes (245,235,225).
			final int c = invertColors ? invert(color) : color;
			newDrawable.setColorFilter(
					new PorterDuffColorFilter(c, PorterDuff.Mode.SRC_IN));
		} else {
			newDrawable.setColorFilter(new ColorMatrixColorFilter(INVERT_MATRIX));
		}
		return newDrawable;
	}

	private static String hexString(final int color) {
		// Alpha is dropped, so 0xFF336699 becomes "#336699" as CSS expects.
		return String.format("#%02X%02X%02X", Color.red(color), Color.green(color),
				Color.blue(color));
	}

	// Picks white for dark colors and black for light ones, based on luminance
	private static int inverseBW(final int color) {
		// The weights add up to 1, so y stays within 0..255; pure red gives about 54 and thus
		// white, while grey (200,200,200) gives 200 and thus black.
		double y = 0.2126 * Color.red(color) + 0.7152 * Color.green(color)
				+ 0.0722 * Color.blue(color);
		return (y < 140) ? Color.WHITE : Color.BLACK;
	}

	private static int invert(final int color) {
		// Alpha is kept as it is; only the color channels are mirrored.
		return Color.argb(Color.alpha(color), 255 - Color.red(color),
				255 - Color.green(color), 255 - Color.blue(color));
	}

	private Bitmap svg2Bitmap(final ResSvg resSvg, final Density density, final int width,
			final int height, final Integer color) {
		Bitmap bitmap = null;
		InputStream is = null;
		// SVG parsing and rendering is serialized on a shared lock
		synchronized (SVG.getVersion()) {
			try {
				String svgName = resSvg.name();
				// A src reference lets several SVG resources share one file on the class path.
				if (resSvg.src() != null) {
					svgName = resSvg.src().name();
				}
				is = resourceProxy.getClazz()
						.getResourceAsStream("res/drawable/" + svgName + ".svg");
				final SVG svgImage = SVG.getFromInputStream(is);
				RenderOptions renderOptions = null;

				// CSS targets the elements with ids fill and stroke; the outline takes the
				// contrasting black or white of the fill only when outlines are enabled.
				if (resSvg.css() && (color != null)) {
					String outlineColor = "#00000000";
					if (outlineEnabled) {
						outlineColor = hexString(inverseBW(color));
					}
					renderOptions = RenderOptions.create()
							.css("#fill { fill: " + hexString(color) + "; }"
									+ " #stroke { fill: " + outlineColor + "; stroke: "
									+ outlineColor + "; }");
				}

				final Picture picture = svgImage.renderToPicture(renderOptions);
				// Scale is the device dpi over the requested density's dpi, e.g. 480 / 160 = 3, so
				// width 24 becomes 72 pixels; ceil keeps fractional sizes from shrinking.
				final float scale = ((float) resourceProxy.getResources(resSvg.overlay())
						.getDisplayMetrics().densityDpi) / density.dpi;
				final int scaledWidth = (int) Math.ceil(width * scale);
				final int scaledHeight = (int) Math.ceil(height * scale);

				bitmap = Bitmap.createBitmap(
						resourceProxy.getResources(resSvg.overlay()).getDisplayMetrics(),
						scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);

				final Canvas canvas = new Canvas(bitmap);
				// The picture is stretched to fill the whole bitmap, whatever its own size.
				canvas.drawPicture(picture, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()));

			} catch (final Exception e) {
				// Any failure yields null, which callers leave out of the cache, so a later call
				// tries again.
				return null;
			} finally {
				IOUtils.closeQuietly(is);
			}
		}
		return bitmap;
	}

	public Bitmap getBitmap(final ResBitmap resBitmap) {
		// The key is only the name hash, so requests for the same name share one cached bitmap.
		final int hash = resBitmap.name().hashCode();
		Bitmap bitmap;
		synchronized (bitmapCache) {
			bitmap = bitmapCache.get(hash);
		}
		if (bitmap == null) {
			// Loading runs outside the lock so slow decoding does not block lookups; two threads
			// that miss together may both load, and the later put replaces the earlier.
			bitmap = resourceProxy.getBitmap(resBitmap);
			if (bitmap != null) {
				synchronized (bitmapCache) {
					bitmapCache.put(hash, bitmap);
				}
			}
		}
		return bitmap;
	}

	public Drawable getDrawable(final ResBitmap resBitmap) {
		return getDrawable(resBitmap, null, false);
	}

	public void setOutlineEnabled(boolean outlineEnabled) {
		this.outlineEnabled = outlineEnabled;
	}

	public Drawable getDrawable(final ResBitmap resBitmap, final Integer color,
			final boolean invertColors) {
		final String sColor = (color != null) ? color + "" : "";
		final String sInvertColors = invertColors + "";
		// Color and inversion are part of the key, e.g. name "pin" with no color and no inversion
		// gives "pinfalse".
		final int hash = (resBitmap.name() + sColor + sInvertColors).hashCode();
		Drawable drawable;
		synchronized (drawableCache) {
			drawable = drawableCache.get(hash);
		}
		if (drawable == null) {
			drawable = resourceProxy.getDrawable(resBitmap);
			if (drawable != null) {
				drawable = colorDrawable(drawable, color, invertColors);

				synchronized (drawableCache) {
					drawableCache.put(hash, drawable);
				}
			}
		}
		return drawable;
	}

	public Bitmap getBitmap(final ResSvg resSvg) {
		return getBitmap(resSvg, resSvg.density(), resSvg.width(), resSvg.height());
	}

	public Bitmap getBitmap(final ResSvg resSvg, final Density density, final int width,
			final int height) {
		return getBitmap(resSvg, density, width, height, null);
	}

	public Bitmap getBitmap(final ResSvg resSvg, final Integer color) {
		return getBitmap(resSvg, resSvg.density(), resSvg.width(), resSvg.height(), color);
	}

	public Drawable getDrawable(final ResSvg resSvg) {
		return getDrawable(resSvg, resSvg.density(), resSvg.width(), resSvg.height());
	}

	public Bitmap getBitmap(final ResSvg resSvg, final Density density, final int width,
			final int height, final Integer color) {
		// Outline state is keyed because it changes the CSS outline color of colored renders.
		final int hash = (resSvg.name() + density + width + height
				+ ((color != null) ? color + "" : "") + outlineEnabled).hashCode();
		Bitmap bitmap;
		synchronized (bitmapCache) {
			bitmap = bitmapCache.get(hash);
		}
		if (bitmap == null) {
			bitmap = svg2Bitmap(resSvg, density, width, height, color);
			if (bitmap != null) {
				synchronized (bitmapCache) {
					bitmapCache.put(hash, bitmap);
				}
			}
		}
		return bitmap;
	}

	public Drawable getDrawable(final ResSvg resSvg, final Density density, final int width,
			final int height) {
		return getDrawable(resSvg, density, width, height, null, false);
	}

	public Drawable getDrawable(final ResSvg resSvg, final Integer color,
			final boolean invertColors) {
		return getDrawable(resSvg, resSvg.density(), resSvg.width(), resSvg.height(), color,
				invertColors);
	}

	public Drawable getDrawable(final ResSvg resSvg, final Density density, final int width,
			final int height, final Integer color, final boolean invertColors) {
		final String sColor = (color != null) ? color + "" : "";
		final String sInvertColors = invertColors + "";
		final int hash = (resSvg.name() + density + width + height + sColor
				+ sInvertColors + outlineEnabled).hashCode();
		Drawable drawable;
		synchronized (drawableCache) {
			drawable = drawableCache.get(hash);
		}
		if (drawable == null) {
			final Bitmap bitmap = svg2Bitmap(resSvg, density, width, height, color);
			if (bitmap != null) {
				drawable = new BitmapDrawable(resourceProxy.getResources(resSvg.overlay()),
						bitmap);
				// When CSS already applied the color, no filter is added, so invertColors has no
				// effect in that case; otherwise the drawable is tinted or inverted like a plain
				// bitmap.
				if (!resSvg.css() || (color == null)) {
					drawable = colorDrawable(drawable, color, invertColors);
				}

				synchronized (drawableCache) {
					drawableCache.put(hash, drawable);
				}
			}
		}
		return drawable;
	}
}
