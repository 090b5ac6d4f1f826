/*
 * A marker layer that shows each cluster group's current cluster markers in one item list
 * alongside plain markers. Groups are created by id through createCluster. A clusterable item
 * whose overlayId matches a group goes into that group; other items go straight into the list.
 * Every change follows the same order: remove the group's visible cluster markers, change the
 * group, call updateZoom, add the new visible markers, reset the remembered zoom, then populate.
 * onMapEvent repeats this for every group when the zoom changes, and all entry points synchronize
 * on the layer.
 */
package com.daltelin.overlay.gl;

import com.daltelin.map.gl.ItemizedLayerImpl;
import com.daltelin.overlay.api.ClusterItem;
import com.daltelin.overlay.api.DefaultOverlayItem;
import com.daltelin.overlay.api.ExtendedOverlayItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.oscim.core.MapPosition;
import org.oscim.event.Event;
import org.oscim.layers.marker.MarkerInterface;
import org.oscim.map.Map;

class ClusterLayer extends ItemizedLayerImpl implements Map.UpdateListener {

    /**
     * Groups keyed by their id, which is also the overlayId their member items carry.
     */
    private final java.util.Map<Long, ClusterGroup> clusters;
    private final OverlayManager owner;
    /**
     * The zoom of the last rebuild. A value of -1 makes the next position event rebuild even when
     * the zoom has not changed.
     */
    private int lastZoom;

    ClusterLayer(OverlayManager owner) {
        super(owner.mapLibrary.getMap());
        this.clusters = new HashMap<>();
        this.owner = owner;
        this.lastZoom = -1;
    }

    /**
     * Checks group ids first, then the overlayId of every plain marker in the list, so an id
     * counts as used if it appears in either place.
     */
    synchronized boolean hasClusterId(long location) {
        for (ClusterGroup clusterGroup : clusters.values()) {
            if (location == clusterGroup.id)
                return true;
        }
        for (MarkerInterface item : mItemList) {
            if (item instanceof OverlayMarkerItem) {
                OverlayMarkerItem markerItem = (OverlayMarkerItem) item;
                if (location == markerItem.overlayId)
                    return true;
            }
        }
        return false;
    }

    @Override
    public synchronized boolean addItem(MarkerInterface item) {
        // Every item passed here must be an OverlayMarkerItem, or the cast throws.
        OverlayMarkerItem markerItem = (OverlayMarkerItem) item;
        ClusterGroup clusterGroup = clusters.get(markerItem.overlayId);
        if (markerItem.item.clusterable && clusterGroup != null) {
            // The old cluster markers must leave the list first, because updateZoom replaces
            // visibleClusters with a new list and stale markers would otherwise stay.
            for (MarkerCluster markerCluster : clusterGroup.visibleClusters) {
                mItemList.remove(markerCluster.item);
            }
            clusterGroup.addClusterItem(markerItem);
            clusterGroup.updateZoom(owner.mapLibrary.getZoomLevel());
            for (MarkerCluster markerCluster : clusterGroup.visibleClusters) {
                mItemList.add(markerCluster.item);
            }
            // Clusters were already refreshed at the current zoom, but the reset makes the next
            // position event rebuild anyway.
            resetZoom();
            populate();
            return true;
        } else {
            // Items that are not clusterable, or that have no group, go to the base layer as
            // ordinary markers.
            return super.addItem(item);
        }
    }

    @Override
    public synchronized boolean addItems(Collection<MarkerInterface> items) {
        // An empty collection changes nothing and returns false.
        if (items.isEmpty())
            return false;
        // Expect same group for bulk insert
        long overlayId = ((OverlayMarkerItem) items.iterator().next()).overlayId;
        // Only the first item's group is looked up, and every clusterable item in the batch is
        // added to that group.
        ClusterGroup clusterGroup = clusters.get(overlayId);
        if (clusterGroup != null) {
            for (MarkerCluster markerCluster : clusterGroup.visibleClusters) {
                mItemList.remove(markerCluster.item);
            }
        }
        List<MarkerInterface> nonClusteredItems = new ArrayList<MarkerInterface>();
        for (MarkerInterface item : items) {
            OverlayMarkerItem markerItem = (OverlayMarkerItem) item;
            if (markerItem.item.clusterable && clusterGroup != null) { // Cluster
                // Each add clears the group cache, but clusters are built only once, by the single
                // updateZoom after the loop.
                clusterGroup.addClusterItem(markerItem);
            } else { // Not clusterable
                nonClusteredItems.add(markerItem);
            }
        }
        if (clusterGroup != null) {
            clusterGroup.updateZoom(owner.mapLibrary.getZoomLevel());
            for (MarkerCluster markerCluster : clusterGroup.visibleClusters) {
                mItemList.add(markerCluster.item);
            }
            resetZoom();
        }
        if (!nonClusteredItems.isEmpty())
            mItemList.addAll(nonClusteredItems);
        populate();
        return true;
    }

    synchronized long createCluster(ClusterItem clusterItem, long location) {
        // Long.MIN_VALUE asks for a generated id. Any other value is used as given and replaces
        // any existing group with that id.
        if (location == Long.MIN_VALUE)
            location = DefaultOverlayItem.getSafeOverlayId();
        ClusterGroup clusterGroup;
        // GRID and RADIUS pick their own clusterers; every other type falls back to the quad-tree
        // one.
        switch (clusterItem.type) {
            case GRID:
                clusterGroup = new GridCluster(owner, clusterItem, location);
                break;
            case RADIUS:
                clusterGroup = new ZoomMarkerClusterer(owner, clusterItem, location);
                break;
            default:
                clusterGroup = new QuadTreeCluster(owner, clusterItem, location);
                break;
        }
        clusters.put(location, clusterGroup);
        return location;
    }

    synchronized boolean removeCluster(long location) {
        // Only the group's visible cluster markers are removed; nothing else in the item list is
        // touched.
        ClusterGroup clusterGroup = clusters.remove(location);
        if (clusterGroup != null) {
            for (MarkerCluster markerCluster : clusterGroup.visibleClusters) {
                mItemList.remove(markerCluster.item);
            }
            populate();
            return true;
        }
        return false;
    }

    /**
     * Returns the group id or overlayId of the last match, or Long.MIN_VALUE when nothing equals
     * the given item. populate runs only when there is a match.
     */
    synchronized long removeOverlayItem(ExtendedOverlayItem item) {
        long overlayId = Long.MIN_VALUE;
        // Clusters
        for (ClusterGroup clusterGroup : clusters.values()) {
            // Iterate over a copy, the group's items are modified while removing
            for (OverlayMarkerItem markerItem : new ArrayList<>(clusterGroup.clusterItems)) {
                // Every group is checked, and each match triggers a full remove, rebuild and
                // re-add for that group.
                if (item.equals(markerItem.item)) {
                    overlayId = clusterGroup.id;
                    for (MarkerCluster markerCluster : clusterGroup.visibleClusters) {
                        mItemList.remove(markerCluster.item);
                    }
                    clusterGroup.removeClusterItem(markerItem);
                    mItemList.remove(markerItem);
                    clusterGroup.updateZoom(owner.mapLibrary.getZoomLevel());
                    for (MarkerCluster markerCluster : clusterGroup.visibleClusters) {
                        mItemList.add(markerCluster.item);
                    }
                    resetZoom();
                }
            }
        }
        // Non-clustered
        for (int i = mItemList.size() - 1; i >= 0; i--) {
            MarkerInterface markerInterface = mItemList.get(i);
            if (markerInterface instanceof OverlayMarkerItem) {
                OverlayMarkerItem markerItem = (OverlayMarkerItem) markerInterface;
                if (item.equals(markerItem.item)) {
                    overlayId = markerItem.overlayId;
                    mItemList.remove(markerItem);
                }
            }
        }
        if (overlayId != Long.MIN_VALUE) {
            populate();
        }
        return overlayId;
    }

    @Override
    public synchronized void onMapEvent(Event e, MapPosition mapPosition) {
        // Only position events matter, and the refresh runs only when the zoom differs from the
        // last one handled.
        if (e != Map.POSITION_EVENT)
            return;
        int zoom = mapPosition.getZoomLevel();
        // onMapEvent is synchronized, so it cannot run at the same time as the synchronized add
        // and remove methods.
        if (zoom != lastZoom) {
            for (ClusterGroup clusterGroup : clusters.values()) {
                for (MarkerCluster markerCluster : clusterGroup.visibleClusters) {
                    mItemList.remove(markerCluster.item);
                }
                clusterGroup.updateZoom(zoom);
                for (MarkerCluster markerCluster : clusterGroup.visibleClusters) {
                    mItemList.add(markerCluster.item);
                }
            }
            // With no groups nothing changed, so the refresh is skipped.
            if (!clusters.isEmpty())
                populate();
            lastZoom = zoom;
        }
    }

    @Override
    public synchronized boolean removeItem(MarkerInterface item) {
        // Same precondition and order of steps as addItem, but the item is taken out of its group
        // instead.
        OverlayMarkerItem markerItem = (OverlayMarkerItem) item;
        ClusterGroup clusterGroup = clusters.get(markerItem.overlayId);
        if (markerItem.item.clusterable && clusterGroup != null) {
            for (MarkerCluster markerCluster : clusterGroup.visibleClusters) {
                mItemList.remove(markerCluster.item);
            }
            clusterGroup.removeClusterItem(markerItem);
            clusterGroup.updateZoom(owner.mapLibrary.getZoomLevel());
            for (MarkerCluster markerCluster : clusterGroup.visibleClusters) {
                mItemList.add(markerCluster.item);
            }
            resetZoom();
            populate();
            return true;
        } else {
            return super.removeItem(item);
        }
    }

    private void resetZoom() {
        lastZoom = -1;
    }

    /**
     * Returns the live map, so callers see and can change the layer's groups directly.
     */
    java.util.Map<Long, ClusterGroup> getClusters() {
        return clusters;
    }
}
