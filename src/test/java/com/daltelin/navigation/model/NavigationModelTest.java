package com.daltelin.navigation.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.location.Location;

import com.daltelin.rest.kurviger.RestKurvigerLibrary;
import com.daltelin.rest.model.Road;
import com.daltelin.rest.model.Waypoint;
import com.daltelin.stubs.server.ReplacementServer;
import com.daltelin.unit.UnitLibrary;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * The navigation model on a route from the replacement server, fed with fixes along it.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationModelTest {

    private static ReplacementServer server;
    private static Road road;

    @BeforeClass
    public static void fetchRoute() throws Exception {
        server = ReplacementServer.start();
        List<Waypoint> waypoints = new ArrayList<>();
        waypoints.add(new Waypoint(48.13743, 11.57549, "Start"));
        waypoints.add(new Waypoint(48.11500, 11.60500, "End"));
        waypoints.get(0).type = Waypoint.Type.START;
        waypoints.get(1).type = Waypoint.Type.END;
        road = new RestKurvigerLibrary().setApiKey("test").setUserAgent("test").setBaseUrl(server.getBaseUrl())
                .getRSManager().getRoads(waypoints, null).get(0);
        assertEquals(Road.STATUS_OK, road.status);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Fixes every 10 m along the route polyline, moving at 10 m/s. */
    public static List<Location> fixesAlong(List<double[]> polyline) {
        List<Location> fixes = new ArrayList<>();
        for (int i = 1; i < polyline.size(); i++) {
            Location a = location(polyline.get(i - 1)[0], polyline.get(i - 1)[1]);
            Location b = location(polyline.get(i)[0], polyline.get(i)[1]);
            if (a.distanceTo(b) < 1) continue;
            int steps = Math.max(1, (int) (a.distanceTo(b) / 10));
            for (int s = 0; s < steps; s++) {
                double f = (double) s / steps;
                Location fix = location(a.getLatitude() + f * (b.getLatitude() - a.getLatitude()),
                        a.getLongitude() + f * (b.getLongitude() - a.getLongitude()));
                fix.setBearing(a.bearingTo(b));
                fixes.add(fix);
            }
        }
        double[] last = polyline.get(polyline.size() - 1);
        fixes.add(location(last[0], last[1]));
        return fixes;
    }

    public static Location location(double lat, double lon) {
        Location location = new Location("gps");
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setAccuracy(5);
        location.setSpeed(10);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    private static class Recorder extends NavTickAdapter implements DirectionVoiceCommandListener, OffRouteListener, WayPointListener {
        final Semaphore ticks = new Semaphore(0);
        final List<AudibleTurnCommand> commands = new CopyOnWriteArrayList<>();
        volatile int missed, resumed, reached;

        @Override
        public void onNavTicked() {
            ticks.release();
        }

        @Override
        public void onReceiveAudibleTurnCommand(AudibleTurnCommand cmd) {
            commands.add(cmd);
        }

        @Override
        public void onRouteMissed() {
            missed++;
        }

        @Override
        public void onRouteResumed() {
            resumed++;
        }

        @Override
        public void onTargetReached() {
            reached++;
        }

        @Override
        public void onWaypointPassed(List<double[]> remainingWayPoints) {
        }

        /** A fix that comes while the previous one is still being processed is dropped, so it is sent again. */
        void feed(NavigationModelLibrary library, Location fix) throws InterruptedException {
            for (int i = 0; i < 50; i++) {
                library.processLocation(fix);
                if (ticks.tryAcquire(100, TimeUnit.MILLISECONDS)) return;
            }
            throw new AssertionError("no tick");
        }
    }

    private static NavigationModelLibrary start(Recorder recorder) {
        NavigationModelLibrary library = new NavigationModelLibrary(new UnitLibrary()).setOffRouteTime(0);
        NavigatorController controller = library.getNavigatorController();
        controller.setNavTickListener(recorder);
        controller.setDistanceVoiceCommandListener(recorder);
        controller.setOffRouteListener(recorder);
        controller.setWayPointListener(recorder);
        library.processRoute(road);
        return library;
    }

    @Test
    public void followsTheFixesCountsTheTurnDownAndReachesTheEnd() throws Exception {
        Recorder recorder = new Recorder();
        NavigationModelLibrary library = start(recorder);
        NavigatorController controller = library.getNavigatorController();
        assertTrue(controller.isReady());
        List<Location> fixes = fixesAlong(road.route);
        int previous = Integer.MAX_VALUE;
        int countedDown = 0;
        for (Location fix : fixes) {
            recorder.feed(library, fix);
            if (recorder.reached > 0) break;
            assertTrue(controller.isOnRoute());
            if (controller.getNextTurnPointIndex() == 1) {
                int distance = controller.getDistanceToNextTurnPoint();
                assertTrue(distance + " after " + previous, distance <= (long) previous + 1);
                if (distance < previous) countedDown++;
                previous = distance;
            }
        }
        assertTrue(countedDown > 10);
        assertFalse(recorder.commands.isEmpty());
        // The end is reached within 20 m of the destination
        assertTrue(recorder.reached > 0);
        assertTrue(controller.getTotalRestDistance() < 20);
        assertEquals(0, recorder.missed);
        library.onDestroy();
    }

    @Test
    public void aFixFarOffTheRouteIsMissedAndAFixBackOnResumes() throws Exception {
        Recorder recorder = new Recorder();
        NavigationModelLibrary library = start(recorder);
        List<Location> fixes = fixesAlong(road.route);
        for (int i = 0; i < 5; i++) recorder.feed(library, fixes.get(i));
        assertEquals(1, recorder.resumed);
        Location far = location(fixes.get(5).getLatitude() + 0.01, fixes.get(5).getLongitude());
        recorder.feed(library, far);
        for (int i = 0; i < 50 && recorder.missed == 0; i++) Thread.sleep(20);
        assertEquals(1, recorder.missed);
        assertFalse(library.getNavigatorController().isOnRoute());
        recorder.feed(library, fixes.get(6));
        assertEquals(2, recorder.resumed);
        assertTrue(library.getNavigatorController().isOnRoute());
        library.onDestroy();
    }
}
