/*
 * Marker layer that sends tap and long-press gestures to DefaultMarkerItemImpl markers. It
 * installs itself as its own item gesture listener, whose callbacks both return false; the real
 * dispatch runs through two reusable tasks. onGesture stores the triggering event in a task's
 * event field, then runs the hit test. With layersEnabled set, the hit test runs the task for
 * every marker under the touch, ordered by screen depth; otherwise the base hit test is used.
 */
package com.daltelin.map.gl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.oscim.core.Box;
import org.oscim.core.Tile;
import org.oscim.event.Gesture;
import org.oscim.event.MotionEvent;
import org.oscim.layers.marker.ItemizedLayer;
import org.oscim.layers.marker.MarkerInterface;
import org.oscim.layers.marker.MarkerSymbol;
import org.oscim.map.Map;
import org.oscim.map.Viewport;

/**
 * Itemized layer implementation
 */
public class ItemizedLayerImpl extends ItemizedLayer implements ItemizedLayer.OnItemGestureListener<MarkerInterface> {
    /**
     * False by default, so the base hit test applies until setLayersEnabled(true) is called.
     */
    private boolean layersEnabled;

    public ItemizedLayerImpl(Map map) {
        super(map, (MarkerSymbol) null);
        setOnItemGestureListener(this);
    }

    /**
     * Similar to ItemizedLayer.activateSelectedItems
     * Runs the task for all touched visible items, ordered by screen depth
     */
    @Override
    protected boolean activateSelectedItems(MotionEvent event, ItemizedLayer.ActiveItem task) {
        if (!layersEnabled)
            return super.activateSelectedItems(event, task);

        int numItems = mItemList.size();
        if (numItems == 0)
            return false;

        // Shifts the touch to be relative to the map centre, the same frame as the item's screen
        // point. For example, on a 1080-wide map a tap at x 600 becomes 60.
        int eventX = (int) event.getX() - mMap.getWidth() / 2;
        int eventY = (int) event.getY() - mMap.getHeight() / 2;

        final Viewport mapPosition = mMap.viewport();

        // Takes the viewport box enlarged by half a tile, converts it to mercator and scales it by
        // 1E6. This lets it compare against E6 coordinates, so items outside are skipped before
        // they are projected.
        final Box mapBox = mapPosition.getBBox(null, Tile.SIZE / 2);
        mapBox.map2mercator();
        mapBox.scale(1E6);

        List<DepthItem> touchedItems = new ArrayList<>();
        for (int i = 0; i < numItems; i++) {
            MarkerInterface item = mItemList.get(i);
            if (!mapBox.contains(item.getPoint().longitudeE6, item.getPoint().latitudeE6))
                continue;
            mapPosition.toScreenPoint(item.getPoint(), mTmpPoint);
            float dx = (float) (eventX - mTmpPoint.x);
            float dy = (float) (eventY - mTmpPoint.y);
            // The symbol tests the touch offset measured from the item's screen position.
            if (item.getMarker().isInside(dx, dy))
                touchedItems.add(new DepthItem(i, mTmpPoint.y));
        }

        boolean handled = false;
        if (!touchedItems.isEmpty()) {
            // The sort runs in descending y, so items lower on screen run first. For example,
            // items at y 120 and 40 run as 120, then 40.
            Collections.sort(touchedItems);
            for (DepthItem touchedItem : touchedItems) {
                // Every touched item runs, not only the first. The result is true if any task
                // consumed the event.
                handled |= task.run(touchedItem.index);
            }
        }
        return handled;
    }

    /**
     * Returns false; markers are handled through the tasks below.
     */
    @Override
    public boolean onItemLongPress(int index, MarkerInterface item) {
        return false;
    }

    @Override
    public boolean onItemSingleTapUp(int index, MarkerInterface item) {
        return false;
    }

    @Override
    public boolean onGesture(Gesture g, MotionEvent e) {
        // A disabled layer consumes no gestures.
        if (!isEnabled())
            return false;
        if (g instanceof Gesture.LongPress) {
            // The shared task reads this event when it runs, so the field must be set before the
            // hit test.
            activeItemLongPress.event = e;
            return activateSelectedItems(e, activeItemLongPress);
        }
        if (g instanceof Gesture.Tap) {
            activeItemTap.event = e;
            return activateSelectedItems(e, activeItemTap);
        }
        // Other gestures fall through to the base layer.
        return super.onGesture(g, e);
    }

    private final AbstractMotionItem activeItemLongPress = new AbstractMotionItem() {
        @Override
        public boolean run(int index) {
            MarkerInterface markerItem = mItemList.get(index);
            // Markers of any other type report the gesture as unhandled.
            if (markerItem instanceof DefaultMarkerItemImpl)
                return onLongPress((DefaultMarkerItemImpl) markerItem, event);
            return false;
        }
    };

    private final AbstractMotionItem activeItemTap = new AbstractMotionItem() {
        @Override
        public boolean run(int index) {
            MarkerInterface markerItem = mItemList.get(index);
            if (markerItem instanceof DefaultMarkerItemImpl)
                return onTap((DefaultMarkerItemImpl) markerItem, event);
            return false;
        }
    };

    private boolean onLongPress(DefaultMarkerItemImpl markerItemImpl, MotionEvent event) {
        // Passes the map so the marker can compute its drag offset from the viewport.
        return markerItemImpl.onLongPress(event, mMap);
    }

    private boolean onTap(DefaultMarkerItemImpl markerItemImpl, MotionEvent event) {
        return markerItemImpl.onTap(event);
    }

    public void setLayersEnabled(boolean layersEnabled) {
        this.layersEnabled = layersEnabled;
    }

    /**
     * Pairs an item's list index with its screen y for the depth sort.
     */
    private static class DepthItem implements Comparable<DepthItem> {

        private final int index;
        private final double depth;

        private DepthItem(int index, double depth) {
            this.index = index;
            this.depth = depth;
        }

        @Override
        public int compareTo(DepthItem other) {
            // Negating the comparison gives descending order by depth.
            return -Double.compare(this.depth, other.depth);
        }
    }
}
