package gr.cydetro.overlay.api;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * An marker overlay element (e.g. a point).
 */
public class ExtendedOverlayItem extends DefaultOverlayItem {
	
	/**
	 * A valid bitmap point icon.
	 */
	public final Bitmap marker;
	/**
	 * The info window for this marker.
	 */
	public Bitmap bubble;
	/**
	 * A valid drawable tag for displaying in bubble.
	 */
	public Drawable image;
	/**
	 * The type of the info window (bubble).
	 */
	public BubbleType bubbleType = BubbleType.BUBBLE;
	/**
	 * If {@link DefaultOverlayItem#draggable} is true, then there must be a valid {@link MarkerDragListener},
	 * at least for the duration of the marker drag process.
	 */
	public MarkerDragListener markerDragListener;

	/**
	 * Creates a new non-clusterable point overlay item.
	 * 
	 * @param latitude The items GPS map coordinate.
	 * @param longitude The items GPS map coordinate.
	 * @param markerIcon Bitmap image icon.<br/>
	 * Accepts undefined icons (set to null) for default marker hiding.
	 * @param relX Horizontal anchor point for the item info window (bubble). Range in (float percentages): [0.0f..1.0f].
	 * @param relY Vertical anchor point for the item info window (bubble). Range in (float percentages): [0.0f..1.0f].
	 */
	public ExtendedOverlayItem(final double latitude, final double longitude, final Bitmap markerIcon, final float relX, final float relY) {
		// Delegates with clusterable set to false.
		this(latitude, longitude, markerIcon, relX, relY, false);
	}

	/**
	 * Creates a new point overlay item.
	 * 
	 * @param latitude The items GPS map coordinate.
	 * @param longitude The items GPS map coordinate.
	 * @param markerIcon Bitmap image icon.<br/>
	 * Accepts undefined icons (set to null) for default marker hiding.
	 * @param relX Horizontal anchor point for the item info window (bubble). Range in (float percentages): [0.0f..1.0f].
	 * @param relY Vertical anchor point for the item info window (bubble). Range in (float percentages): [0.0f..1.0f].
	 * @param clusterable Whether this item can be grouped into clusters.
	 */
	public ExtendedOverlayItem(double latitude, double longitude, final Bitmap markerIcon, final float relX, final float relY, final boolean clusterable) {
		// marker is final and fixed here. It may be null.
		super(latitude, longitude, relX, relY, clusterable);
		this.marker = markerIcon;
	}
	
}
