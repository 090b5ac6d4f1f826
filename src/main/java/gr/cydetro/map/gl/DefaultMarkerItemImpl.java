package gr.cydetro.map.gl;

import org.oscim.core.GeoPoint;
import org.oscim.core.Point;
import org.oscim.event.MotionEvent;
import org.oscim.layers.Layer;
import org.oscim.layers.marker.MarkerItem;
import org.oscim.map.Layers;
import org.oscim.map.Map;

/**
 * Marker that forwards tap and long press to overridable callbacks and can be dragged after a long
 * press.
 */
public abstract class DefaultMarkerItemImpl extends MarkerItem {

	public DefaultMarkerItemImpl(String title, String description, GeoPoint geoPoint) {
		super(title, description, geoPoint);
	}

	// Drag members.
	private boolean draggable;
	private boolean isDragged;
	/**
	 * Reused buffer for the marker's screen position, to avoid allocating on each drag.
	 */
	private final Point point = new Point();
	/**
	 * Offset from the touch point to the marker's screen point, kept so the marker does not jump
	 * under the finger.
	 */
	private float dx;
	private float dy;

	/**
	 * Callback when the marker item has been tapped.
	 * @param e event.
	 * @return true if the event has been handled.
	 */
	protected boolean onTap(MotionEvent e) {
		return false;
	}

	/**
	 * Callback when the marker item has been long pressed.
	 * @param e event.
	 * @return true if the event has been handled.
	 */
	protected boolean onLongPress(MotionEvent e) {
		return false;
	}

	protected void setDraggable(final boolean draggable) {
		this.draggable = draggable;
	}

	protected void markerDragStarted() {
		// For the outside classes to be able to override this.
	}

	protected void markerDragged() {
		// For the outside classes to be able to override this.
	}

	protected void markerDragEnded() {
		// For the outside classes to be able to override this.
	}

	/**
	 * A long press on a draggable marker starts a drag instead of calling
	 * onLongPress(MotionEvent).
	 */
	boolean onLongPress(MotionEvent e, Map map) {
		if (!draggable) {
			return onLongPress(e);
		}
		isDragged = true;
		markerDragStarted();
		// Must run before the offsets are taken, since it fills point.
		map.viewport().toScreenPoint(getPoint(), false, point);
		dx = (float) (point.x - e.getX());
		dy = (float) (point.y - e.getY());
		return true;
	}

	boolean onTouchEvent(android.view.MotionEvent e, Map map) {
		// Touch events are consumed only while a drag started by a long press is active.
		if (!draggable || !isDragged) {
			return false;
		}
		if (e.getAction() == android.view.MotionEvent.ACTION_UP) {
			isDragged = false;
			markerDragEnded();
			return true;
		}
		// Other actions, such as cancel, pass through and leave the drag active.
		if (e.getAction() != android.view.MotionEvent.ACTION_MOVE) {
			return false;
		}
		// The offset is added back so the marker keeps its position relative to the finger.
		geoPoint = map.viewport().fromScreenPoint(e.getX() + dx, e.getY() + dy);
		// Repopulate the topmost itemized layer with the moved marker.
		final Layers layers = map.layers();
		// Searching from the end finds the topmost ItemizedLayerImpl; only that one is
		// repopulated, even if the marker lives in another.
		for (int i = layers.size() - 1; i >= 0; --i) {
			final Layer currentLayer = layers.get(i);
			if (currentLayer instanceof ItemizedLayerImpl) {
				((ItemizedLayerImpl) currentLayer).populate();
				break;
			}
		}

		markerDragged();
		return true;
	}

}
