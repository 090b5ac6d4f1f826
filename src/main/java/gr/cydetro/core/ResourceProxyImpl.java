/*
 * Resolves resource names by reflection on the app's generated R classes and reads them through
 * the Context, falling back to the base proxy when a name has no entry.
 */
package gr.cydetro.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

public final class ResourceProxyImpl extends BaseResourceProxy {

	private final Context context;

	public ResourceProxyImpl(final Class<?> clazz, final Context ctx) {
		super(clazz, ctx);
		this.context = ctx;
	}

	private int getId(String type, String name) {
		try {
			// The inner class is named from the package, e.g. "com.example.R$drawable" for type
			// "drawable".
			String className = context.getPackageName() + ".R$" + type;
			Class<?> cls = Class.forName(className);
			// The field is static, so no instance is needed; any lookup failure yields 0, which
			// callers treat as not found.
			return cls.getDeclaredField(name).getInt(null);
		} catch (Exception e) {
			return 0;
		}
	}

	@Override
	public Bitmap getBitmap(ResBitmap resBitmap) {
		final int id = getId("drawable", resBitmap.name());
		if (id != 0) {
			return BitmapFactory.decodeResource(context.getResources(), id);
		}
		return super.getBitmap(resBitmap);
	}

	@Override
	public Drawable getDrawable(ResBitmap resBitmap) {
		final int id = getId("drawable", resBitmap.name());
		if (id != 0) {
			return context.getDrawable(id);
		}
		return super.getDrawable(resBitmap);
	}

	@Override
	public String getString(ResString resString) {
		final int id = getId("string", resString.name());
		if (id != 0) {
			return context.getString(id);
		}
		return super.getString(resString);
	}

	@Override
	public String getString(ResString resString, Object... templateValues) {
		final int id = getId("string", resString.name());
		if (id != 0) {
			// Template values fill the string's format placeholders.
			return context.getString(id, templateValues);
		}
		return super.getString(resString, templateValues);
	}
}
