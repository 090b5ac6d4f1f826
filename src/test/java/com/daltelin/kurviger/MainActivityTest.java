/*
 * Each test gets a fresh replacement server and an unpaid billing state in setUp, starts
 * MainActivity through App.start, and reaches the app's controller through App.controller to drive
 * or read its libraries directly. The drawer is driven by click, which first closes every dialog
 * and then returns only a dialog the click newly opened, so entries that start another activity
 * are checked through the next started intent instead. Work that finishes on other threads is
 * awaited with App.waitFor, which polls the main looper. tearDown ends every started activity
 * before the server stops.
 */
package com.daltelin.kurviger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.Spinner;

import androidx.drawerlayout.widget.DrawerLayout;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.daltelin.map.gl.MapLibrary;
import com.daltelin.navigation.FollowMode;
import com.daltelin.rest.model.Waypoint;
import com.daltelin.stubs.server.ReplacementServer;
import com.daltelin.unit.UnitSystem;

import org.oscim.core.MapPosition;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.time.Duration;

/**
 * The app's jobs through MainActivity as a user reaches them: the drawer, the map's controls and
 * follow mode, the Pro gate, the route kept across starts, route files and links opened from
 * elsewhere, the preferences and the touch block.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The application context, used for resource strings, the package manager and files.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        // With no purchases passed, a test starts as an unpaid user unless it sets its own
        // purchase before App.start.
        BillingClient.setTestPurchases();
        server = ReplacementServer.start();
    }

    @After
    public void tearDown() {
        // Ends the activities first, while the server still answers, then stops the server.
        App.finish();
        server.stop();
    }

    /**
     * Dismisses every dialog shown so far and idles the looper, so a dialog left from start or an
     * earlier click can't be taken for the next click's result.
     */
    private static void dismissAll() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }
        App.idle();
    }

    /**
     * Clicks a drawer entry (childPosition -1: the group itself) and gives the dialog it opened,
     * or null.
     */
    private static AlertDialog click(MainActivity activity, int groupPosition, int childPosition) {
        dismissAll();
        // Remembered so that an unchanged latest dialog counts as no new dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        ExpandableListView list = activity.findViewById(R.id.list);
        long packed;
        // A negative child position addresses the group row itself, as for the Pro and Preferences
        // rows.
        if (childPosition < 0) {
            packed = ExpandableListView.getPackedPositionForGroup(groupPosition);
        } else {
            // The group must be expanded first; a collapsed group's children have no row in the
            // flat list to click.
            list.expandGroup(groupPosition);
            packed = ExpandableListView.getPackedPositionForChild(groupPosition, childPosition);
        }
        // A fresh view and id 0 are passed; the flat position picks the entry.
        list.performItemClick(new View(activity), list.getFlatListPosition(packed), 0);
        App.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null when the click opened no new showing dialog, for example when it started an
        // activity.
        return dialog != before && dialog != null && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    private static String title(AlertDialog dialog) {
        // Accepts null, so a missing dialog shows up as a null title in the assertion.
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getTitle());
    }

    private static List<String> texts(Dialog dialog) {
        List<String> texts = new ArrayList<>();
        App.texts(dialog.getWindow().getDecorView(), texts);
        return texts;
    }

    @Test
    public void startShowsTheDrawerWithItsGroups() {
        MainActivity activity = App.start(server, null).get();
        ExpandableListView list = activity.findViewById(R.id.list);

        List<String> groups = new ArrayList<>();
        // Each group view is built fresh from the adapter and its visible texts appended; the
        // expected list holds one text per group, eight in all.
        for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++) {
            App.texts(list.getExpandableListAdapter().getGroupView(i, false, null, list), groups);
        }
        assertEquals(Arrays.asList("Map", "Routing", "Bookmarks", "Tools", "Share", "Help", "Pro", "Preferences"), groups);
        // Group 0 (Map) holds seven entries and group 5 (Help) five; the indices used in the click
        // tests rely on these.
        assertEquals(7, list.getExpandableListAdapter().getChildrenCount(0));
        assertEquals(5, list.getExpandableListAdapter().getChildrenCount(5));
        // A free user's first start asks for the consent to ads
        assertEquals(context.getString(R.string.app_name), title(ShadowDialog.getLatestDialog() instanceof AlertDialog ? (AlertDialog) ShadowDialog.getLatestDialog() : null));
    }

    @Test
    public void drawerEntriesOpenTheirDialogsAndProEntriesAskForProWhileUnpaid() {
        MainActivity activity = App.start(server, null).get();

        // Pro entries: map download, map file, themes, language, style; the track tool; the Pro group
        for (int[] entry : new int[][]{{0, 1}, {0, 2}, {0, 4}, {0, 5}, {0, 6}, {3, 0}, {6, -1}}) {
            // Pairs are group and child; -1 clicks the group itself, so {6, -1} is the Pro group
            // row.
            AlertDialog dialog = click(activity, entry[0], entry[1]);
            // The entry, for example [0, 1], is the failure message, naming which entry did not
            // ask for Pro.
            assertEquals(Arrays.toString(entry), context.getString(R.string.dialog_billing), title(dialog));
            // The store stand-in offers nothing to buy
            assertTrue(texts(dialog).contains(context.getString(R.string.billing_error)));
        }
        // Entry 0,3 is not gated and opens its own dialog even while unpaid.
        assertEquals(context.getString(R.string.dialog_online_map), title(click(activity, 0, 3)));
        assertEquals("Route options", title(click(activity, 1, 1)));
        assertEquals("Import route", title(click(activity, 1, 2)));
        assertEquals("Coordinates", title(click(activity, 3, 1)));
        // Help entry 3's title joins the app name and the build's version name with a space.
        assertEquals(context.getString(R.string.app_name) + " " + BuildConfig.VERSION_NAME, title(click(activity, 5, 3)));
        assertEquals("Info", title(click(activity, 3, 5)));

        // Links and screens
        assertNull(click(activity, 5, 0));
        // getNextStartedActivity takes the next recorded intent off the queue, so each check reads
        // the intent of the click just before it.
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://docs.routes.example/app/getting_started", link.getDataString());
        // The Preferences group row starts the preference screen instead of opening a dialog.
        assertNull(click(activity, 7, -1));
        assertEquals(PreferenceActivityImpl.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Bookmarks entry 2 asks the system for a document to open.
        assertNull(click(activity, 2, 2));
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void purchaseSetByTheTestOpensProEntries() throws Exception {
        // A purchase with purchaseState 0 and acknowledged true, set before App.start so the
        // started activity sees it.
        BillingClient.setTestPurchases(new Purchase("{\"productIds\":[\"gr.cydetro.kurviger_premium_year\"],\"purchaseState\":0,"
                + "\"acknowledged\":true,\"purchaseToken\":\"test\"}", ""));
        MainActivity activity = App.start(server, null).get();

        assertTrue(LicenseChecker.isPremium());
        // No consent dialog for ads, and the Pro entries open
        assertNull(ShadowDialog.getLatestDialog());
        // With Pro, entry 0,1 opens its own maps dialog instead of the billing one.
        assertEquals(context.getString(R.string.dialog_maps), title(click(activity, 0, 1)));
        // Entry 0,2 now starts a document picker, so click returns null.
        assertNull(click(activity, 0, 2));
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void routeIsSavedAndRestoredAtTheNextStart() throws Exception {
        ActivityController<MainActivity> first = App.start(server, null);
        final KurvigerController app = App.controller(first.get());
        // Routes between two waypoints; the result and its saved file appear later, hence the wait
        // below.
        app.routingLibrary.processRoute(Arrays.asList(new Waypoint(48.13743, 11.57549), new Waypoint(47.4921, 11.0956)));
        final File routeFile = LaunchFileHelper.routeFile(first.get());
        // The file must have content before the activity ends, or the next start has nothing to
        // restore; waitFor polls up to 300 × 50 ms, about 15 s.
        App.waitFor(() -> app.routingLibrary.routeExists() && routeFile.length() > 0);
        // Ended here by hand; App.finish later swallows the failure if ending it again throws.
        first.pause().stop().destroy();

        // A second App.start runs prepare again, which clears AppPreferences' cached preferences
        // and editor before the new activity reads them.
        ActivityController<MainActivity> second = App.start(server, null);
        final KurvigerController restored = App.controller(second.get());
        App.waitFor(() -> restored.routingLibrary.routeExists());
        List<Waypoint> waypoints = restored.routingLibrary.getWaypoints();
        assertEquals(2, waypoints.size());
        // Compared to 1e-4 degrees, about 11 m of latitude (1e-4 × 111195 m).
        assertEquals(48.13743, waypoints.get(0).latitude, 1e-4);
        assertEquals(11.0956, waypoints.get(1).longitude, 1e-4);
    }

    @Test
    public void longPressOnTheMapOffersTheRouteActionsAndOnAWaypointItsMenu() throws Exception {
        MainActivity activity = App.start(server, null).get();
        final KurvigerController app = App.controller(activity);
        // Closes the dialogs shown at start before the map is touched.
        dismissAll();
        // Scale 1 << 12 = 4096, centred on the point where both long presses land.
        app.mapLibrary.setMapPosition(new MapPosition(48.13743, 11.57549, 1 << 12));

        AlertDialog menu = longPress(app);
        assertEquals(Arrays.asList(context.getString(R.string.item_start), context.getString(R.string.item_end),
                context.getString(R.string.item_extend), context.getString(R.string.item_round_trip), context.getString(R.string.item_more)), items(menu));

        // On the start of a route: the waypoint's menu (no weight while unpaid, no delete with two points)
        app.routingLibrary.processRoute(Arrays.asList(new Waypoint(48.13743, 11.57549), new Waypoint(47.4921, 11.0956)));
        // The second press must come after the route exists so it lands on the route's start
        // point.
        App.waitFor(() -> app.routingLibrary.routeExists());
        // Closes the first menu before pressing again.
        dismissAll();
        assertEquals(Arrays.asList(context.getString(R.string.item_move), context.getString(R.string.item_end),
                context.getString(R.string.item_edit), context.getString(R.string.item_waypoints), context.getString(R.string.item_more)), items(longPress(app)));
    }

    private static AlertDialog longPress(KurvigerController app) {
        View view = app.mapLibrary.getMapLayout();
        // The centre of the map view, which is the position set on the map.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Advances the main looper's clock by one second while the finger is down, long enough for
        // the pending long press to fire before the up event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The up event keeps the down time t, so both events belong to one gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        App.idle();
        // The long press's menu is the newest dialog shown.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static List<String> items(AlertDialog dialog) {
        List<String> items = new ArrayList<>();
        // The item labels of a list dialog, in the order set on it.
        for (CharSequence item : shadowOf(dialog).getItems()) {
            items.add(item.toString());
        }
        return items;
    }

    @Test
    public void viewIntentWithGpxFileImportsIt() throws Exception {
        // A three-point route with two named points, written to the cache dir so a file URI can
        // point at it.
        File gpx = new File(context.getCacheDir(), "tour.gpx");
        try (OutputStream out = new FileOutputStream(gpx)) {
            out.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?><gpx version=\"1.1\" creator=\"test\" xmlns=\"http://www.topografix.com/GPX/1/1\">"
                    + "<rte><name>Tour</name><rtept lat=\"48.13743\" lon=\"11.57549\"><name>Munich</name></rtept>"
                    + "<rtept lat=\"47.8\" lon=\"11.3\"/><rtept lat=\"47.4921\" lon=\"11.0956\"><name>Garmisch</name></rtept></rte></gpx>")
                    .getBytes(StandardCharsets.UTF_8));
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(gpx));
        // The view intent goes to the activity's creation, as when another app opens the file.
        MainActivity activity = App.start(server, intent).get();
        final KurvigerController app = App.controller(activity);

        AlertDialog dialog = null;
        // The showing import dialog is picked by title among all dialogs shown, the last match
        // winning.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.isShowing() && "Import route".equals(title((AlertDialog) shown))) {
                dialog = (AlertDialog) shown;
            }
        }
        assertNotNull(dialog);
        // The import's fourth choice: the file's waypoints become the route (AUTO)
        List<Spinner> spinners = new ArrayList<>();
        // Spinners are collected depth first in layout order, so index 3 is the fourth.
        spinners(dialog.getWindow().getDecorView(), spinners);
        spinners.get(3).setSelection(0);
        // Confirming the import builds the route later, hence the wait.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        App.waitFor(() -> app.routingLibrary.routeExists());
        // The first and last waypoints match the file's first and last rtept.
        assertEquals(48.13743, app.routingLibrary.getWaypoints().get(0).latitude, 1e-4);
        assertEquals(11.0956, app.routingLibrary.getWaypoints().get(app.routingLibrary.getWaypoints().size() - 1).longitude, 1e-4);
    }

    @Test
    public void linksFromOtherAppsResolveToTheMapAndOpenThere() throws Exception {
        // As the system resolves a link: by the manifest's filters, DEFAULT only, BROWSABLE as from a browser
        PackageManager pm = context.getPackageManager();
        Intent geo = null;
        for (String link : new String[]{"geo:47.5,11.1?z=12", "https://routes.example/?point=48.1,11.5&point=47.5,11.1", "https://short.example/alps",
                "https://plus.codes/8FWH4HJ8+9V", "https://what3words.com/index.home.raft", "http://osm.org/go/0JBF--", "https://www.openstreetmap.org/#map=15/47.6/11.2"}) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
            // MATCH_DEFAULT_ONLY limits matches to filters with the DEFAULT category; a link with
            // no match gives null here and fails with a NullPointerException.
            ActivityInfo target = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY).activityInfo;
            assertEquals(link, MainActivity.class.getName(), target.name);
            // Keeps the first link, the geo one, made explicit by class name; setClassName changes
            // the intent in place and returns it.
            geo = geo == null ? intent.setClassName(target.packageName, target.name) : geo;
        }
        // The same map fragment on another host resolves to nothing, so the filters match by host
        // and not by fragment alone.
        assertNull(pm.resolveActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/#map=15/47.6/11.2"))
                .addCategory(Intent.CATEGORY_BROWSABLE), PackageManager.MATCH_DEFAULT_ONLY));

        final MapLibrary map = App.controller(App.start(server, geo).get()).mapLibrary;
        // The centre moves to the geo link's 47.5, 11.1, to within 1e-6, once the intent is
        // handled.
        App.waitFor(() -> Math.abs(map.getMapCenter()[0] - 47.5) < 1e-6 && Math.abs(map.getMapCenter()[1] - 11.1) < 1e-6);
        // z=12 in the link becomes zoom level 12.
        assertEquals(12, map.getZoomLevel());
    }

    @Test
    public void preferencesOpenAndAChangedPreferenceIsAppliedOnResume() {
        ActivityController<MainActivity> main = App.start(server, null);
        KurvigerController app = App.controller(main.get());
        // Metric is the unit system before any preference is set.
        assertEquals(UnitSystem.METRIC, app.unitLibrary.getUnitSystem());
        assertNull(click(main.get(), 7, -1));
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        // Paused as when the preference screen covers it; the resume below must pick up the
        // change.
        main.pause();

        // setup drives the preference screen through create, start, resume and visible.
        PreferenceActivityImpl preferences = Robolectric.buildActivity(PreferenceActivityImpl.class, intent).setup().get();
        assertNotNull(preferences.findPreference(context.getString(R.string.pref_app_units_key)));
        // commit writes synchronously, so the value is stored before main resumes.
        PreferenceManager.getDefaultSharedPreferences(preferences).edit()
                .putString(context.getString(R.string.pref_app_units_key), context.getString(R.string.pref_app_units_imperial)).commit();

        main.resume();
        // The changed units are applied without restarting the activity.
        assertEquals(UnitSystem.IMPERIAL, app.unitLibrary.getUnitSystem());
    }

    @Test
    public void trackButtonIsOffForAFreeUserAndAProUserTurnsItOnInThePreferences() throws Exception {
        // Free: no track button, so no recording starts from it
        assertEquals(View.GONE, App.controller(App.start(server, null).get()).trackLibrary.getTrackButton().getVisibility());
        // Ends the free start before the purchase is set, so the next start is the only running
        // activity.
        App.finish();

        BillingClient.setTestPurchases(new Purchase("{\"productIds\":[\"gr.cydetro.kurviger_premium_year\"],\"purchaseState\":0,"
                + "\"acknowledged\":true,\"purchaseToken\":\"test\"}", ""));
        ActivityController<MainActivity> main = App.start(server, null);
        KurvigerController app = App.controller(main.get());
        // Pro alone does not show the button; the track display preference does.
        assertEquals(View.GONE, app.trackLibrary.getTrackButton().getVisibility());
        assertNull(click(main.get(), 7, -1));
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        main.pause();
        PreferenceActivityImpl preferences = Robolectric.buildActivity(PreferenceActivityImpl.class, intent).setup().get();
        android.preference.SwitchPreference display = (android.preference.SwitchPreference) preferences.findPreference(context.getString(R.string.pref_track_display_key));
        // The switch is enabled for the Pro user.
        assertTrue(display.isEnabled());
        // setChecked stores the value under the preference's key, which is read on the resume
        // below.
        display.setChecked(true);
        main.resume();
        assertEquals(View.VISIBLE, app.trackLibrary.getTrackButton().getVisibility());
    }

    @Test
    public void touchBlockIsLiftedByItsBroadcast() {
        // Granted so the block's notification can be posted and checked.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        MainActivity activity = App.start(server, null).get();
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // A view over the whole window that counts the touches reaching the views
        final int[] touches = new int[1];
        FrameLayout content = activity.findViewById(android.R.id.content);
        View probe = new View(activity);
        // Counts every touch that reaches the probe and consumes it.
        probe.setOnTouchListener((v, event) -> {
            touches[0]++;
            return true;
        });
        // Added last, the probe lies above the content's other children and catches any touch that
        // gets past the activity.
        content.addView(probe, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Laid out by hand so it spans the content at once, without waiting for a layout pass.
        probe.layout(0, 0, content.getWidth(), content.getHeight());

        // Tools entry 4 starts the block and posts notification 3 instead of opening a dialog.
        assertNull(click(activity, 3, 4));
        assertNotNull(shadowOf(notifications).getNotification(3));
        // The activity reports the touch as consumed, yet none reaches the probe.
        assertTrue(activity.dispatchTouchEvent(down(content)));
        assertEquals(0, touches[0]);

        // The broadcast with this action lifts the block.
        activity.sendBroadcast(new Intent("gr.cydetro.kurviger.broadcast"));
        App.idle();
        // Lifting the block also removes notification 3.
        assertNull(shadowOf(notifications).getNotification(3));
        activity.dispatchTouchEvent(down(content));
        // Touches reach the views again.
        assertEquals(1, touches[0]);
    }

    @Test
    public void mapControlsShowAtStartAndTheMenuButtonOpensTheDrawer() {
        MainActivity activity = App.start(server, null).get();
        dismissAll();
        // Found by class simple name anywhere under the decor view.
        View menu = find(activity.getWindow().getDecorView(), "NavigationMenuButton");
        assertTrue(menu.isShown());
        // The placeholder has the size the button is drawn at: 56 dp
        assertEquals(56, menu.getWidth());
        assertTrue(App.controller(activity).mapLibrary.getMyLocationButton().isShown());

        ((ViewGroup) menu).getChildAt(0).performClick();
        // The drawer slides in as it is drawn
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A 1×1 bitmap is enough: only the draw pass matters, not its pixels.
        activity.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        assertTrue(((DrawerLayout) activity.findViewById(R.id.drawer)).isDrawerVisible(activity.findViewById(R.id.layout)));
    }

    @Test
    public void backEndsFollowAndTheLocationButtonsLongPressTogglesItAgain() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity activity = App.start(server, null).get();
        KurvigerController app = App.controller(activity);
        dismissAll();
        Location fix = new Location("gps");
        fix.setLatitude(48.13743);
        fix.setLongitude(11.57549);
        // A fix fed straight to the map's location listener gives the map a location to follow.
        app.mapLibrary.getLocationListener().onLocationChanged(fix);
        // The long-press handler sits on the button's first child.
        View locationButton = ((ViewGroup) app.mapLibrary.getMyLocationButton()).getChildAt(0);

        // The long press is handled and turns follow on.
        assertTrue(locationButton.performLongClick());
        assertTrue(app.mapLibrary.isMyLocationFollowEnabled());
        activity.onBackPressed();
        // Back ends following but does not finish the activity.
        assertFalse(app.mapLibrary.isMyLocationFollowEnabled());
        assertFalse(activity.isFinishing());
        // A second long press turns it back on.
        assertTrue(locationButton.performLongClick());
        assertTrue(app.mapLibrary.isMyLocationFollowEnabled());
    }

    @Test
    public void aFollowModeChosenInNavigationIsStored() {
        MainActivity activity = App.start(server, null).get();
        KurvigerController app = App.controller(activity);
        // At start the library's follow mode matches the stored one.
        assertEquals(app.navigationLibrary.getFollowMode(), AppPreferences.getFollowMode(activity));
        // Makes sure the next set is a real change.
        assertFalse(app.navigationLibrary.getFollowMode() == FollowMode.DESTINATION);
        app.navigationLibrary.setFollowMode(FollowMode.DESTINATION);
        // Read back at once, before any other setting is saved
        assertEquals(FollowMode.DESTINATION, AppPreferences.getFollowMode(activity));
    }

    /**
     * Depth first; returns the first view whose class simple name matches, or null.
     */
    private static View find(View view, String simpleName) {
        if (view.getClass().getSimpleName().equals(simpleName)) {
            return view;
        }
        // The instanceof check in the condition stops the loop at leaf views.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), simpleName);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void spinners(View view, List<Spinner> out) {
        // A Spinner's own children are not searched.
        if (view instanceof Spinner) {
            out.add((Spinner) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                spinners(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static MotionEvent down(View view) {
        long now = SystemClock.uptimeMillis();
        // A single-pointer down at the view's centre, with the down time equal to the event time.
        return MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f, 0);
    }
}
