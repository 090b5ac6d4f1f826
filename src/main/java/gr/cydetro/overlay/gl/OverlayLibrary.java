/*
 * Public overlay API for the GL map. Every call is forwarded to one m instance built from the
 * activity and the map library, and that instance is the only state held here. The
 * IOverlayController methods that take an OverlayStyle and double[] points turn them into an oscim
 * Style and, through n.b, into the GeoPoint-based overloads. Their overloads without an overlay id
 * pass Long.MIN_VALUE in its place. Setters return this so that calls can be chained.
 */
package gr.cydetro.overlay.gl;

import android.app.Activity;

import gr.cydetro.map.api.Group;
import gr.cydetro.map.gl.MapLibrary;
import gr.cydetro.overlay.api.ClusterItem;
import gr.cydetro.overlay.api.ExtendedOverlayItem;
import gr.cydetro.overlay.api.IOverlayController;
import gr.cydetro.overlay.api.OverlayEventListener;
import gr.cydetro.overlay.api.OverlayStyle;

import java.util.List;

import org.oscim.core.GeoPoint;
import org.oscim.layers.vector.geometries.Style;

/**
 * Main overlay handling library for GL map
 */
public final class OverlayLibrary implements IOverlayController {

    /**
     * Created once in the constructor and never replaced, so every call on this library reaches
     * the same manager.
     */
    private final m overlayManager;

    public OverlayLibrary(Activity activity, MapLibrary mapLibrary) {
        this.overlayManager = new m(activity, mapLibrary);
    }

    public void addOverlayListener(OverlayListener listener) {
        overlayManager.a(listener);
    }

    public boolean dialogLayers() {
        return overlayManager.b();
    }

    public LayerMode getLayerMode() {
        return overlayManager.e();
    }

    public boolean hasEvents() {
        return overlayManager.f();
    }

    @Override
    public void hideAllBubbles() {
        overlayManager.g();
    }

    public void hideBubbles(long overlayId) {
        overlayManager.h(overlayId);
    }

    public boolean isBubbleVisible(ExtendedOverlayItem extendedOverlayItem) {
        return overlayManager.i(extendedOverlayItem);
    }

    public long overlayCircle(GeoPoint geoPoint, double radius, int segments, Style style, Group group) {
        return overlayManager.j(geoPoint, radius, segments, style, group);
    }

    public long overlayCluster(ClusterItem clusterItem) {
        return overlayManager.l(clusterItem);
    }

    /**
     * Passes Long.MIN_VALUE as the overlay id, as the other id-less IOverlayController overloads
     * do, and continues in the id-taking overload below.
     */
    @Override
    public long overlayLine(List<double[]> points, OverlayStyle overlayStyle, Group group) {
        return overlayLine(points, overlayStyle, group, Long.MIN_VALUE);
    }

    @Override
    public long overlayPoint(ExtendedOverlayItem extendedOverlayItem, Group group) {
        return overlayPoint(extendedOverlayItem, group, Long.MIN_VALUE);
    }

    @Override
    public long overlayPoints(List<ExtendedOverlayItem> overlayItems, Group group) {
        return overlayPoints(overlayItems, group, Long.MIN_VALUE);
    }

    @Override
    public long overlayPolygon(List<double[]> points, OverlayStyle overlayStyle, Group group) {
        return overlayPolygon(points, overlayStyle, group, Long.MIN_VALUE);
    }

    public void removeAllOverlays() {
        overlayManager.w();
    }

    public void removeOverlay(long overlayId) {
        overlayManager.x(overlayId);
    }

    public void removeOverlayItem(ExtendedOverlayItem extendedOverlayItem) {
        overlayManager.y(extendedOverlayItem);
    }

    public void removeOverlayItems(List<ExtendedOverlayItem> overlayItems) {
        overlayManager.z(overlayItems);
    }

    public void removeOverlayListener(OverlayListener listener) {
        overlayManager.A(listener);
    }

    public void removeOverlays(List<Long> overlayIds) {
        overlayManager.B(overlayIds);
    }

    /**
     * Returns this so that several settings can be chained on one library.
     */
    public OverlayLibrary setBubbleVisible(ExtendedOverlayItem extendedOverlayItem, boolean visible) {
        overlayManager.C(extendedOverlayItem, visible);
        return this;
    }

    public OverlayLibrary setLayerMode(LayerMode layerMode) {
        overlayManager.D(layerMode);
        return this;
    }

    public OverlayLibrary setOverlayEventListener(long overlayId, OverlayEventListener listener) {
        overlayManager.F(overlayId, listener);
        return this;
    }

    public boolean toggleBubble(ExtendedOverlayItem extendedOverlayItem) {
        return overlayManager.G(extendedOverlayItem);
    }

    public void updateLine(long overlayId, List<GeoPoint> geoPoints) {
        overlayManager.H(overlayId, geoPoints);
    }

    public long overlayCircle(GeoPoint geoPoint, double radius, int segments, Style style, Group group, long overlayId) {
        return overlayManager.k(geoPoint, radius, segments, style, group, overlayId);
    }

    public long overlayCluster(ClusterItem clusterItem, long overlayId) {
        return overlayManager.m(clusterItem, overlayId);
    }

    @Override
    public long overlayLine(List<double[]> points, OverlayStyle overlayStyle, Group group, long overlayId) {
        // Copies stroke color, width and increase from the OverlayStyle. The style is fixed only
        // when strokeIncrease is exactly 1.0f, so 1.5f gives a non-fixed style. Generalization is
        // 1 and point reduction is off.
        Style newStyle = Style.builder().fixed(overlayStyle.strokeIncrease == 1.0f).generalization(1).pointReduction(false).strokeColor(overlayStyle.color).strokeIncrease(overlayStyle.strokeIncrease).strokeWidth(overlayStyle.strokeWidth).build();
        // With a Style as the second argument, this call resolves to overlayLine(List<GeoPoint>,
        // Style, Group, long), so n.b must yield that GeoPoint list from the double[] points.
        return overlayLine(n.b(points), newStyle, group, overlayId);
    }

    @Override
    public long overlayPoint(ExtendedOverlayItem extendedOverlayItem, Group group, long overlayId) {
        return overlayPoint(extendedOverlayItem, overlayId);
    }

    @Override
    public long overlayPoints(List<ExtendedOverlayItem> overlayItems, Group group, long overlayId) {
        return overlayPoints(overlayItems, overlayId);
    }

    @Override
    public long overlayPolygon(List<double[]> points, OverlayStyle overlayStyle, Group group, long overlayId) {
        // Only the color is taken from the OverlayStyle. It becomes the fill at fill alpha 1.0f,
        // and the stroke color is 0.
        Style newStyle = Style.builder().fillAlpha(1.0f).fillColor(overlayStyle.color).generalization(1).pointReduction(false).strokeColor(0).build();
        return overlayPolygon(n.b(points), newStyle, group, overlayId);
    }

    public OverlayLibrary setLayerMode(LayerMode layerMode, boolean clear) {
        overlayManager.E(layerMode, clear);
        return this;
    }

    /**
     * The id-less point overloads call their own manager methods, p and r, rather than passing
     * Long.MIN_VALUE as the IOverlayController overloads do.
     */
    public long overlayPoint(ExtendedOverlayItem extendedOverlayItem) {
        return overlayManager.p(extendedOverlayItem);
    }

    public long overlayPoints(List<ExtendedOverlayItem> overlayItems) {
        return overlayManager.r(overlayItems);
    }

    public long overlayPoint(ExtendedOverlayItem extendedOverlayItem, long overlayId) {
        return overlayManager.q(extendedOverlayItem, overlayId);
    }

    public long overlayPoints(List<ExtendedOverlayItem> overlayItems, long overlayId) {
        return overlayManager.s(overlayItems, overlayId);
    }

    public long overlayPolygon(List<GeoPoint> geoPoints, Style style, Group group) {
        return overlayManager.t(geoPoints, style, group);
    }

    public long overlayLine(List<GeoPoint> geoPoints, Style style, Group group) {
        return overlayManager.n(geoPoints, style, group);
    }

    public long overlayPolygon(List<GeoPoint> geoPoints, Style style, Group group, long overlayId) {
        return overlayManager.u(geoPoints, style, group, overlayId);
    }

    public long overlayLine(List<GeoPoint> geoPoints, Style style, Group group, long overlayId) {
        return overlayManager.o(geoPoints, style, group, overlayId);
    }

}
