package gr.cydetro.overlay.api;

import android.graphics.Bitmap;

/**
 * A concrete overlay style that adds an optional texture on top of the base color. The texture
 * defaults to null.
 */
public class OverlayStyle extends DefaultOverlayStyle {

	/**
	 * The texture to apply over the overlay style color.
	 */
	public Bitmap texture = null;
	
	public OverlayStyle(final int color) {
		super(color);
	}

}
