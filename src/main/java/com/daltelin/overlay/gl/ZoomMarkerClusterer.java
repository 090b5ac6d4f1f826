/*
 * Groups the marker items into clusters for a zoom level by greedy distance. The first pending
 * item seeds a cluster and absorbs every other pending item within a zoom-dependent ground
 * distance of that seed. The pending list is state shared by buildClusters and createCluster and
 * shrinks as items are claimed, so each item lands in one cluster. Above the configured maximum
 * cluster zoom, every item stands alone; clusters that fail the minimum size check are broken back
 * into single-item clusters.
 */
package com.daltelin.overlay.gl;

import com.daltelin.core.DistanceCalc;
import com.daltelin.core.DistancePlaneProjection;
import com.daltelin.overlay.api.ClusterItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import org.oscim.core.MercatorProjection;
import org.oscim.core.Tile;
import org.oscim.layers.marker.MarkerItem;

class ZoomMarkerClusterer extends ClusterGroup {

    private static final DistanceCalc distanceCalc = new DistancePlaneProjection();
    /**
     * Items not yet claimed by a cluster. It is reset by each buildClusters call and consumed by
     * createCluster.
     */
    private List<OverlayMarkerItem> pending;

    private MarkerCluster createCluster(OverlayMarkerItem start, int zoom) {
        MarkerCluster mapCl = new MarkerCluster(start.getPoint());
        mapCl.items.add(start);
        pending.remove(start);

        // The cluster radius is 100 pixels for a 256-pixel tile and scales with tile size. For
        // example, a 512-pixel tile gives 200.
        int sizePx = (int) ((Tile.SIZE * 100) / 256.0);
        long mapSize = MercatorProjection.getMapSize((byte) zoom);
        // Converts the pixel radius to ground distance using the resolution at the seed's latitude
        // for this zoom's map size.
        double gridSize = sizePx * MercatorProjection.groundResolution(mapCl.position.getLatitude(), mapSize);
        for (Iterator<OverlayMarkerItem> iterator = pending.iterator(); iterator.hasNext(); ) {
            MarkerItem marker = iterator.next();
            double distance = distanceCalc.calcDist(mapCl.position.getLatitude(), mapCl.position.getLongitude(),
                    marker.getPoint().getLatitude(), marker.getPoint().getLongitude());
            // Distance is measured from the seed position only, not from a running center, so
            // which items group together depends on their order in the list.
            if (distance <= gridSize) {
                mapCl.items.add((OverlayMarkerItem) marker);
                iterator.remove();
            }
        }
        return mapCl;
    }

    @Override
    List<MarkerCluster> buildClusters(int zoom) {
        List<MarkerCluster> list = new ArrayList<>();
        // Render individually if above maxZoom
        if (zoom > clusterItem.maxClusterZoom) {
            for (OverlayMarkerItem object : clusterItems) {
                MarkerCluster mapCl = new MarkerCluster(object.getPoint());
                mapCl.items.add(object);
                list.add(mapCl);
            }
            return list;
        }
        // Build clusters
        pending = new ArrayList<>(clusterItems);
        // Each call removes at least its seed from pending, so the loop ends after at most one
        // pass per item.
        while (!pending.isEmpty())
            list.add(createCluster(pending.get(0), zoom));
        // Split clusters with less than minimum size
        if (clusterItem.minClusterSize > 1) {
            for (ListIterator<MarkerCluster> iterator = list.listIterator(); iterator.hasNext(); ) {
                MarkerCluster mapCl = iterator.next();
                // An undersized cluster is replaced in place by one cluster per item.
                // ListIterator.add inserts before the cursor, so the new singles are not visited
                // again by this loop.
                if (!meetsMinSize(mapCl)) {
                    iterator.remove();
                    // Split into singles
                    for (OverlayMarkerItem object : mapCl.items) {
                        mapCl = new MarkerCluster(object.getPoint());
                        mapCl.items.add(object);
                        iterator.add(mapCl);
                    }
                }
            }
        }
        return list;
    }

    ZoomMarkerClusterer(OverlayManager overlayManager, ClusterItem cluster, long id) {
        super(overlayManager, cluster, id);
    }
}
