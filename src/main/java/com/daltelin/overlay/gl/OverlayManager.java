/*
 * Keeps overlays on the MapLibrary map. Markers go into one shared cluster layer, which is found
 * by scanning the layers from the top or else created in the MARKERS group. Circles, polylines,
 * paths and polygons each get their own layer, tagged with an overlay id. That id is either the
 * one passed in or, when Long.MIN_VALUE is passed, one taken from
 * DefaultOverlayItem.getSafeOverlayId. It keys eventListeners and is how the removal methods find
 * layers and markers. The bubble methods find an OverlayMarkerItem by item equality, change its
 * symbol and then update the cluster layer. The lookup, bubble and removal methods log exceptions
 * instead of throwing them.
 */
package com.daltelin.overlay.gl;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.daltelin.core.CoreUtils;
import com.daltelin.core.IResourceProxy;
import com.daltelin.core.ResourceManager;
import com.daltelin.core.ResourceProxyImpl;
import com.daltelin.core.TextUtils;
import com.daltelin.map.api.Group;
import com.daltelin.map.gl.MapLibrary;
import com.daltelin.overlay.api.ClusterItem;
import com.daltelin.overlay.api.DefaultOverlayItem;
import com.daltelin.overlay.api.ExtendedOverlayItem;
import com.daltelin.overlay.api.LayerMode;
import com.daltelin.overlay.api.OverlayEventListener;
import com.daltelin.overlay.api.OverlayListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.oscim.core.GeoPoint;
import org.oscim.layers.Layer;
import org.oscim.layers.marker.MarkerInterface;
import org.oscim.layers.vector.geometries.CircleDrawable;
import org.oscim.layers.vector.geometries.PolygonDrawable;
import org.oscim.layers.vector.geometries.Style;
import org.oscim.map.Layers;

class OverlayManager {

    /**
     * Shared with OverlayMarkerItem, which logs its reflection failures here.
     */
    static final Logger LOG = Logger.getLogger(OverlayManager.class.getPackage().getName());

    /**
     * Held weakly so the manager does not keep the activity reachable; the constructor and
     * createBubbleBitmap read it through get().
     */
    final WeakReference<Activity> activityRef;
    /**
     * One listener per overlay id, read by OverlayMarkerItem on tap and long press; put replaces
     * an earlier listener for the same id, and removal of the overlay drops the entry.
     */
    final Map<Long, OverlayEventListener> eventListeners = new HashMap<>();
    final MapLibrary mapLibrary;
    final IResourceProxy resourceProxy;
    final ResourceManager resourceManager;
    /**
     * Filled by OverlayMarkerItem in ADVANCED mode instead of calling the listener at once;
     * nothing here dispatches them, hasPendingEvents only reports whether any wait.
     */
    final List<PendingOverlayEvent> pendingEvents = new ArrayList<>();
    /**
     * Decides whether the cluster layer's sublayers are enabled and whether marker events are
     * queued rather than delivered directly.
     */
    LayerMode layerMode = LayerMode.NORMAL;
    private final LayerPicker bubbleController;
    /**
     * Copy-on-write so notifyBubblesHidden can iterate while listeners are added or removed.
     */
    private final List<OverlayListener> overlayListeners = new CopyOnWriteArrayList<>();

    OverlayManager(Activity activity, MapLibrary mapLibrary) {
        activityRef = new WeakReference<>(activity);
        this.mapLibrary = mapLibrary;
        resourceProxy = new ResourceProxyImpl(ResourceProxy.class, activityRef.get());
        resourceManager = new ResourceManager(resourceProxy, ResourceProxy.bitmap.values().length + ResourceProxy.svg.values().length);
        // The picker gets this manager; isVisibilityEnabled asks it for its result.
        bubbleController = new LayerPicker(this);
    }

    void addOverlayListener(OverlayListener listener) {
        // Null and duplicate listeners are rejected, so each registered listener is notified once
        // per event.
        if (listener == null)
            throw new IllegalArgumentException("listener must not be null");
        if (overlayListeners.contains(listener))
            throw new IllegalArgumentException("listener is already registered: " + listener);
        overlayListeners.add(listener);
    }

    /**
     * Returns the topmost ClusterLayer, scanning from the end of the layer list. If none is found,
     * including when the scan throws, a new one is created and added at the MARKERS group index,
     * with sublayers enabled only in ADVANCED mode. Any bubble or marker method called on a map
     * without a cluster layer therefore creates one.
     */
    private ClusterLayer getClusterLayer() {
        Layers layers = mapLibrary.getLayers();
        ClusterLayer clusterLayer = null;
        try {
            for (int i = layers.size() - 1; i >= 0; i--) {
                Layer layer = layers.get(i);
                if (layer instanceof ClusterLayer) {
                    clusterLayer = (ClusterLayer) layer;
                    break;
                }
            }
        } catch (Exception e) {
            LOG.log(Level.SEVERE, e.getMessage(), e);
        }
        if (clusterLayer == null) {
            clusterLayer = new ClusterLayer(this);
            clusterLayer.setLayersEnabled(layerMode == LayerMode.ADVANCED);
            layers.add(clusterLayer, Group.MARKERS.ordinal());
        }
        return clusterLayer;
    }

    private void notifyBubblesHidden() {
        for (OverlayListener listener : overlayListeners) {
            listener.bubblesHidden();
        }
    }

    /**
     * removeItem catches its own failures, so the outer catch only sees errors from iterating the
     * list itself, such as a null list.
     */
    void removeItems(List<ExtendedOverlayItem> items) {
        try {
            for (ExtendedOverlayItem item : items) {
                removeItem(item);
            }
        } catch (Exception e) {
            LOG.log(Level.SEVERE, e.getMessage(), e);
        }
    }

    /**
     * Mirrors addOverlayListener: removing a listener that is not registered is an error, not a
     * no-op.
     */
    void removeOverlayListener(OverlayListener listener) {
        if (listener == null)
            throw new IllegalArgumentException("listener must not be null");
        if (!overlayListeners.contains(listener))
            throw new IllegalArgumentException("listener is not registered: " + listener);
        overlayListeners.remove(listener);
    }

    /**
     * Walks backwards so that removing a layer does not shift the indices still to be visited. If
     * a removal throws, the loop stops and the listener map is left as it was.
     */
    void clearLayers() {
        try {
            Layers layers = mapLibrary.getLayers();
            for (int i = layers.size() - 1; i >= 0; i--) {
                Layer layer = layers.get(i);
                if (layer instanceof ClusterLayer || layer instanceof PathOverlayLayer || layer instanceof PolylineOverlayLayer
                        || layer instanceof OverlayVectorLayer || layer instanceof IdVectorLayer) {
                    layers.remove(layer);
                }
            }
            eventListeners.clear();
        } catch (Exception e) {
            LOG.log(Level.SEVERE, e.getMessage(), e);
        }
    }

    /**
     * Each id goes through removeOverlayById, which logs its own failures.
     */
    void removeOverlaysById(List<Long> overlayIds) {
        try {
            for (Long id : overlayIds) {
                removeOverlayById(id);
            }
        } catch (Exception e) {
            LOG.log(Level.SEVERE, e.getMessage(), e);
        }
    }

    /**
     * Only the first marker whose item equals the argument is changed; with no match nothing
     * happens and the layer is not updated.
     */
    void setBubbleVisible(ExtendedOverlayItem item, boolean visible) {
        try {
            for (MarkerInterface overlay : getClusterLayer().getItemList()) {
                if (overlay instanceof OverlayMarkerItem) {
                    OverlayMarkerItem itemOverlay = (OverlayMarkerItem) overlay;
                    if (item.equals(itemOverlay.item)) {
                        itemOverlay.setBubbleVisible(visible);
                        getClusterLayer().update();
                        break;
                    }
                }
            }
        } catch (Exception e) {
            LOG.log(Level.SEVERE, e.getMessage(), e);
        }
    }

    /**
     * Returns early when the mode is unchanged, so the cluster layer is not looked up or created.
     * With updateLayersEnabled false only the field changes.
     */
    void setLayerModeInternal(LayerMode layerMode, boolean updateLayersEnabled) {
        if (this.layerMode == layerMode)
            return;

        this.layerMode = layerMode;
        if (updateLayersEnabled) {
            getClusterLayer().setLayersEnabled(layerMode == LayerMode.ADVANCED);
        }
    }

    /**
     * Returns true only when a matching marker now shows its bubble; no match or an exception
     * gives false.
     */
    boolean toggleBubble(ExtendedOverlayItem item) {
        boolean bubbleShown = false;
        try {
            for (MarkerInterface overlay : getClusterLayer().getItemList()) {
                if (overlay instanceof OverlayMarkerItem) {
                    OverlayMarkerItem itemOverlay = (OverlayMarkerItem) overlay;
                    if (item.equals(itemOverlay.item)) {
                        bubbleShown = itemOverlay.toggleBubble();
                        getClusterLayer().update();
                        break;
                    }
                }
            }
        } catch (Exception e) {
            LOG.log(Level.SEVERE, e.getMessage(), e);
        }
        return bubbleShown;
    }

    /**
     * Only the first PathOverlayLayer with this id gets the new GeoPoints; PolylineOverlayLayer
     * overlays take raw coordinate arrays through setPathCoordinates instead.
     */
    void setLinePoints(long overlayId, List<GeoPoint> points) {
        try {
            for (Layer layer : mapLibrary.getLayers()) {
                if (layer instanceof PathOverlayLayer) {
                    PathOverlayLayer path = (PathOverlayLayer) layer;
                    if (path.id == overlayId) {
                        path.setPoints(points);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            LOG.log(Level.SEVERE, e.getMessage(), e);
        }
    }

    /**
     * Same lookup as setLinePoints, but for PolylineOverlayLayer, which takes double arrays.
     */
    void setPathCoordinates(List<double[]> coordinates, long overlayId) {
        try {
            for (Layer layer : mapLibrary.getLayers()) {
                if (layer instanceof PolylineOverlayLayer) {
                    PolylineOverlayLayer path = (PolylineOverlayLayer) layer;
                    if (path.id == overlayId) {
                        path.setPoints(coordinates);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            LOG.log(Level.SEVERE, e.getMessage(), e);
        }
    }

    /**
     * Restores every marker's icon, refreshes every cluster group and then updates the layer once.
     * Listeners are notified outside the try, so they hear about it even when the restore failed.
     */
    void hideAllBubbles() {
        try {
            for (MarkerInterface overlay : getClusterLayer().getItemList()) {
                if (overlay instanceof OverlayMarkerItem) {
                    OverlayMarkerItem itemOverlay = (OverlayMarkerItem) overlay;
                    itemOverlay.restoreIcon();
                }
            }
            for (ClusterGroup clusterGroup : getClusterLayer().getClusters().values()) {
                clusterGroup.refreshItems();
            }
            getClusterLayer().update();
        } catch (Exception e) {
            LOG.log(Level.SEVERE, e.getMessage(), e);
        }
        notifyBubblesHidden();
    }

    /**
     * Same as hideAllBubbles but limited to one overlay id, and it does not notify listeners.
     * OverlayMarkerItem.showBubble calls it before showing its own bubble, so markers sharing an
     * id show at most one bubble through that path.
     */
    void hideBubblesById(long overlayId) {
        try {
            for (MarkerInterface overlay : getClusterLayer().getItemList()) {
                if (overlay instanceof OverlayMarkerItem) {
                    OverlayMarkerItem itemOverlay = (OverlayMarkerItem) overlay;
                    if (overlayId == itemOverlay.overlayId)
                        itemOverlay.restoreIcon();
                }
            }
            for (ClusterGroup clusterGroup : getClusterLayer().getClusters().values()) {
                if (overlayId == clusterGroup.id)
                    clusterGroup.refreshItems();
            }
            getClusterLayer().update();
        } catch (Exception e) {
            LOG.log(Level.SEVERE, e.getMessage(), e);
        }
    }

    /**
     * Reads the state only, with no update; false when no marker matches.
     */
    boolean isBubbleShown(ExtendedOverlayItem item) {
        boolean visible = false;
        try {
            for (MarkerInterface overlay : getClusterLayer().getItemList()) {
                if (overlay instanceof OverlayMarkerItem) {
                    OverlayMarkerItem itemOverlay = (OverlayMarkerItem) overlay;
                    if (item.equals(itemOverlay.item)) {
                        visible = itemOverlay.isBubbleShown();
                        break;
                    }
                }
            }
        } catch (Exception e) {
            LOG.log(Level.SEVERE, e.getMessage(), e);
        }
        return visible;
    }

    /**
     * Long.MIN_VALUE means "allocate an id", so it can never be used as a real id. Each circle
     * gets its own OverlayVectorLayer, updated before it is inserted at the index given by the
     * group's ordinal. The returned id is what removeOverlayById and registerEventListener expect.
     */
    long addCircleWithId(GeoPoint origin, double radiusMeters, int color, Style style, Group layerGroup, long overlayId) {
        if (overlayId == Long.MIN_VALUE)
            overlayId = DefaultOverlayItem.getSafeOverlayId();
        OverlayVectorLayer vectorLayer = new OverlayVectorLayer(mapLibrary.getMap(), overlayId);
        vectorLayer.add(new CircleDrawable(origin, radiusMeters, color, style));
        vectorLayer.update();
        mapLibrary.getLayers().add(vectorLayer, layerGroup.ordinal());
        return overlayId;
    }

    /**
     * The id, possibly Long.MIN_VALUE, goes straight to createCluster, whose return value is the
     * id in use.
     */
    long addClusterItemWithId(ClusterItem clusterItem, long overlayId) {
        return getClusterLayer().createCluster(clusterItem, overlayId);
    }

    /**
     * Builds a PathOverlayLayer from GeoPoints, despite the method's name.
     */
    long addPolylineWithId(List<GeoPoint> coordinates, Style style, Group layerGroup, long overlayId) {
        if (overlayId == Long.MIN_VALUE)
            overlayId = DefaultOverlayItem.getSafeOverlayId();
        PathOverlayLayer pathLayer = new PathOverlayLayer(this, style, overlayId);
        pathLayer.setPoints(coordinates);
        pathLayer.update();
        mapLibrary.getLayers().add(pathLayer, layerGroup.ordinal());
        return overlayId;
    }

    /**
     * Builds a PolylineOverlayLayer from double-array coordinates.
     */
    long addPathWithId(List<double[]> coordinates, Style style, Group layerGroup, long overlayId) {
        if (overlayId == Long.MIN_VALUE)
            overlayId = DefaultOverlayItem.getSafeOverlayId();
        PolylineOverlayLayer polylineLayer = new PolylineOverlayLayer(this, style, overlayId);
        polylineLayer.setPoints(coordinates);
        polylineLayer.update();
        mapLibrary.getLayers().add(polylineLayer, layerGroup.ordinal());
        return overlayId;
    }

    /**
     * Unlike shapes, a marker gets no layer of its own; it joins the shared cluster layer and is
     * found later by its overlayId.
     */
    long addMarkerWithId(ExtendedOverlayItem marker, long overlayId) {
        if (overlayId == Long.MIN_VALUE)
            overlayId = DefaultOverlayItem.getSafeOverlayId();
        OverlayMarkerItem markerItem = new OverlayMarkerItem(this, marker, overlayId);
        getClusterLayer().addItem(markerItem);
        return overlayId;
    }

    /**
     * All markers share one id, so removeOverlayById removes them together and one registered
     * listener serves them all.
     */
    long addMarkersWithId(List<ExtendedOverlayItem> markers, long overlayId) {
        if (overlayId == Long.MIN_VALUE)
            overlayId = DefaultOverlayItem.getSafeOverlayId();
        List<MarkerInterface> markerItems = new ArrayList<>(markers.size());
        for (ExtendedOverlayItem marker : markers) {
            markerItems.add(new OverlayMarkerItem(this, marker, overlayId));
        }
        getClusterLayer().addItems(markerItems);
        return overlayId;
    }

    long addPolygonWithId(List<GeoPoint> coordinates, Style style, Group layerGroup, long overlayId) {
        if (overlayId == Long.MIN_VALUE)
            overlayId = DefaultOverlayItem.getSafeOverlayId();
        IdVectorLayer polygonLayer = new IdVectorLayer(mapLibrary.getMap(), overlayId);
        polygonLayer.add(new PolygonDrawable(coordinates, style));
        polygonLayer.update();
        mapLibrary.getLayers().add(polygonLayer, layerGroup.ordinal());
        return overlayId;
    }

    /**
     * Same as addPolygonWithId but with raw coordinate arrays through PolygonOverlayDrawable.
     */
    long addPolygonCoordsWithId(List<double[]> coordinates, Style style, Group layerGroup, long overlayId) {
        if (overlayId == Long.MIN_VALUE)
            overlayId = DefaultOverlayItem.getSafeOverlayId();
        IdVectorLayer polygonLayer = new IdVectorLayer(mapLibrary.getMap(), overlayId);
        polygonLayer.add(new PolygonOverlayDrawable(coordinates, style));
        polygonLayer.update();
        mapLibrary.getLayers().add(polygonLayer, layerGroup.ordinal());
        return overlayId;
    }

    /**
     * The short forms pass Long.MIN_VALUE so that a fresh id is allocated and returned.
     */
    long addCircle(GeoPoint origin, double radiusMeters, int color, Style style, Group layerGroup) {
        return addCircleWithId(origin, radiusMeters, color, style, layerGroup, Long.MIN_VALUE);
    }

    long addClusterItem(ClusterItem clusterItem) {
        return addClusterItemWithId(clusterItem, Long.MIN_VALUE);
    }

    long addPolyline(List<GeoPoint> coordinates, Style style, Group layerGroup) {
        return addPolylineWithId(coordinates, style, layerGroup, Long.MIN_VALUE);
    }

    long addMarker(ExtendedOverlayItem marker) {
        return addMarkerWithId(marker, Long.MIN_VALUE);
    }

    long addMarkers(List<ExtendedOverlayItem> markers) {
        return addMarkersWithId(markers, Long.MIN_VALUE);
    }

    long addPolygon(List<GeoPoint> coordinates, Style style, Group layerGroup) {
        return addPolygonWithId(coordinates, style, layerGroup, Long.MIN_VALUE);
    }

    /**
     * A bitmap already cached on the item is returned as is. Otherwise the method stacks the
     * bubble layout above the centred marker image and renders the stack to a bitmap. The
     * background depends on bubbleType, and a type outside the four cases leaves it null. Title,
     * description and sub-description are shown only when they are non-empty.
     */
    Bitmap createBubbleBitmap(ExtendedOverlayItem item) {
        if (item.bubble != null)
            return item.bubble;

        BubbleLayout bubbleLayout = new BubbleLayout(activityRef.get().getApplicationContext(), item.bubbleType, item.bubbleBackgroundColor, item.bubbleTextColor);
        Drawable drawable = null;
        switch (item.bubbleType) {
            case BUBBLE_1:
                drawable = resourceManager.getDrawable(ResourceProxy.bitmap.overlay_bubble1);
                break;
            case BUBBLE_2:
                drawable = resourceManager.getDrawable(ResourceProxy.bitmap.overlay_bubble2);
                break;
            case BUBBLE_3:
                drawable = resourceManager.getDrawable(ResourceProxy.bitmap.overlay_bubble3);
                break;
            case BUBBLE_4:
                drawable = resourceManager.getDrawable(ResourceProxy.bitmap.overlay_bubble4);
                break;
        }
        bubbleLayout.setBackground(drawable);
        if (item.image != null) {
            bubbleLayout.icon.setVisibility(View.VISIBLE);
            bubbleLayout.icon.setImageDrawable(item.image);
        }
        if (!TextUtils.isEmpty(item.title)) {
            bubbleLayout.title.setVisibility(View.VISIBLE);
            // Text is escaped but for its <br> line breaks, then run through Html.fromHtml to turn
            // entities back into plain text and <br> into line breaks.
            String title = TextUtils.simpleXMLEscape(item.title);
            bubbleLayout.title.setText((Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(title, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(title)).toString());
        }
        if (!TextUtils.isEmpty(item.description)) {
            bubbleLayout.description.setVisibility(View.VISIBLE);
            String description = TextUtils.simpleXMLEscape(item.description);
            bubbleLayout.description.setText((Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(description, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(description)).toString());
        }
        if (!TextUtils.isEmpty(item.subDescription)) {
            bubbleLayout.subDescription.setVisibility(View.VISIBLE);
            String subDescription = TextUtils.simpleXMLEscape(item.subDescription);
            bubbleLayout.subDescription.setText((Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(subDescription, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(subDescription)).toString());
        }

        LinearLayout ll = new LinearLayout(activityRef.get().getApplicationContext());
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.addView(bubbleLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        ImageView im = new ImageView(activityRef.get().getApplicationContext());
        im.setImageBitmap(item.marker);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        ll.addView(im, params);
        // The last argument is the marker width's parity, for example 1 for a 31 px marker and 0
        // for one 32 px wide.
        return CoreUtils.viewToBitmap(activityRef.get().getApplicationContext().getResources(), ll, item.marker.getWidth() % 2);
    }

    /**
     * Walks the layers backwards and does not stop at the first match, so every layer with the id
     * is removed. In the cluster layer it removes the cluster group with the id and, in a second
     * backward loop, each marker with the id, so removals do not skip entries. Other layers go
     * when LayerOwnership matches, which also covers GroupLayerImpl. Removing a listener that is
     * not there is harmless.
     */
    void removeOverlayById(long overlayId) {
        try {
            Layers layers = mapLibrary.getLayers();
            for (int i = layers.size() - 1; i >= 0; i--) {
                Layer layer = layers.get(i);
                if (layer instanceof ClusterLayer) {
                    ClusterLayer clusterLayer = (ClusterLayer) layer;
                    if (clusterLayer.removeCluster(overlayId)) {
                        eventListeners.remove(overlayId);
                    }
                    List<MarkerInterface> markers = clusterLayer.getItemList();
                    for (int j = markers.size() - 1; j >= 0; j--) {
                        MarkerInterface markerItem = markers.get(j);
                        if (markerItem instanceof OverlayMarkerItem) {
                            OverlayMarkerItem overlayMarkerItem = (OverlayMarkerItem) markerItem;
                            if (overlayId == overlayMarkerItem.overlayId) {
                                clusterLayer.removeItem(overlayMarkerItem);
                                eventListeners.remove(overlayId);
                            }
                        }
                    }
                } else if (LayerOwnership.owns(layer, overlayId)) {
                    layers.remove(layer);
                    eventListeners.remove(overlayId);
                }
            }
        } catch (Exception e) {
            LOG.log(Level.SEVERE, e.getMessage(), e);
        }
    }

    /**
     * removeOverlayItem reports the item's overlay id. The listener is dropped only when the
     * cluster layer no longer reports that id, so overlays whose cluster still exists keep their
     * listener.
     */
    void removeItem(ExtendedOverlayItem item) {
        try {
            long overlayId = getClusterLayer().removeOverlayItem(item);
            if (!getClusterLayer().hasClusterId(overlayId))
                eventListeners.remove(overlayId);
        } catch (Exception e) {
            LOG.log(Level.SEVERE, e.getMessage(), e);
        }
    }

    void setLayerMode(LayerMode layerMode) {
        setLayerModeInternal(layerMode, true);
    }

    /**
     * May be called before the overlay exists, since the map is only read when an event arrives.
     */
    void registerEventListener(long overlayId, OverlayEventListener listener) {
        eventListeners.put(overlayId, listener);
    }

    boolean isVisibilityEnabled() {
        return bubbleController.showPicker();
    }

    LayerMode getLayerMode() {
        return layerMode;
    }

    boolean hasPendingEvents() {
        return !pendingEvents.isEmpty();
    }
}
