/*
 * Runs NavigationLibrary against a real map, overlay, map-tool, track and routing stack whose
 * geocoding and routing requests go to a local ReplacementServer, started once for the class.
 * setUp builds that stack and takes the private navigationManager out as a NavigationSession so
 * tests can read its controllers and HUD. It then readies text-to-speech and waits for a route
 * between two waypoints. Tests start navigation and feed synthetic fixes interpolated along that
 * route through the map's location listener, draining the main looper so posted ticks and HUD
 * updates run. They check widgets, spoken text, route state, stream volume and road replacement,
 * and tearDown destroys the library after each.
 */
package com.daltelin.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.BatteryManager;
import android.location.Location;
import android.media.AudioManager;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.TextView;

import com.daltelin.bookmark.Fakes;
import com.daltelin.core.HudWidget;
import com.daltelin.kurviger.theme.KurvigerThemes;
import com.daltelin.map.gl.MapLibrary;
import com.daltelin.map.gl.TileSourceFactory;
import com.daltelin.map.gl.model.MapSource;
import com.daltelin.map.tool.MapToolLibrary;
import com.daltelin.navigation.model.NavigationMode;
import com.daltelin.overlay.gl.OverlayLibrary;
import com.daltelin.rest.RestLibrary;
import com.daltelin.rest.graphhopper.web.RestGraphHopperWebLibrary;
import com.daltelin.rest.kurviger.RestKurvigerLibrary;
import com.daltelin.rest.model.Road;
import com.daltelin.rest.model.Waypoint;
import com.daltelin.routing.RoutingLibrary;
import com.daltelin.stubs.server.ReplacementServer;
import com.daltelin.track.TrackLibrary;
import com.daltelin.unit.UnitLibrary;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.oscim.core.MapPosition;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

/**
 * NavigationLibrary built and joined as KurvigerController does it, on a route from the
 * replacement server, with location fixes fed through the map as the location service feeds them.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationLibraryTest {

    /**
     * Shared by every test in the class; started before the first and stopped after the last.
     */
    private static ReplacementServer server;

    private Activity activity;
    private MapLibrary mapLibrary;
    private RoutingLibrary routingLibrary;
    private NavigationLibrary navigationLibrary;
    private NavigationSession session;
    private Road road;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ReplacementServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The battery state a device keeps as a sticky broadcast
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
        mapLibrary = new MapLibrary(activity).setHttpEngine(Fakes.loopbackHttp()).setThemeFile(KurvigerThemes.DEFAULT);
        shadowOf(Looper.getMainLooper()).idle();
        MapSource mapSource = new MapSource();
        mapSource.tileSources.add(mapLibrary.buildTileSource(TileSourceFactory.OPENSTREETMAP));
        assertTrue(mapLibrary.processMapSource(mapSource, true).isSuccess());
        // A scale of 1 << 14 is 16384, centred near the route's start.
        mapLibrary.setMapPosition(new MapPosition(48.13, 11.59, 1 << 14));
        OverlayLibrary overlayLibrary = new OverlayLibrary(activity, mapLibrary);
        UnitLibrary unitLibrary = new UnitLibrary();
        MapToolLibrary mapToolLibrary = new MapToolLibrary(activity, mapLibrary, overlayLibrary, unitLibrary);
        TrackLibrary trackLibrary = new TrackLibrary(activity, mapLibrary, overlayLibrary, unitLibrary);
        // Both managers point at the replacement server, so routing and lookup requests stay
        // local.
        RestLibrary restLibrary = new RestLibrary()
                .setLUSManager(new RestGraphHopperWebLibrary().setBaseUrl(server.getBaseUrl()).getLUSManager())
                .setRSManager(new RestKurvigerLibrary().setApiKey("test").setUserAgent("test").setBaseUrl(server.getBaseUrl()).getRSManager());
        routingLibrary = new RoutingLibrary(activity, mapLibrary, overlayLibrary, restLibrary, unitLibrary)
                .setRouteToastEnabled(false).setW3WKey("test");
        NavigationLayout layout = new NavigationLayout(activity);
        activity.setContentView(layout);
        // setEnabled(true) permits navigation; the status-button test switches it off to check the
        // refused path.
        navigationLibrary = new NavigationLibrary(activity, layout, mapLibrary, overlayLibrary, mapToolLibrary, trackLibrary,
                restLibrary, routingLibrary, unitLibrary)
                .setEnabled(true)
                .setSearchEnabled(true);
        // Reflection reads the private navigationManager field, which holds a NavigationSession.
        // The tests reach voiceController, navigationModelLibrary, navigationEventHandler and
        // navigationViewController through it.
        Field field = NavigationLibrary.class.getDeclaredField("navigationManager");
        field.setAccessible(true);
        session = (NavigationSession) field.get(navigationLibrary);
        // Marking English as available on the shadow engine lets setVoiceLanguage accept it.
        ShadowTextToSpeech.addLanguageAvailability(Locale.ENGLISH);
        navigationLibrary.setVoiceLanguage(Locale.ENGLISH);
        // Waits until an engine exists and the session's voice controller reports ready before its
        // init listener is fired by hand.
        await(() -> ShadowTextToSpeech.getLastTextToSpeechInstance() != null && session.voiceController.isReady());
        // The engine is bound: its callback comes on the main thread
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);

        // Setting both points starts a route request, and the await drains the looper until the
        // server's answer has produced a road.
        routingLibrary.setStartPoint(new Waypoint(48.13743, 11.57549, "A"));
        routingLibrary.setEndPoint(new Waypoint(48.11500, 11.60500, "B"));
        await(() -> routingLibrary.routeExists());
        road = routingLibrary.getRoad();
    }

    @After
    public void tearDown() {
        navigationLibrary.onDestroy();
    }

    /**
     * Polls the condition, draining the main looper between checks and sleeping 10 ms so
     * background threads can post their results. It fails with an AssertionError after 10 seconds.
     */
    static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    /** Fixes every 10 m along the route polyline, moving at 10 m/s. */
    private static List<Location> fixesAlong(List<double[]> polyline) {
        List<Location> fixes = new ArrayList<>();
        for (int i = 1; i < polyline.size(); i++) {
            Location a = location(polyline.get(i - 1)[0], polyline.get(i - 1)[1]);
            Location b = location(polyline.get(i)[0], polyline.get(i)[1]);
            // Segments shorter than a metre are skipped, so repeated points add no fixes and no
            // bearing of a zero-length step.
            if (a.distanceTo(b) < 1) continue;
            // One fix per whole 10 m and at least one: a 35 m segment gives 3 fixes at fractions
            // 0, 1/3 and 2/3. The segment's end arrives as the next segment's start.
            int steps = Math.max(1, (int) (a.distanceTo(b) / 10));
            for (int s = 0; s < steps; s++) {
                // Straight linear interpolation of latitude and longitude in degrees.
                double f = (double) s / steps;
                Location fix = location(a.getLatitude() + f * (b.getLatitude() - a.getLatitude()),
                        a.getLongitude() + f * (b.getLongitude() - a.getLongitude()));
                // Every fix on a segment carries that segment's bearing.
                fix.setBearing(a.bearingTo(b));
                fixes.add(fix);
            }
        }
        // The loop never emits a segment's end point, so the route's last point is appended to
        // reach the destination.
        double[] last = polyline.get(polyline.size() - 1);
        fixes.add(location(last[0], last[1]));
        return fixes;
    }

    private static Location location(double lat, double lon) {
        Location location = new Location("gps");
        location.setLatitude(lat);
        location.setLongitude(lon);
        // An accuracy of 5 m and a speed of 10 m/s match the 10 m spacing, one fix per second of
        // travel. The time is set to now so each fix is current.
        location.setAccuracy(5);
        location.setSpeed(10);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /** One fix through the map, then the navigator's tick and the HUD refresh it posts. */
    private void feed(Location fix) throws Exception {
        // The fix enters through the map's listener rather than straight into the navigator.
        mapLibrary.getLocationListener().onLocationChanged(fix);
        // 30 ms and then 5 ms of real time, each followed by draining the main looper, so work
        // posted from other threads gets run.
        Thread.sleep(30);
        ShadowLooper.idleMainLooper();
        Thread.sleep(5);
        ShadowLooper.idleMainLooper();
    }

    static String text(HudWidget widget) {
        // Child 1 of a HudWidget is the TextView that holds its value.
        return ((TextView) widget.getChildAt(1)).getText().toString();
    }

    private List<String> spoken() {
        // Every utterance the latest shadow engine was asked to speak, in order.
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList();
    }

    @Test
    public void startedOnARouteShowsTheNextManeuverAndCountsDownToTheEnd() throws Exception {
        List<Location> fixes = fixesAlong(road.route);
        feed(fixes.get(0));
        navigationLibrary.setNavigationStatus(NavigationStatus.ON);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(NavigationStatus.ON, navigationLibrary.getNavigationStatus());
        HudWidget maneuver = session.navigationViewController.view.modeWidget;
        assertEquals(View.VISIBLE, maneuver.getVisibility());
        // previous starts at Integer.MAX_VALUE, so the first numeric reading counts as a decrease.
        int previous = Integer.MAX_VALUE, countedDown = 0;
        // Stops early once navigation leaves ON, which arrival causes.
        for (int i = 1; i < fixes.size() && navigationLibrary.getNavigationStatus() == NavigationStatus.ON; i++) {
            feed(fixes.get(i));
            String value = text(maneuver);
            // Readings count only when the text is all digits and turn point 1 is next, so
            // distances to later turns or non-numeric texts are ignored.
            if (value.matches("\\d+") && session.navigationModelLibrary.getNavigatorController().getNextTurnPointIndex() == 1) {
                int distance = Integer.parseInt(value);
                if (distance < previous) countedDown++;
                previous = distance;
            }
        }
        // More than ten decreasing readings, as the distance to the first turn drops with every 10
        // m fix.
        assertTrue(countedDown > 10);
        // Reaching the end stops navigation
        await(() -> navigationLibrary.getNavigationStatus() == NavigationStatus.OFF);
    }

    private void startAt(Location fix) throws Exception {
        feed(fix);
        navigationLibrary.setNavigationStatus(NavigationStatus.ON);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theTurnIsSpokenAtTheVoiceDistances() throws Exception {
        List<Location> fixes = fixesAlong(road.route);
        startAt(fixes.get(0));
        // Feeds fixes until the navigator's next turn point moves past index 1, that is, until the
        // first turn is behind.
        for (int i = 1; i < fixes.size() && session.navigationModelLibrary.getNavigatorController().getNextTurnPointIndex() <= 1; i++) {
            feed(fixes.get(i));
        }
        // The first turn's English instruction, the text each utterance is matched against.
        String turn = road.nodes.get(1).getInstruction(false, Locale.ENGLISH);
        List<String> said = new ArrayList<>();
        for (String text : spoken()) if (text.contains(turn)) said.add(text);
        // Announced ahead with its distance, then at the turn itself
        assertTrue(turn + " | " + spoken(), said.size() >= 2);
        assertTrue(said.toString(), said.get(0).startsWith("In "));
        assertEquals(said.toString(), turn, said.get(said.size() - 1));
    }

    @Test
    public void voiceGuidanceOffKeepsQuietAndOnSpeaksAtTheSetVolume() throws Exception {
        // Volume 50 is a share of the stream maximum, as the max / 2 check below shows.
        navigationLibrary.setVoiceGuidanceEnabled(false).setVoiceVolume(50);
        assertFalse(navigationLibrary.isVoiceGuidanceEnabled());
        List<Location> fixes = fixesAlong(road.route);
        startAt(fixes.get(0));
        int i = 1;
        for (; i < fixes.size() && session.navigationModelLibrary.getNavigatorController().getNextTurnPointIndex() <= 1; i++) {
            feed(fixes.get(i));
        }
        // Nothing was spoken across the first turn while guidance was off.
        assertTrue(spoken().toString(), spoken().isEmpty());
        navigationLibrary.setVoiceGuidanceEnabled(true);
        android.media.AudioManager audio = (android.media.AudioManager) activity.getSystemService(android.content.Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(android.media.AudioManager.STREAM_MUSIC);
        // The stream is set to 1 before any speech, so the value restored afterwards can be told
        // apart from the speaking volume.
        audio.setStreamVolume(android.media.AudioManager.STREAM_MUSIC, 1, 0);
        for (; i < fixes.size() && spoken().isEmpty(); i++) {
            feed(fixes.get(i));
        }
        // Spoken at the set share of the stream's volume, which arrival gives back
        assertFalse(spoken().isEmpty());
        // While speaking, the music stream sits at round(max / 2); with a maximum of 15 that is 8.
        assertEquals(Math.round(max / 2f), audio.getStreamVolume(android.media.AudioManager.STREAM_MUSIC));
        for (; i < fixes.size() && navigationLibrary.getNavigationStatus() == NavigationStatus.ON; i++) {
            feed(fixes.get(i));
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Idling runs any speech still posted after the loop stops at arrival.
        assertTrue(spoken().toString(), spoken().contains("You have reached your destination"));
        // After arrival the stream is back at the 1 it was set to before.
        assertEquals(1, audio.getStreamVolume(android.media.AudioManager.STREAM_MUSIC));
    }

    @Test
    public void aFixFarOffTheRouteTriggersOffRouteAndARefetchThatReplacesTheRoad() throws Exception {
        // A short off-route time, so a few far fixes are enough to trigger the refetch.
        navigationLibrary.setOffRouteTime(1);
        List<Location> fixes = fixesAlong(road.route);
        startAt(fixes.get(0));
        // Nineteen fixes on the route, about 190 m, settle the state to ON_ROUTE first.
        for (int i = 1; i < 20; i++) feed(fixes.get(i));
        assertEquals(RouteState.ON_ROUTE, session.navigationEventHandler.routeState);
        // 0.005 degrees of latitude puts this point about 556 m north of fix 20.
        Location off = location(fixes.get(20).getLatitude() + 0.005, fixes.get(20).getLongitude());
        long end = System.currentTimeMillis() + 10000;
        // Keeps feeding a fresh copy of the same off-route point, stamped with the current time,
        // until routingLibrary holds another Road or 10 seconds pass.
        while (routingLibrary.getRoad() == road && System.currentTimeMillis() < end) {
            off.setTime(System.currentTimeMillis());
            feed(new Location(off));
            Thread.sleep(100);
        }
        Road refetched = routingLibrary.getRoad();
        // Identity check: the refetch must have installed a new Road object.
        assertNotSame(road, refetched);
        // The new road runs from the position off the route to the same destination
        assertEquals(off.getLatitude(), refetched.route.get(0)[0], 1e-3);
        double[] end1 = road.route.get(road.route.size() - 1), end2 = refetched.route.get(refetched.route.size() - 1);
        assertEquals(end1[0], end2[0], 1e-4);
        assertEquals(end1[1], end2[1], 1e-4);
        // Waits until the navigation model uses the new road's very polyline list, compared by
        // identity.
        await(() -> session.navigationModelLibrary.getRoute() != null
                && session.navigationModelLibrary.getRoute().getPolyline() == refetched.route);
        assertEquals(NavigationStatus.ON, navigationLibrary.getNavigationStatus());
        // Back on the new road, navigation is on route again
        feed(location(refetched.route.get(0)[0], refetched.route.get(0)[1]));
        await(() -> session.navigationEventHandler.routeState == RouteState.ON_ROUTE);
    }

    @Test
    public void simulationMovesAlongTheRouteByItself() throws Exception {
        // In SIMULATION mode no fixes are fed; the positions come from the session itself.
        navigationLibrary.setNavigationMode(NavigationMode.SIMULATION);
        navigationLibrary.setNavigationStatus(NavigationStatus.ON);
        shadowOf(Looper.getMainLooper()).idle();
        PlaybackControlsView controls = session.navigationViewController.view.mapControls;
        assertEquals(View.VISIBLE, controls.getVisibility());
        // Child 1 of the playback controls starts playback, as isPlaying confirms after the click.
        controls.getChildAt(1).performClick();
        assertTrue(controls.isPlaying());
        Location start = location(road.route.get(0)[0], road.route.get(0)[1]);
        float travelled = 0;
        int index = Integer.MIN_VALUE;
        for (int i = 0; i < 40; i++) {
            // Advances the looper clock by one interpolation interval per step so the simulation
            // posts its next position, and the real sleep gives background work time to finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(session.getInterpolationSpeed()));
            Thread.sleep(20);
            Location now = mapLibrary.getMyLocation();
            assertNotNull(now);
            // Simulated positions carry the provider name "snap".
            assertEquals("snap", now.getProvider());
            // The distance from the start may shrink by no more than 1 m between steps.
            assertTrue(now.distanceTo(start) >= travelled - 1);
            travelled = now.distanceTo(start);
            // Keeps the highest next-route-point index seen; starting from Integer.MIN_VALUE, any
            // reading replaces it.
            index = Math.max(index, session.navigationModelLibrary.getNavigatorController().getNextRoutePointIndex());
        }
        // 40 steps of 10 m along the route, and the navigator follows them
        assertTrue(String.valueOf(travelled), travelled > 200);
        assertTrue(index > 0);
        // The speed widget shows the playback rate, 1x when it has not been changed.
        assertEquals("1x", text(session.navigationViewController.view.speedWidget));
    }

    @Test
    public void eachDisplaySettingShowsOrHidesItsOwnWidget() throws Exception {
        startAt(fixesAlong(road.route).get(0));
        NavigationHud hud = session.navigationViewController.view;
        // Each row pairs a setter with the widget that must follow it, and the loop below finds
        // that widget by identity.
        Object[][] settings = {
                {(Setting) navigationLibrary::setDisplaySpeedEnabled, hud.speedWidget},
                {(Setting) navigationLibrary::setDisplaySpeedLimitEnabled, hud.elapsedWidget},
                {(Setting) navigationLibrary::setDisplayAltitudeEnabled, hud.distanceWidget},
                {(Setting) navigationLibrary::setDisplayCurrentTimeEnabled, hud.timeWidget},
                {(Setting) navigationLibrary::setDisplayBatteryLevelEnabled, hud.batteryWidget},
                {(Setting) navigationLibrary::setDisplayUpperNextActionEnabled, hud.routeWidget},
                {(Setting) navigationLibrary::setDisplayTurnDescriptionEnabled, hud.clockWidget},
                {(Setting) navigationLibrary::setDisplayWaypointEnabled, hud.altitudeWidget},
                {(Setting) navigationLibrary::setDisplayStreetNameEnabled, hud.remainingWidget}};
        for (Object[] setting : settings) {
            // The sequence true, false, true checks showing, hiding and showing again.
            for (boolean on : new boolean[]{true, false, true}) {
                // A snapshot of every widget's visibility, so the check can prove that the setter
                // changed only its own widget.
                int[] before = new int[settings.length];
                for (int i = 0; i < settings.length; i++) before[i] = ((View) settings[i][1]).getVisibility();
                ((Setting) setting[0]).set(on);
                shadowOf(Looper.getMainLooper()).idle();
                for (int i = 0; i < settings.length; i++) {
                    View widget = (View) settings[i][1];
                    if (widget == setting[1]) {
                        // Shown means VISIBLE and hidden means GONE, not INVISIBLE.
                        assertEquals(i + " " + on, on ? View.VISIBLE : View.GONE, widget.getVisibility());
                    } else {
                        assertEquals(i + " changed by " + setting[1], before[i], widget.getVisibility());
                    }
                }
            }
        }
        // The settings are kept: pausing hides the widgets, resuming shows each as its setting says
        for (int i = 0; i < settings.length; i++) ((Setting) settings[i][0]).set(i % 2 == 0);
        navigationLibrary.setNavigationStatus(NavigationStatus.PAUSE);
        shadowOf(Looper.getMainLooper()).idle();
        navigationLibrary.setNavigationStatus(NavigationStatus.ON);
        // A fix after resuming lets the HUD redraw its widgets from the kept settings.
        feed(fixesAlong(road.route).get(1));
        for (int i = 0; i < settings.length; i++) {
            assertEquals(String.valueOf(i), i % 2 == 0 ? View.VISIBLE : View.GONE, ((View) settings[i][1]).getVisibility());
        }
        // The getters report the same pattern: rows 0, 2, 4, 6 and 8 on, and rows 1, 3, 5 and 7
        // off.
        assertTrue(navigationLibrary.isDisplaySpeedEnabled() && navigationLibrary.isDisplayAltitudeEnabled()
                && navigationLibrary.isDisplayBatteryLevelEnabled() && navigationLibrary.isDisplayTurnDescriptionEnabled()
                && navigationLibrary.isDisplayStreetNameEnabled());
        assertFalse(navigationLibrary.isDisplaySpeedLimitEnabled() || navigationLibrary.isDisplayCurrentTimeEnabled()
                || navigationLibrary.isDisplayUpperNextActionEnabled() || navigationLibrary.isDisplayWaypointEnabled());
    }

    @Test
    public void theStatusButtonStartsPausesAndResumesOnlyWhenNavigationIsAllowed() throws Exception {
        final List<String> events = new ArrayList<>();
        // Records each click as "clicked" and each notification by its ticker text, in arrival
        // order.
        navigationLibrary.addNavigationListener(new NavigationAdapter() {
            @Override
            public void navigationClicked() {
                events.add("clicked");
            }

            @Override
            public void handleNotification(android.graphics.Bitmap icon, String ticker, String text) {
                events.add(ticker);
            }
        });
        feed(fixesAlong(road.route).get(0));
        // The HUD's compassControls field holds the NavigationStatusButton that is clicked here.
        NavigationStatusButton button = session.navigationViewController.view.compassControls;
        // Without the licence the button only reports the click
        navigationLibrary.setEnabled(false);
        button.clickButton();
        assertEquals(NavigationStatus.OFF, navigationLibrary.getNavigationStatus());
        assertEquals("clicked", events.get(0));
        // With notifications on, navigating produces handleNotification calls for the listener.
        navigationLibrary.setEnabled(true).setNotificationEnabled(true);
        button.clickButton();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(NavigationStatus.ON, navigationLibrary.getNavigationStatus());
        feed(fixesAlong(road.route).get(3));
        // More than the single click event means at least one notification has arrived.
        await(() -> events.size() > 1);
        // The ongoing notification tells the distance to the turn and the turn
        assertTrue(events.get(events.size() - 1), events.get(events.size() - 1).contains(road.nodes.get(1).getInstruction(false, Locale.getDefault())));
        // Once navigation is ON, one click pauses and the next resumes.
        button.clickButton();
        assertEquals(NavigationStatus.PAUSE, navigationLibrary.getNavigationStatus());
        button.clickButton();
        assertEquals(NavigationStatus.ON, navigationLibrary.getNavigationStatus());
    }

    @Test
    public void skipWaypointRoutesOnToTheWaypointAfterIt() throws Exception {
        // Adding a via point makes the routing library fetch a new road, and the wait demands
        // three waypoints: start, via and end.
        routingLibrary.addViaPoint(new Waypoint(48.12500, 11.59500, "V"));
        await(() -> routingLibrary.getRoad() != road && routingLibrary.getRoad().waypoints.size() == 3);
        road = routingLibrary.getRoad();
        startAt(fixesAlong(road.route).get(0));
        feed(fixesAlong(road.route).get(1));
        // Skips the via point while it is still ahead.
        navigationLibrary.skipNextWaypoint();
        await(() -> routingLibrary.getRoad() != road);
        Road skipped = routingLibrary.getRoad();
        assertEquals(2, skipped.waypoints.size());
        // The second waypoint of the new road is the old third, the destination.
        assertEquals(road.waypoints.get(2).latitude, skipped.waypoints.get(1).latitude, 1e-6);
        await(() -> session.navigationModelLibrary.getRoute() != null
                && session.navigationModelLibrary.getRoute().getPolyline() == skipped.route);
        assertEquals(NavigationStatus.ON, navigationLibrary.getNavigationStatus());
    }

    @Test
    public void previousAfterTheHudIsResetInStaticModeSelectsTheFirstInstruction() throws Exception {
        // STATIC mode shows the playback controls for stepping through instructions.
        navigationLibrary.setNavigationMode(NavigationMode.STATIC);
        startAt(fixesAlong(road.route).get(0));
        NavigationHud hud = session.navigationViewController.view;
        PlaybackControlsView controls = hud.mapControls;
        assertEquals(View.VISIBLE, controls.getVisibility());
        // Stepped to the last instruction, then paused and resumed, which resets the HUD
        assertTrue(controls.getChildAt(2).performLongClick());
        assertFalse(controls.getChildAt(2).isEnabled());
        navigationLibrary.setNavigationStatus(NavigationStatus.PAUSE);
        navigationLibrary.setNavigationStatus(NavigationStatus.ON);
        shadowOf(Looper.getMainLooper()).idle();
        // Child 0 steps back one instruction from the selection left after the reset.
        controls.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The first instruction: nothing before it, more after it, and the whole route still ahead,
        // as a long press on previous shows it
        assertFalse("an instruction before the selected one", controls.getChildAt(0).isEnabled());
        assertTrue(controls.getChildAt(2).isEnabled());
        // Kept to compare with what the long press on previous then shows.
        String remaining = text(hud.destinationWidget), time = text(hud.timerWidget);
        assertTrue(controls.getChildAt(0).performLongClick());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(remaining, text(hud.destinationWidget));
        assertEquals(time, text(hud.timerWidget));
    }

    @Test
    public void theVolumeKeysFollowTheDefaultMusicStream() {
        // The default stream type is MUSIC, and the activity's volume keys are bound to the same
        // stream.
        assertEquals(StreamType.MUSIC, navigationLibrary.getStreamType());
        assertEquals(AudioManager.STREAM_MUSIC, activity.getVolumeControlStream());
    }

    /**
     * Clicks the item whose label matches exactly in the latest AlertDialog, or fails and lists
     * the labels that were offered.
     */
    private static void choose(String item) {
        android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        CharSequence[] items = shadowOf(dialog).getItems();
        for (int i = 0; i < items.length; i++) {
            if (items[i].toString().equals(item)) {
                shadowOf(dialog).clickOnItem(i);
                return;
            }
        }
        throw new AssertionError(item + " not in " + java.util.Arrays.toString(items));
    }

    @Test
    public void theDialogsRerouteToTheDestinationAndAvoidARoadblock() throws Exception {
        // With zero off-route time, the first off-route fix raises the question at once.
        navigationLibrary.setOffRouteTime(0);
        List<Location> fixes = fixesAlong(road.route);
        // Starting off the route, the user is asked how to reroute
        Location off = location(fixes.get(10).getLatitude() + 0.005, fixes.get(10).getLongitude());
        startAt(off);
        // A second copy of the same fix, judged now that navigation is ON.
        feed(new Location(off));
        await(() -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null);
        // Rerouting to the destination gives a road with two waypoints, the first at the off-route
        // position and the second at the old destination.
        choose("To the destination");
        await(() -> routingLibrary.getRoad() != road);
        final Road rerouted = routingLibrary.getRoad();
        assertEquals(2, rerouted.waypoints.size());
        assertEquals(off.getLatitude(), rerouted.waypoints.get(0).latitude, 1e-6);
        assertEquals(road.waypoints.get(1).latitude, rerouted.waypoints.get(1).latitude, 1e-6);

        // On the new road, a long press on the maneuver offers to avoid a roadblock ahead
        await(() -> session.navigationModelLibrary.getRoute() != null
                && session.navigationModelLibrary.getRoute().getPolyline() == rerouted.route);
        // Five fixes on the new road, about 40 m, bring the state back to ON_ROUTE.
        for (Location fix : fixesAlong(rerouted.route).subList(0, 5)) feed(fix);
        assertEquals(RouteState.ON_ROUTE, session.navigationEventHandler.routeState);
        // A long press on the maneuver widget opens the roadblock dialog.
        session.navigationViewController.view.modeWidget.performLongClick();
        choose("Avoid roadblock");
        // The distance to avoid is picked in a second dialog, after which a new road must arrive
        // while navigation stays ON.
        choose("500 m");
        await(() -> routingLibrary.getRoad() != rerouted);
        assertEquals(NavigationStatus.ON, navigationLibrary.getNavigationStatus());
    }

    /**
     * Functional type for the display setters, so their method references fit into the settings
     * table.
     */
    interface Setting {
        void set(boolean on);
    }
}
