/*
 * A vector layer that draws one polyline from a stored list of coordinate pairs and reports taps
 * and long presses near that line to the listener registered for its id. setPoints replaces the
 * list, and updatePoints then rebuilds the drawable under the layer's lock and asks the worker to
 * redraw. contains projects the same list to screen pixels and measures the tap's distance to each
 * segment. Gesture handling follows the path layer: hit test, look up the listener in the
 * manager's shared map, and short-circuit in advanced mode while events are pending.
 */
package com.daltelin.overlay.gl;

import com.daltelin.overlay.api.LayerMode;
import com.daltelin.overlay.api.OverlayEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import org.oscim.backend.CanvasAdapter;
import org.oscim.core.GeoPoint;
import org.oscim.event.Gesture;
import org.oscim.event.MotionEvent;
import org.oscim.layers.vector.VectorLayer;
import org.oscim.layers.vector.geometries.Style;
import org.oscim.utils.GeoPointUtils;

class PolylineOverlayLayer extends VectorLayer {

    final long id;
    private final OverlayManager manager;
    private final Style style;
    /**
     * The layer's own copy of the points. setPoints clears and refills it rather than keeping the
     * caller's list.
     */
    private final ArrayList<double[]> points = new ArrayList<>();

    /**
     * The drawable currently added to the layer. It is null when the point list is empty or when
     * building the geometry failed or produced nothing.
     */
    private PolylineDrawable geometry;

    PolylineOverlayLayer(OverlayManager overlayManager, final Style style, final long id) {
        super(overlayManager.mapLibrary.getMap());
        this.manager = overlayManager;
        this.style = style;
        this.id = id;
    }

    /**
     * Removes any previous drawable before building the new one, so the layer holds at most one
     * version of the line. A build that throws or yields no geometry leaves the layer with no line
     * at all.
     */
    private void updatePoints() {
        synchronized (this) {
            if (geometry != null) {
                remove(geometry);
                geometry = null;
            }
            if (!points.isEmpty()) {
                try {
                    geometry = new PolylineDrawable(points, style);
                    if (geometry.getGeometry() == null)
                        geometry = null;
                    else
                        add(geometry);
                } catch (Exception ex) {
                    geometry = null;
                }
            }
        }
        // The redraw request is submitted after the lock is released, with a delay of 0.
        mWorker.submit(0);
    }

    void setPoints(final List<double[]> geoPoints) {
        // Replaces the whole list. Passing an empty list removes the line.
        points.clear();
        points.addAll(geoPoints);
        updatePoints();
    }

    /**
     * @return True, if (x, y) is within the tolerance distance of the polyline.
     */
    @Override
    synchronized public boolean contains(float x, float y) {
        try {
            double xtap = x;
            double ytap = y;

            // Hit radius in pixels is the larger of 10 density-scaled pixels and the stroke width.
            // For example, scale 2 with stroke 8 gives 20, and scale 1 with stroke 14 gives 14.
            double tolerance = Math.max(10f * CanvasAdapter.getScale(), style.strokeWidth);
            double[] first = null;
            double[] now;
            // Walks consecutive point pairs and projects each point once, reusing the previous end
            // as the next start. With fewer than two points there is no segment, and the result is
            // false.
            for (int i = 0; i < points.size() - 1; i++) {
                double[] point = points.get(i);
                if (i == 0) {
                    // Only the very first point is projected here. Later segment starts come from
                    // the previous iteration's end point.
                    first = manager.mapLibrary.toPixels(point[0], point[1], false);
                }
                point = points.get(i + 1);
                now = manager.mapLibrary.toPixels(point[0], point[1], false);
                // Pixel distance from the tap to the segment between the two projected points. Any
                // single segment within tolerance counts as a hit.
                double distance = GeoPointUtils.distanceSegmentPoint(first[0], first[1], now[0], now[1], xtap, ytap);
                if (distance <= tolerance) {
                    return true;
                }
                first = now;
            }
        } catch (Exception e) {
            // A failure during projection or distance calculation is logged and treated as a miss.
            OverlayManager.LOG.log(Level.SEVERE, e.getMessage(), e);
        }
        return false;
    }

    @Override
    public boolean onGesture(Gesture g, MotionEvent tapEvent) {
        // Tap / long press event
        if (g instanceof Gesture.Tap) {
            // Same flow as the long-press branch below; only the listener callback differs.
            if (!contains(tapEvent.getX(), tapEvent.getY()))
                return false;
            OverlayEventListener eventListener = manager.eventListeners.get(id);
            if (eventListener == null)
                return false;
            // If pending (advanced) events return immediately
            if (manager.layerMode == LayerMode.ADVANCED && !manager.pendingEvents.isEmpty())
                return manager.isVisibilityEnabled();
            GeoPoint geoPoint = mMap.viewport().fromScreenPoint(tapEvent.getX(), tapEvent.getY());
            return eventListener.onTap(id, geoPoint.getLatitude(), geoPoint.getLongitude());
        } else if (g instanceof Gesture.LongPress) {
            if (!contains(tapEvent.getX(), tapEvent.getY()))
                return false;
            OverlayEventListener eventListener = manager.eventListeners.get(id);
            if (eventListener == null)
                return false;
            // If pending (advanced) events return immediately
            if (manager.layerMode == LayerMode.ADVANCED && !manager.pendingEvents.isEmpty())
                return manager.isVisibilityEnabled();
            GeoPoint geoPoint = mMap.viewport().fromScreenPoint(tapEvent.getX(), tapEvent.getY());
            return eventListener.onLongPress(id, geoPoint.getLatitude(), geoPoint.getLongitude());
        }
        return false;
    }
}
