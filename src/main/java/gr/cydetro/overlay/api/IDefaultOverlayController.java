package gr.cydetro.overlay.api;

/**
 * Controls the default overlays presented on map according the screen movement state.
 */
public interface IDefaultOverlayController {
	
	/**
	 * Hides all visible bubbles.
	 */
	public void hideAllBubbles();
	
}
