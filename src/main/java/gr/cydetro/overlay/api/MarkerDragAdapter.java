/*
 * No-op MarkerDragListener base; a subclass overrides only the drag phases it handles.
 */
package gr.cydetro.overlay.api;

public abstract class MarkerDragAdapter implements MarkerDragListener {

	@Override
	public void markerDragStarted(ExtendedOverlayItem item) {}

	@Override
	public void markerDragged(ExtendedOverlayItem item) {}

	@Override
	public void markerDragEnded(ExtendedOverlayItem item) {}

}
