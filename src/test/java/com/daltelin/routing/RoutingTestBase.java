/*
 * Shared setup for the routing tests: an Activity with a real MapLibrary on a loopback HTTP
 * engine, showing an OpenStreetMap tile source, and a RoutingLibrary. The RoutingLibrary uses a
 * Kurviger routing manager and a GraphHopper web geocoder, both pointed at a replacement server
 * shared by each subclass's tests. The real OverlayLibrary is wrapped in a dynamic proxy that
 * records each call before forwarding it, and helpers read markers and call counts from that
 * record. awaitRoute polls until a new road exists whose waypoint names match.
 */
package com.daltelin.routing;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.daltelin.bookmark.Fakes;
import com.daltelin.kurviger.theme.KurvigerThemes;
import com.daltelin.map.gl.MapLibrary;
import com.daltelin.map.gl.TileSourceFactory;
import com.daltelin.map.gl.model.MapSource;
import com.daltelin.overlay.api.ExtendedOverlayItem;
import com.daltelin.overlay.api.IOverlayController;
import com.daltelin.overlay.gl.OverlayLibrary;
import com.daltelin.rest.RestLibrary;
import com.daltelin.rest.graphhopper.web.RestGraphHopperWebLibrary;
import com.daltelin.rest.kurviger.RestKurvigerLibrary;
import com.daltelin.rest.model.Road;
import com.daltelin.rest.model.Waypoint;
import com.daltelin.stubs.server.ReplacementServer;
import com.daltelin.unit.UnitLibrary;
import com.daltelin.w3w.model.What3Words;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.oscim.core.MapPosition;
import org.oscim.layers.Layer;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * RoutingLibrary on an Activity with a real MapLibrary, built as KurvigerController builds it,
 * against the replacement server, and the real OverlayLibrary, whose calls are recorded.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class RoutingTestBase {
    /**
     * Coordinates as {latitude, longitude} that the subclasses use as waypoints and in their
     * checks.
     */
    static final double[] MARIENPLATZ = {48.13743, 11.57549};
    static final double[] GARMISCH = {47.49210, 11.09560};
    static final double[] STARNBERG = {47.99870, 11.34010};

    /**
     * Started once per test class; the three-word lookups use its base URL as well.
     */
    static ReplacementServer server;

    Activity activity;
    /**
     * A new map, routing library and Kurviger library are built before each test by setUp.
     */
    MapLibrary mapLibrary;
    RoutingLibrary routingLibrary;
    RestKurvigerLibrary kurviger;
    /** Overlay calls, each as {method name, args...}. */
    final List<Object[]> overlayCalls = Collections.synchronizedList(new ArrayList<>());

    @BeforeClass
    public static void startServer() throws Exception {
        server = ReplacementServer.start();
        What3Words.setBaseUrl(server.getBaseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        // The library needs a fully set-up Activity to attach the map layout to.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        mapLibrary = new MapLibrary(activity).setHttpEngine(Fakes.loopbackHttp()).setThemeFile(KurvigerThemes.DEFAULT);
        activity.setContentView(mapLibrary.getMapLayout());
        // Runs the work posted to the main looper after the layout is set, before the map source
        // is processed.
        shadowOf(Looper.getMainLooper()).idle();
        MapSource mapSource = new MapSource();
        mapSource.tileSources.add(mapLibrary.buildTileSource(TileSourceFactory.OPENSTREETMAP));
        // The map source must be accepted, or the tests would run without a map.
        assertTrue(mapLibrary.processMapSource(mapSource, true).isSuccess());
        // Starts near Munich at scale 1 << 8, that is 256.
        mapLibrary.setMapPosition(new MapPosition(47.8, 11.3, 1 << 8));

        kurviger = new RestKurvigerLibrary().setApiKey("test").setUserAgent("test").setBaseUrl(server.getBaseUrl());
        RestLibrary restLibrary = new RestLibrary()
                .setLUSManager(new RestGraphHopperWebLibrary().setBaseUrl(server.getBaseUrl()).getLUSManager())
                .setRSManager(kurviger.getRSManager());
        // Route toasts are turned off and a words key is set, so three-word lookups take part by
        // default.
        routingLibrary = new RoutingLibrary(activity, mapLibrary, overlay(), restLibrary, new UnitLibrary())
                .setRouteToastEnabled(false).setW3WKey("test");
    }

    /** The real OverlayLibrary on the map, each call recorded on its way in. */
    private IOverlayController overlay() {
        final OverlayLibrary overlayLibrary = new OverlayLibrary(activity, mapLibrary);
        return (IOverlayController) Proxy.newProxyInstance(IOverlayController.class.getClassLoader(), new Class<?>[]{IOverlayController.class}, (proxy, method, args) -> {
            // Slot 0 holds the method name and the arguments follow; a method without arguments
            // gets a null args array and a one-element record.
            Object[] call = new Object[(args == null ? 0 : args.length) + 1];
            call[0] = method.getName();
            if (args != null) System.arraycopy(args, 0, call, 1, args.length);
            // The call is recorded before it is forwarded, so it appears even if the overlay
            // throws.
            overlayCalls.add(call);
            try {
                return method.invoke(overlayLibrary, args);
            } catch (InvocationTargetException e) {
                // Rethrows the overlay's own exception instead of the reflection wrapper, so
                // callers see what the overlay threw.
                throw e.getCause();
            }
        });
    }

    /** Layers of the map of the given kind. */
    int layers(Class<?> kind) {
        int n = 0;
        // Counts each map layer that is an instance of the class, subclasses included.
        for (Layer layer : mapLibrary.getLayers()) if (kind.isInstance(layer)) n++;
        return n;
    }

    static Waypoint waypoint(double[] latLon, String name) {
        return new Waypoint(latLon[0], latLon[1], name);
    }

    /** Items passed to overlayPoint since the given call index. */
    List<ExtendedOverlayItem> markers(int from) {
        List<ExtendedOverlayItem> items = new ArrayList<>();
        // A synchronized list must be locked by hand while it is iterated, because the proxy may
        // add calls from other threads. from must not exceed the current number of calls.
        synchronized (overlayCalls) {
            for (Object[] call : overlayCalls.subList(from, overlayCalls.size())) {
                if ("overlayPoint".equals(call[0])) items.add((ExtendedOverlayItem) call[1]);
            }
        }
        return items;
    }

    int count(String method) {
        int n = 0;
        synchronized (overlayCalls) {
            // Counts calls by method name over the whole record, from the start of the test.
            for (Object[] call : overlayCalls) if (method.equals(call[0])) n++;
        }
        return n;
    }

    /** Waits for a road other than previous, with the library's waypoints named as given. */
    Road awaitRoute(final Road previous, String... names) throws Exception {
        Fakes.await(() -> {
            // Not done while no route exists or the road is still the same instance as previous; a
            // null previous accepts any road.
            if (!routingLibrary.routeExists() || routingLibrary.getRoad() == previous) return false;
            // The waypoint names must match exactly and in order.
            return names(routingLibrary.getWaypoints()).equals(java.util.Arrays.asList(names));
        });
        return routingLibrary.getRoad();
    }

    static List<String> names(List<Waypoint> waypoints) {
        List<String> names = new ArrayList<>();
        // Waypoints without a name add null, which matches no given name.
        for (Waypoint w : waypoints) names.add(w.name);
        return names;
    }
}
