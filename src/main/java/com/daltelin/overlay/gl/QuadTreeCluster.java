/*
 * Clusters a group's items with a greedy pass over a point quad tree. Each item not yet handled
 * seeds a cluster and searches a square around itself. A neighbour joins the seed's cluster unless
 * it is already strictly closer to an earlier seed. The add and remove overrides keep the tree in
 * step with the member set, and they and the build all lock on the tree. Small clusters are then
 * split into single-item ones; above maxClusterZoom every item is its own cluster.
 */
package com.daltelin.overlay.gl;

import com.daltelin.map.gl.Bounds;
import com.daltelin.map.gl.PointQuadTree;
import com.daltelin.overlay.api.ClusterItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

import org.oscim.core.Point;
import org.oscim.core.Tile;

class QuadTreeCluster extends ClusterGroup {

    /**
     * Spans 0 to 1 on both axes, so searches use toPoint values in that unit space.
     */
    private final PointQuadTree<OverlayMarkerItem> quadTree = new PointQuadTree<>(0, 1, 0, 1);

    QuadTreeCluster(OverlayManager owner, ClusterItem clusterItem, long id) {
        super(owner, clusterItem, id);
    }

    @Override
    List<MarkerCluster> buildClusters(int zoom) {
        List<MarkerCluster> clusters = new ArrayList<>();
        if (zoom > clusterItem.maxClusterZoom) {
            for (OverlayMarkerItem markerItem : clusterItems) {
                MarkerCluster cluster = new MarkerCluster(markerItem.getPoint());
                cluster.items.add(markerItem);
                clusters.add(cluster);
            }
            return clusters;
        } else {
            // The same cell width GridCluster uses, as a fraction of the whole map. With 256-pixel
            // tiles it is 100/256 ≈ 0.39 at zoom 0 and 100/1024 ≈ 0.098 at zoom 2.
            double distance = (int) (Tile.SIZE * 100 / 256.0) / Math.pow(2, zoom) / Tile.SIZE;
            Set<OverlayMarkerItem> done = new HashSet<>();
            Map<OverlayMarkerItem, Double> distances = new HashMap<>();
            Map<OverlayMarkerItem, MarkerCluster> parents = new HashMap<>();
            // Holds the tree lock so addClusterItem and removeClusterItem cannot change the tree
            // or member set during the pass.
            synchronized (quadTree) {
                for (OverlayMarkerItem markerItem : clusterItems) {
                    // An item already claimed by an earlier seed never seeds a cluster itself.
                    if (done.contains(markerItem))
                        continue;
                    Bounds bounds = boundsAround(markerItem.toPoint(), distance);
                    Collection<OverlayMarkerItem> closeItems = quadTree.search(bounds);
                    // A single hit is the item itself, so it forms a lone cluster at distance 0.
                    if (closeItems.size() == 1) {
                        MarkerCluster cluster = new MarkerCluster(markerItem.getPoint());
                        cluster.items.add(markerItem);
                        clusters.add(cluster);
                        done.add(markerItem);
                        distances.put(markerItem, 0D);
                        continue;
                    }
                    // The cluster sits at the seed's point, since no center step runs here, unlike
                    // in GridCluster.
                    MarkerCluster parent = new MarkerCluster(markerItem.getPoint());
                    clusters.add(parent);
                    for (OverlayMarkerItem closeItem : closeItems) {
                        // Squared distances to the seed are compared. An item stays with its old
                        // cluster only when that seed is strictly closer; on a tie it moves to the
                        // newer seed.
                        Double currentDist = distances.get(closeItem);
                        double newDist = squaredDistance(closeItem.toPoint(), markerItem.toPoint());
                        if (currentDist == null) {
                            distances.put(closeItem, newDist);
                            parent.items.add(closeItem);
                            parents.put(closeItem, parent);
                        } else if (currentDist < newDist) {
                            // Already in cluster closer to another marker
                        } else {
                            distances.put(closeItem, newDist);
                            parent.items.add(closeItem);
                            MarkerCluster oldParent = parents.get(closeItem);
                            oldParent.items.remove(closeItem);
                            parents.put(closeItem, parent);
                        }
                    }
                    // Every nearby item is marked done, including any that stayed with another
                    // cluster.
                    done.addAll(closeItems);
                }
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
        return clusters;
    }

    /**
     * A square with sides of length distance, centered on the point, reaching half the distance
     * each way.
     */
    private Bounds boundsAround(Point xy, double distance) {
        double minx = xy.x - distance / 2;
        double maxx = xy.x + distance / 2;
        double miny = xy.y - distance / 2;
        double maxy = xy.y + distance / 2;
        return new Bounds(minx, maxx, miny, maxy);
    }

    /**
     * Squared distance avoids a square root, because the values are only compared.
     */
    private double squaredDistance(Point p1, Point p2) {
        double dx = p1.x - p2.x;
        double dy = p1.y - p2.y;
        return dx * dx + dy * dy;
    }

    @Override
    void addClusterItem(OverlayMarkerItem clusterItem) {
        // The member set and the tree change under one lock, so a build running at the same time
        // never sees them disagree.
        synchronized (quadTree) {
            super.addClusterItem(clusterItem);
            quadTree.add(clusterItem);
        }
    }

    @Override
    void removeClusterItem(OverlayMarkerItem clusterItem) {
        synchronized (quadTree) {
            super.removeClusterItem(clusterItem);
            quadTree.remove(clusterItem);
        }
    }
}
