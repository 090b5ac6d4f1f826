/*
 * Hands tap and long-press gestures on this marker layer to DefaultMarkerItemImpl items. onGesture
 * stores the event in one of two reusable ActiveItemAction objects, then activateSelectedItems
 * finds every item under the touch and runs that action on each one. With layersEnabled off, the
 * superclass performs the hit test instead, still using these actions. The layer also registers
 * itself as its own item gesture listener, and those callbacks return false.
 */
package gr.cydetro.map.gl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.oscim.core.Box;
import org.oscim.core.Point;
import org.oscim.core.Tile;
import org.oscim.event.Gesture;
import org.oscim.event.MotionEvent;
import org.oscim.layers.marker.ItemizedLayer;
import org.oscim.layers.marker.MarkerInterface;
import org.oscim.layers.marker.MarkerSymbol;
import org.oscim.map.Map;
import org.oscim.map.Viewport;

/**
 * Extends original ItemizedLayer class to allow marker making use of overridden onTap() and onLongPress()
 * callbacks in DefaultMarkerItemImpl.
 */
public class ItemizedLayerImpl extends ItemizedLayer implements ItemizedLayer.OnItemGestureListener<MarkerInterface> {

	/**
	 * Runs once per hit item. Only DefaultMarkerItemImpl items receive the long press, which may
	 * start a drag using this layer's map; any other marker type counts as unhandled.
	 */
	private final ActiveItemAction activeItemLongPress = new ActiveItemAction() {
		@Override
		public boolean run(int index) {
			final MarkerInterface currentItem = mItemList.get(index);
			if (currentItem instanceof DefaultMarkerItemImpl) {
				return onLongPress((DefaultMarkerItemImpl) currentItem, event);
			}

			return false;
		}
	};

	/**
	 * Same dispatch for taps, forwarding to the item's single-argument onTap.
	 */
	private final ActiveItemAction activeItemTap = new ActiveItemAction() {
		@Override
		public boolean run(int index) {
			final MarkerInterface currentItem = mItemList.get(index);
			if (currentItem instanceof DefaultMarkerItemImpl) {
				return onTap((DefaultMarkerItemImpl) currentItem, event);
			}

			return false;
		}
	};

	/**
	 * Defaults to false, which leaves hit-testing to the superclass until setLayersEnabled(true)
	 * is called.
	 */
	private boolean layersEnabled;

	public ItemizedLayerImpl(Map map) {
		super(map, (MarkerSymbol) null);
		setOnItemGestureListener(this);
	}

	private boolean onLongPress(DefaultMarkerItemImpl markerItem, MotionEvent e) {
		return markerItem.onLongPress(e, mMap);
	}

	private boolean onTap(DefaultMarkerItemImpl markerItem, MotionEvent e) {
		return markerItem.onTap(e);
	}

	@Override
	protected boolean activateSelectedItems(MotionEvent event, ItemizedLayer.ActiveItem task) {
		if (!layersEnabled) {
			return super.activateSelectedItems(event, task);
		}

		final int size = mItemList.size();
		if (size == 0) {
			// An empty layer reports the gesture as unhandled.
			return false;
		}
		// Event coordinates are made relative to the map centre before being compared with the
		// marker's projected point; for example, on a 1080-px-wide map an x of 600 becomes 60.
		final int eventX = (int) event.getX() - mMap.getWidth() / 2;
		final int eventY = (int) event.getY() - mMap.getHeight() / 2;
		final Viewport mapPosition = mMap.viewport();

		// Expands the viewport by half a tile, then applies map2mercator and scales by 1E6 so the
		// box compares directly with the items' longitudeE6/latitudeE6. This cheaply rejects items
		// before projecting them.
		final Box box = mapPosition.getBBox(null, Tile.SIZE / 2);
		box.map2mercator();
		box.scale(1E6);

		final List<ItemHit> hits = new ArrayList<>();

		for (int index = 0; index < size; ++index) {
			final MarkerInterface markerItem = mItemList.get(index);
			if (!box.contains(markerItem.getPoint().longitudeE6, markerItem.getPoint().latitudeE6)) {
				continue;
			}
			mapPosition.toScreenPoint(markerItem.getPoint(), mTmpPoint);
			// Offset of the touch from the marker's anchor, which the marker symbol's isInside
			// test then checks.
			final float x = (float) (eventX - mTmpPoint.x);
			final float y = (float) (eventY - mTmpPoint.y);
			if (!markerItem.getMarker().isInside(x, y)) {
				continue;
			}
			// mTmpPoint is reused for every item, so its y is copied into the hit now for later
			// ordering.
			hits.add(new ItemHit(index, mTmpPoint.y));
		}

		boolean hasItemTapped = false;

		if (!hits.isEmpty()) {
			// Hits are sorted by descending screen y, so lower markers run first. Every hit runs
			// the task without short-circuiting, and any true result makes the whole call true.
			Collections.sort(hits);
			for (ItemHit hit : hits) {
				hasItemTapped |= task.run(hit.index);
			}
		}

		return hasItemTapped;
	}

	@Override
	public boolean onGesture(Gesture gesture, MotionEvent event) {
		// A disabled layer consumes no gesture.
		if (!isEnabled()) {
			return false;
		}
		if (gesture instanceof Gesture.LongPress) {
			// run(index) receives only the index, so the shared action's event must be set before
			// activation.
			activeItemLongPress.event = event;
			return activateSelectedItems(event, activeItemLongPress);

		} else if (gesture instanceof Gesture.Tap) {
			activeItemTap.event = event;
			return activateSelectedItems(event, activeItemTap);
		}

		// Other gesture types keep the superclass handling.
		return super.onGesture(gesture, event);
	}

	public void setLayersEnabled(boolean layersEnabled) {
		this.layersEnabled = layersEnabled;
	}

	@Override
	public boolean onItemLongPress(int index, MarkerInterface markerItem) {
		// This is for the outside classes to override.
		return false;
	}

	@Override
	public boolean onItemSingleTapUp(int index, MarkerInterface markerItem) {
		// This is for the outside classes to override.
		return false;
	}

	/**
	 * compareTo negates Double.compare to give descending screen y; for example, y 300 sorts
	 * before y 120.
	 */
	private static class ItemHit implements Comparable<ItemHit> {

		private final int index;
		private final double screenY;

		@Override
		public int compareTo(ItemHit another) {
			return -Double.compare(screenY, another.screenY);
		}

		private ItemHit(int index, double screenY) {
			this.index = index;
			this.screenY = screenY;
		}

	}

}
