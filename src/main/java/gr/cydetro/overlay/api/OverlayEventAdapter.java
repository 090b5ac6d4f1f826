/*
 * No-op OverlayEventListener base whose every tap and long-press callback returns false, so
 * unhandled events pass on to other listeners.
 */
package gr.cydetro.overlay.api;

public abstract class OverlayEventAdapter implements OverlayEventListener {

	@Override
	public boolean onTap(ExtendedOverlayItem item, double posX, double posY) {
		// False marks the tap unhandled, leaving it for other acknowledgers.
		return false;
	}

	@Override
	public boolean onTap(long groupId, double positionX, double positionY) {
		return false;
	}

	@Override
	public boolean onTap(Object objectId) {
		return false;
	}

	@Override
	public boolean onLongPress(ExtendedOverlayItem item, double posX, double posY) {
		return false;
	}

	@Override
	public boolean onLongPress(long groupId, double positionX, double positionY) {
		return false;
	}

	@Override
	public boolean onLongPress(Object objectId) {
		return false;
	}

}
