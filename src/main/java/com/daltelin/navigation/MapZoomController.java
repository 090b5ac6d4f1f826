/*
 * Draws the active route on the map as overlays, in one of two layer types. NORMAL draws the whole
 * polyline with an optional outline and arrows. ADVANCED draws only the stretch between the
 * previous and next waypoint in full style, plus a half-width, half-alpha tail to the end; while
 * off route it falls back to the whole route. Overlay ids are kept in fields, with Long.MIN_VALUE
 * meaning none, and clearOverlays removes them. After the first draw, segment changes go through a
 * single-thread executor as updateLine calls, and an update still pending is cancelled. The four
 * styles are built once and later changed in place by setColor and setWidth.
 */
package com.daltelin.navigation;

import android.graphics.PathDashPathEffect;

import com.daltelin.core.ColorUtils;
import com.daltelin.core.CoreUtils;
import com.daltelin.core.MapApi;
import com.daltelin.map.api.Group;
import com.daltelin.navigation.model.NavigatorController;
import com.daltelin.navigation.model.Route;
import com.daltelin.overlay.api.OverlayStyle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.logging.Level;

class MapZoomController {

    /**
     * Ids removed together by clearOverlays. In updateSegments, whether routeId is in this list
     * decides between creating overlays and updating existing ones.
     */
    private final List<Long> overlayIds = new CopyOnWriteArrayList<>();
    /**
     * Long.MIN_VALUE marks "no overlay" for all four ids.
     */
    private long arrowId = Long.MIN_VALUE;
    private long routeId = Long.MIN_VALUE;
    private long outlineId = Long.MIN_VALUE;
    private long tailId = Long.MIN_VALUE;
    /**
     * Waypoint-index bounds of the segment last drawn or queued; they let updateSegments skip
     * redraws when nothing has moved.
     */
    private int prevIndex = Integer.MIN_VALUE;
    private int nextIndex = Integer.MIN_VALUE;
    /**
     * Latest segment update handed to the executor; it is cancelled when a newer one arrives.
     */
    private Future<?> pendingUpdate;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Off/on-route mode of the last ADVANCED draw. null, which clearOverlays sets, forces the next
     * updateSegments to rebuild.
     */
    private Boolean lastOnRoute;
    private final NavigationSession session;
    /**
     * Starts false, so the first setRouteVisible(true) draws the route.
     */
    private boolean visible;
    private final OverlayStyle routeStyle;
    private final OverlayStyle outlineStyle;
    private final OverlayStyle arrowStyle;
    private final OverlayStyle tailStyle;

    MapZoomController(NavigationSession session) {
        this.session = session;

        routeStyle = createLineStyle(session.routingLibrary.getRouteColor(), 1);
        outlineStyle = createOutlineStyle(session.routingLibrary.getRouteColor());
        arrowStyle = createArrowStyle(session.routingLibrary.getRouteColor());
        // Tail style: the route color at alpha 128, drawn at half the route's width.
        tailStyle = createLineStyle(ColorUtils.setA(session.routingLibrary.getRouteColor(), 128), 0.5f);
    }

    /**
     * Removes every tracked overlay and resets arrowId and lastOnRoute. routeId keeps its value
     * but leaves overlayIds, which sends updateSegments down its create path.
     */
    private void clearOverlays() {
        if (!overlayIds.isEmpty()) {
            session.overlayController.removeOverlays(overlayIds);
            overlayIds.clear();
        }
        if (arrowId != Long.MIN_VALUE) {
            session.overlayController.removeOverlay(arrowId);
            arrowId = Long.MIN_VALUE;
        }

        lastOnRoute = null;
    }

    private OverlayStyle createArrowStyle(int color) {
        // Needs activityRef.get() to return the activity; the same holds for every style builder
        // and for setWidth.
        final float density = session.activityRef.get().getApplicationContext().getResources().getDisplayMetrics().density;

        final OverlayStyle overlayStyle = new OverlayStyle();
        // Arrow color is derived from the route color so that it contrasts with the line it sits
        // on.
        overlayStyle.color = ColorUtils.inverseGW(color);
        switch (MapApi.MAP_API) {
            case MAPSFORGE:
                // Mapsforge stamps an 8 by 6 dp arrow path every 32 dp with phase 0, turning each
                // arrow along the line.
                overlayStyle.shape = new PathDashPathEffect(RouteUtils.createArrowPath(8 * density, 6 * density), 32 * density, 0 * density, PathDashPathEffect.Style.ROTATE);
                // Thickens the stroke by the factor 1.15 when route scaling is enabled, and leaves
                // it at 1 otherwise.
                overlayStyle.strokeIncrease = session.routingLibrary.isRouteScaleEnabled() ? 1.15f : 1;
                break;
            case VTM:
                // VTM instead uses a 64 dp dash and an 8 dp stroke, textured with the pike bitmap.
                overlayStyle.dash = 64 * density;
                overlayStyle.strokeWidth = 8 * density;
                overlayStyle.texture = CoreUtils.drawableToBitmap(session.activityRef.get().getApplicationContext().getResources(), session.routeOverlay.getDrawable(ResourceProxy.bitmap.navigation_pike));
                break;
        }

        return overlayStyle;
    }

    private OverlayStyle createOutlineStyle(int color) {
        final float density = session.activityRef.get().getApplicationContext().getResources().getDisplayMetrics().density;

        final OverlayStyle overlayStyle = new OverlayStyle();
        overlayStyle.color = ColorUtils.darker(color);
        overlayStyle.strokeIncrease = session.routingLibrary.isRouteScaleEnabled() ? 1.15f : 1;
        // 14 units against the line's 12, so at route scale 1 the outline shows 1 dp beyond each
        // edge of the route.
        overlayStyle.strokeWidth = 14 * session.routingLibrary.getRouteScale() * density;

        return overlayStyle;
    }

    /**
     * Width is 12 × route scale × density × scale. With route scale 1, density 2 and scale 1 that
     * is 24 px; the tail's 0.5 gives 12 px.
     */
    private OverlayStyle createLineStyle(int color, float scale) {
        final float density = session.activityRef.get().getApplicationContext().getResources().getDisplayMetrics().density;

        final OverlayStyle overlayStyle = new OverlayStyle();
        overlayStyle.color = color;
        overlayStyle.strokeIncrease = session.routingLibrary.isRouteScaleEnabled() ? 1.15f : 1;
        overlayStyle.strokeWidth = 12 * session.routingLibrary.getRouteScale() * density * scale;

        return overlayStyle;
    }

    /**
     * NORMAL layer, and the off-route fallback of ADVANCED: the whole polyline, with optional
     * outline and arrows. Does nothing unless navigating.
     */
    private void addRouteOverlays() {
        if (!session.navigationEventHandler.isNavigating())
            return;

        // Route
        final Route route = session.navigationModelLibrary.getRoute();

        // Route outline
        if (session.routingLibrary.isRouteOutlineEnabled() && ColorUtils.a(session.routingLibrary.getRouteColor()) == 255)
            routeId = session.overlayController.overlayLine(route.getPolyline(), outlineStyle, Group.ROUTING);

        // Route
        routeId = session.overlayController.overlayLine(route.getPolyline(), routeStyle, Group.ROUTING, routeId);
        // Only the id returned by the route call is tracked here; arrows are tracked through
        // arrowId.
        overlayIds.add(routeId);

        // Route arrows
        if (session.routingLibrary.isRouteArrowsEnabled())
            arrowId = session.overlayController.overlayLine(route.getPolyline(), arrowStyle, Group.ROUTING, arrowId);
    }

    /**
     * Full redraw: clearing first empties overlayIds and nulls lastOnRoute, so ADVANCED rebuilds
     * from scratch. updateMap then repaints.
     */
    void refresh() {
        if (!session.navigationEventHandler.isNavigating())
            return;

        clearOverlays();

        switch (session.routingLibrary.getRouteLayerType()) {
            case ADVANCED:
                updateSegments();
                break;
            case NORMAL:
                addRouteOverlays();
                break;
        }

        session.mapController.updateMap();
    }

    /**
     * Does nothing if visibility is unchanged. Showing draws according to the layer type; hiding
     * removes the overlays.
     */
    void setRouteVisible(boolean visible) {
        if (this.visible == visible)
            return;

        this.visible = visible;
        if (visible) {
            switch (session.routingLibrary.getRouteLayerType()) {
                case ADVANCED:
                    updateSegments();
                    break;
                case NORMAL:
                    addRouteOverlays();
                    break;
            }
        } else {
            clearOverlays();
        }
    }

    /**
     * Recolors the shared style objects with the same rules the constructor uses.
     */
    void setColor(int color) {
        routeStyle.color = color;
        outlineStyle.color = ColorUtils.darker(color);
        arrowStyle.color = ColorUtils.inverseGW(color);
        tailStyle.color = ColorUtils.setA(color, 128);
    }

    /**
     * Recomputes widths with scale in place of the route scale. strokeIncrease and the arrow style
     * are left unchanged.
     */
    void setWidth(float scale) {
        final float density = session.activityRef.get().getApplicationContext().getResources().getDisplayMetrics().density;
        routeStyle.strokeWidth = 12 * scale * density;
        outlineStyle.strokeWidth = 14 * scale * density;
        tailStyle.strokeWidth = 12 * scale * density * 0.5f;
    }

    /**
     * ADVANCED layer step: chooses the mode, then either builds or moves the current segment and
     * tail. Any failure is logged.
     */
    void updateSegments() {
        try {
            if (!session.navigationEventHandler.isNavigating())
                return;

            // Route
            final Route route = session.navigationModelLibrary.getRoute();

            // Waypoints
            final NavigatorController navigatorController = session.navigationModelLibrary.getNavigatorController();
            // Counts as on route only in the ON_ROUTE state with a next route point index other
            // than Integer.MIN_VALUE.
            final boolean onRoute = session.navigationEventHandler.routeState == RouteState.ON_ROUTE && navigatorController.getNextRoutePointIndex() != Integer.MIN_VALUE;

            // Mode toggle
            if (lastOnRoute == null || lastOnRoute != onRoute) {
                clearOverlays();

                lastOnRoute = onRoute;

                if (!onRoute) {
                    addRouteOverlays();
                    return;
                }
            }

            // Still off route with the mode unchanged: the whole-route overlays stay as they are.
            if (!onRoute)
                return;

            // Current, next waypoint segment
            final int currentIndex = navigatorController.getPrevWaypointIndexInRoute(true);
            int nextIndex = navigatorController.getNextWaypointIndexInRoute(true);

            // Extend threshold
            int distance = navigatorController.getDistanceToNextWaypoint(true);
            // Within 500 of the next waypoint, the segment's end moves one waypoint further. At
            // 320, for example, it spans two waypoints.
            if (distance < 500) {
                nextIndex = navigatorController.getNextWaypointIndexInRoute(true, nextIndex);
            }

            // If overlay removed/hidden
            if (!overlayIds.contains(routeId)) {
                // Current, next index
                this.prevIndex = currentIndex;
                this.nextIndex = nextIndex;

                // Extract current segment
                final List<double[]> currentSegment = route.getPolyline().subList(currentIndex, nextIndex + 1);
                final List<double[]> tail = route.getPolyline().subList(nextIndex, route.getPolyline().size());

                // Tail
                tailId = session.overlayController.overlayLine(tail, tailStyle, Group.ROUTING);

                // Route outline
                if (session.routingLibrary.isRouteOutlineEnabled() && ColorUtils.a(session.routingLibrary.getRouteColor()) == 255) {
                    outlineId = session.overlayController.overlayLine(currentSegment, outlineStyle, Group.ROUTING);
                }

                // Route
                routeId = session.overlayController.overlayLine(currentSegment, routeStyle, Group.ROUTING);
                overlayIds.add(routeId);
                if (outlineId != Long.MIN_VALUE)
                    overlayIds.add(outlineId);
                overlayIds.add(tailId);

                // Route arrows
                if (session.routingLibrary.isRouteArrowsEnabled())
                    arrowId = session.overlayController.overlayLine(currentSegment, arrowStyle, Group.ROUTING, arrowId);

                // The fresh overlays already show this segment, so no queued update follows.
                return;
            }

            // Unchanged bounds mean the drawn segment is still correct.
            if (this.prevIndex == currentIndex && this.nextIndex == nextIndex)
                return;

            // Current, next index
            this.prevIndex = currentIndex;
            this.nextIndex = nextIndex;

            // Extract current segment
            final List<double[]> currentSegment = route.getPolyline().subList(currentIndex, nextIndex + 1);
            final List<double[]> tail = route.getPolyline().subList(nextIndex, route.getPolyline().size());

            // cancel(true) may interrupt a running update, so only the newest segment finishes
            // being applied.
            if (pendingUpdate != null)
                pendingUpdate.cancel(true);
            // Runs on the executor thread and reads the id fields when it runs, not when it is
            // submitted.
            pendingUpdate = executor.submit(new Runnable() {
                @Override
                public void run() {
                    // Tail
                    session.overlayController.updateLine(tail, tailId);

                    // Route outline
                    if (outlineId != Long.MIN_VALUE) {
                        session.overlayController.updateLine(currentSegment, outlineId);
                    }

                    // Route
                    session.overlayController.updateLine(currentSegment, routeId);

                    // Route arrows
                    if (arrowId != Long.MIN_VALUE)
                        session.overlayController.updateLine(currentSegment, arrowId);
                }
            });
        } catch (Exception e) {
            // Covers, among others, subList bounds errors and a task rejected after shutdown.
            NavigationSession.LOGGER.log(Level.SEVERE, e.getMessage(), e);
        }
    }

    /**
     * Stops the executor and interrupts a running update; later submits are rejected, which the
     * catch in updateSegments logs.
     */
    void shutdown() {
        executor.shutdownNow();
    }
}
