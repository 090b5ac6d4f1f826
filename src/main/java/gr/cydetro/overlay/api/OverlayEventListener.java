package gr.cydetro.overlay.api;

/**
 * Tap and long-press callbacks for overlays. The overloads take the item itself, a numeric id with
 * a position, or a plain object id. Returning true ends handling of the event.
 */
public interface OverlayEventListener {
	
	/**
	 * Map tap events captured on overlay item.<br/>
	 * 
	 * @param item The overlay item concerned.
	 * @param coordX The position from where this item tap is executed.
	 * @param coordY The position from where this item tap is executed.
	 * 
	 * @return True for handled and no further actions are needed. False for further  
	 * execution of this event by other acknowledgers.
	 */
	public boolean onTap(ExtendedOverlayItem item, double coordX, double coordY);
	/**
	 * Map tap events captured on overlay item.<br/>
	 * 
	 * @param id The item identification.
	 * @param coordX The position from where this item tap is executed.
	 * @param coordY The position from where this item tap is executed.
	 * 
	 * @return True for handled and no further actions are needed. False for further  
	 * execution of this event by other acknowledgers.
	 */
	public boolean onTap(long id, double coordX, double coordY);
	/**
	 * Map tap events captured on overlay item.<br/>
	 * 
	 * @param id The item identification.
	 * 
	 * @return True for handled and no further actions are needed. False for further  
	 * execution of this event by other acknowledgers.
	 */
	public boolean onTap(Object id);

	/**
	 * Map long press events captured on overlay item.<br/>
	 * 
	 * @param overlayItem The overlay item concerned.
	 * @param coordX The position from where this item long press is executed.
	 * @param coordY The position from where this item long press is executed.
	 * 
	 * @return True for handled and no further actions are needed. False for further  
	 * execution of this event by other acknowledgers.
	 */
	public boolean onLongPress(ExtendedOverlayItem overlayItem, double coordX, double coordY);
	/**
	 * Map long press events captured on overlay item.<br/>
	 * 
	 * @param id The item identification.
	 * @param coordX The position from where this item long press is executed.
	 * @param coordY The position from where this item long press is executed.
	 * 
	 * @return True for handled and no further actions are needed. False for further  
	 * execution of this event by other acknowledgers.
	 */
	public boolean onLongPress(long id, double coordX, double coordY);
	/**
	 * Map long press events captured on overlay item.<br/>
	 * 
	 * @param itemId The overlay item id concerned.
	 * 
	 * @return True for handled and no further actions are needed. False for further  
	 * execution of this event by other acknowledgers.
	 */
	public boolean onLongPress(Object itemId);
	
}
