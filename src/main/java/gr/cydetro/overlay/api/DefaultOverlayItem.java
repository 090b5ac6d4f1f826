package gr.cydetro.overlay.api;

import java.util.concurrent.atomic.AtomicLong;

/**
 * An abstract overlay element. Containing the smallest info for a standalone overlay item.
 */
public abstract class DefaultOverlayItem {
	
	/**
	 * Shared counter for every overlay item in the process. AtomicLong keeps ids unique when items
	 * are created on several threads.
	 */
	private static final AtomicLong ORDINAL = new AtomicLong();
	
	/**
	 * Related overlay item description.
	 */
	public String description;
	/**
	 * If true then this overlay item can be dragged.
	 */
	public boolean draggable;
	/**
	 * If true, this item can be grouped into clusters.
	 */
	public final boolean clusterable;
	/**
	 * Related overlay item GPS latitude.
	 */
	public double latitude;
	/**
	 * Related overlay item GPS longitude.
	 */
	public double longitude;
	/**
	 * Anchor point for the item info window (bubble). X = 0% is left-most and Y = 0% is top-most.<br/>
	 * Range in (float percentages): [0.0f..1.0f].<br/>
	 */
	public final float relX, relY;
	/**
	 * Any external object. Useful when the sender needs to associate an overlay item with its own data.
	 */
	public Object relatedObject;
	/**
	 * Related overlay sub description.
	 */
	public String subDescription;
	/**
	 * Related overlay item title.
	 */
	public String title;
	
	/**
	 * The default background color for this info window type.
	 */
	public int bubbleBackgroundColor = 0xFFFFFFFF;
	/**
	 * The default text color for the texts on this bubble.
	 */
	public int bubbleTextColor = 0xFF000000;

	/**
	 * Assigned during field initialization, before the constructor body runs. Each instance gets
	 * the next counter value.
	 */
	private final long overlayId = getSafeOverlayId();
	
	/**
	 * @param latitude The items GPS map coordinate.
	 * @param longitude The items GPS map coordinate.
	 * @param relX Horizontal anchor of the info window.
	 * @param relY Vertical anchor of the info window.
	 * @param clusterable Whether this item can be grouped into clusters.
	 */
	public DefaultOverlayItem(double latitude, double longitude, float relX, float relY, boolean clusterable) {
		super();
		this.latitude = latitude;
		this.longitude = longitude;
		this.relX = relX;
		this.relY = relY;
		this.clusterable = clusterable;
	}

	/**
	 * Gets a new id of overlay item. The result value increments by one per call.
	 * 
	 * @return The new id.
	 */
	public static long getSafeOverlayId() {
		// Returns the current value and then increments it, so ids start at 0. Calling this method
		// outside construction also uses up ids.
		return ORDINAL.getAndIncrement();
	}
	
	/**
	 * Identity rests only on overlayId, so two items with identical fields are still unequal.
	 * hashCode is not overridden to agree with this.
	 */
	@Override
	public boolean equals(Object another) {
		if(another instanceof DefaultOverlayItem) {
			return ((DefaultOverlayItem) another).overlayId == this.overlayId;
		} else return false;
	}
	
}
