package gr.cydetro.overlay.api;

/**
 * Represents a custom overlay style.
 */
public abstract class DefaultOverlayStyle {
	
	/**
	 * FILL paints the overlay area with color, and STROKE draws its outline.
	 */
	public static enum Style {
		FILL,
		STROKE
	};
	
	/**
	 * The color defines both fill color or stroke color of the corresponding overlay.
	 */
	public final int color;
	/**
	 * The stroke width of the overlay. Default is 1.0f.
	 */
	public float strokeWidth = 1.0f;
	/**
	 * The stroke or fill style of the overlay. Default is {@link Style#STROKE}
	 */
	public Style style = Style.STROKE;
	
	/**
	 * The dash fields all default to 0.
	 */
	public float dashAdvance = 0.0f;
	public float dashHeight = 0.0f;
	public float dashLength = 0.0f;
	/**
	 * @param color The color defines both fill color or stroke color of the corresponding overlay.
	 */
	public DefaultOverlayStyle(final int color) {
		super();
		this.color = color;
	}
	
	/**
	 * Default is 1.0.
	 */
	public double strokeIncrease = 1.0;
	
}
