/*
 * Full controller contract. Each overlay* call adds a cluster, line, point set or polygon to a
 * group and returns a long id. The id-only operations of the parent interface and
 * setOverlayEventListener then take that id. Every add also has an overload that takes the id
 * explicitly.
 */
package com.daltelin.overlay.api;

import com.daltelin.map.api.Group;

import java.util.List;

public interface IOverlayController extends IDefaultOverlayController {
    void drawItemLast(ExtendedOverlayItem extendedItem, Group group);

    void drawItemsLast(List<ExtendedOverlayItem> items, Group group);

    /**
     * In the overloads without an id the implementation picks one; OverlayLibrary passes
     * Long.MIN_VALUE for this.
     */
    long overlayCluster(ClusterItem clusterItem, Group group);

    long overlayCluster(ClusterItem clusterItem, Group group, long overlayId);

    long overlayLine(List<double[]> coords, OverlayStyle overlayStyle, Group group);

    long overlayLine(List<double[]> coords, OverlayStyle overlayStyle, Group group, long overlayId);

    long overlayPoint(ExtendedOverlayItem overlayItem, Group group);

    long overlayPoint(ExtendedOverlayItem overlayItem, Group group, long overlayId);

    long overlayPoints(List<ExtendedOverlayItem> overlayItems, Group group);

    long overlayPoints(List<ExtendedOverlayItem> overlayItems, Group group, long overlayId);

    long overlayPolygon(List<double[]> coords, OverlayStyle overlayStyle, Group group);

    long overlayPolygon(List<double[]> coords, OverlayStyle overlayStyle, Group group, long overlayId);

    void removeOverlayItem(ExtendedOverlayItem extendedItem);

    void removeOverlayItems(List<ExtendedOverlayItem> items);

    /**
     * Returns the controller so calls can be chained.
     */
    IOverlayController setBubbleVisible(ExtendedOverlayItem extendedItem, boolean visible);

    IOverlayController setOverlayEventListener(long overlayId, OverlayEventListener eventListener);

    boolean toggleBubble(ExtendedOverlayItem extendedItem);
}
