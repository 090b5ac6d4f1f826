/*
 * Clusters a group's items by placing them in square pixel cells at the given zoom, with one
 * cluster per occupied cell. Clusters below the minimum size are split back into single-item
 * clusters, and each multi-item cluster is placed at its center. Above maxClusterZoom, every item
 * becomes its own cluster.
 */
package com.daltelin.overlay.gl;

import com.daltelin.overlay.api.ClusterItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.oscim.core.MercatorProjection;
import org.oscim.core.Tile;

class GridCluster extends ClusterGroup {

    GridCluster(OverlayManager owner, ClusterItem clusterItem, long id) {
        super(owner, clusterItem, id);
    }

    /**
     * Row-major cell index. With size 21, x=3.4 and y=7.9 give 21*3+7 = 70, so points in the same
     * cell share a key.
     */
    private static long gridKey(long size, double x, double y) {
        long stride = (long) (size * Math.floor(x) + Math.floor(y));
        return stride;
    }

    @Override
    List<MarkerCluster> buildClusters(int zoom) {
        List<MarkerCluster> clusters = new ArrayList<>();
        // Returns early, so the min-size and center steps below skip these single-item clusters.
        if (zoom > clusterItem.maxClusterZoom) {
            for (OverlayMarkerItem markerItem : clusterItems) {
                MarkerCluster cluster = new MarkerCluster(markerItem.getPoint());
                cluster.items.add(markerItem);
                clusters.add(cluster);
            }
            return clusters;
        } else {
            // The cell side is 100/256 of a tile in pixels. With 256-pixel tiles that is 100, and
            // at zoom 3 the 2048-pixel map gives ceil(2048/100) = 21 cells per row.
            double mapSize = Tile.SIZE * Math.pow(2, zoom);
            double gridSize = (int) (Tile.SIZE * 100 / 256.0);
            long size = (long) Math.ceil(mapSize / gridSize);
            Map<Long, MarkerCluster> grid = new HashMap<>();
            for (OverlayMarkerItem markerItem : clusterItems) {
                long mapSizePixels = MercatorProjection.getMapSize((byte) zoom);
                // Pixel coordinates divided by the cell side, so their integer parts are the
                // column and row.
                double pixelX = MercatorProjection.longitudeToPixelX(markerItem.getPoint().getLongitude(), mapSizePixels) / gridSize;
                double pixelY = MercatorProjection.latitudeToPixelY(markerItem.getPoint().getLatitude(), mapSizePixels) / gridSize;
                long key = gridKey(size, pixelX, pixelY);
                MarkerCluster cluster = grid.get(key);
                if (cluster == null) {
                    cluster = new MarkerCluster();
                    grid.put(key, cluster);
                    clusters.add(cluster);
                }
                cluster.items.add(markerItem);
            }
        }
        // Discard small clusters
        if (clusterItem.minClusterSize > 1) {
            ListIterator<MarkerCluster> iter = clusters.listIterator();
            while (iter.hasNext()) {
                MarkerCluster markerCluster = iter.next();
                if (!meetsMinSize(markerCluster)) {
                    iter.remove();
                    for (OverlayMarkerItem item : markerCluster.items) {
                        MarkerCluster newCluster = new MarkerCluster(item.getPoint());
                        newCluster.items.add(item);
                        iter.add(newCluster);
                    }
                }
            }
        }
        // Set center
        for (MarkerCluster markerCluster : clusters) {
            // A single-item cluster sits exactly on its item.
            if (markerCluster.items.size() == 1) {
                markerCluster.position = markerCluster.items.get(0).getPoint();
            } else {
                markerCluster.position = markerCluster.getCenter();
            }
        }
        return clusters;
    }
}
