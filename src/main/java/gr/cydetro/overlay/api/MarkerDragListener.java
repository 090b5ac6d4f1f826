package gr.cydetro.overlay.api;

/**
 * Implement this interface to be informed for marker drag process events.
 */
public interface MarkerDragListener {
	
	/**
	 * Called when the marker drag operation STARTS.<br/>
	 * 
	 * @param item The item of the dragged marker.
	 */
	public void markerDragStarted(ExtendedOverlayItem item);
	
	/**
	 * Called while the marker drag operation proceeds.<br/>
	 * 
	 * @param overlayItem The item of the dragged marker.
	 */
	public void markerDragged(ExtendedOverlayItem overlayItem);
	
	/**
	 * Called when the marker drag operation ENDS.<br/>
	 * 
	 * @param overlayItem The item of the dragged marker.
	 */
	public void markerDragEnded(ExtendedOverlayItem overlayItem);
	
}
