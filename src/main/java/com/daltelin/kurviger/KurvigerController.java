/*
 * Builds and connects the map, location, overlay, unit, tool, track, REST, routing, navigation,
 * bookmark, vector and app libraries for one Activity, which it holds through a WeakReference. The
 * constructor creates them in dependency order, and setupListeners then wires their callbacks so
 * that follow mode, navigation status, track recording, notifications, context menus and route
 * export react to one another. applyProStatus switches the API key, plan, limits and map source by
 * premium state, resets some preferences for free users and finishes with applyAllSettings, which
 * copies stored preferences into the libraries. The apply methods share the routeChanged flag so
 * the route is redrawn once at the end. importRoadFiles and importRoadStreams pass route files to
 * RoadFileLoader on a background thread.
 */
package com.daltelin.kurviger;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.daltelin.bookmark.BookmarkLibrary;
import com.daltelin.bookmark.model.Bookmark;
import com.daltelin.core.CoreConstants;
import com.daltelin.core.CoreUtils;
import com.daltelin.core.Extension;
import com.daltelin.core.Features;
import com.daltelin.core.IOUtils;
import com.daltelin.core.RequestCode;
import com.daltelin.core.ResourceManager;
import com.daltelin.core.ResourceProxyImpl;
import com.daltelin.gpx.model.WayPoint;
import com.daltelin.kurviger.lib.KurvigerAdapter;
import com.daltelin.kurviger.lib.KurvigerLibrary;
import com.daltelin.kurviger.lib.RS;
import com.daltelin.kurviger.theme.KurvigerThemes;
import com.daltelin.location.LocationLibrary;
import com.daltelin.location.LocationService;
import com.daltelin.location.MyLocationMode;
import com.daltelin.location.service.LocationServiceLibrary;
import com.daltelin.location.service.LocationUpdatesService;
import com.daltelin.map.api.ColorFilter;
import com.daltelin.map.api.HillshadeType;
import com.daltelin.map.api.MapAdapter;
import com.daltelin.map.api.MapEventAdapter;
import com.daltelin.map.api.ScaleBarType;
import com.daltelin.map.api.ScreenOrientation;
import com.daltelin.map.gl.ExtrusionMode;
import com.daltelin.map.gl.MapLibrary;
import com.daltelin.map.gl.MyLocationRenderer;
import com.daltelin.map.gl.MyLocationType;
import com.daltelin.map.gl.RenderMode;
import com.daltelin.map.gl.ScaleBarUnit;
import com.daltelin.map.gl.TileSourceFactory;
import com.daltelin.map.gl.model.MapSource;
import com.daltelin.map.tool.MapToolAdapter;
import com.daltelin.map.tool.MapToolLibrary;
import com.daltelin.navigation.AutoZoomMode;
import com.daltelin.navigation.FollowMode;
import com.daltelin.navigation.NavigationAdapter;
import com.daltelin.navigation.NavigationLibrary;
import com.daltelin.navigation.NavigationStatus;
import com.daltelin.navigation.ReroutingType;
import com.daltelin.navigation.StreamType;
import com.daltelin.navigation.TextToSpeechMode;
import com.daltelin.navigation.model.NavigationMode;
import com.daltelin.overlay.api.ExtendedOverlayItem;
import com.daltelin.overlay.api.LayerMode;
import com.daltelin.overlay.api.LineStyle;
import com.daltelin.overlay.api.OverlayEventAdapter;
import com.daltelin.overlay.gl.OverlayLibrary;
import com.daltelin.rest.RestLibrary;
import com.daltelin.rest.brouter.RestBRouterLibrary;
import com.daltelin.rest.graphhopper.web.LUS;
import com.daltelin.rest.graphhopper.web.RestGraphHopperWebLibrary;
import com.daltelin.rest.json.Paths;
import com.daltelin.rest.kurviger.Plan;
import com.daltelin.rest.kurviger.RestKurvigerLibrary;
import com.daltelin.rest.kurviger.RouteType;
import com.daltelin.rest.model.Address;
import com.daltelin.rest.model.Road;
import com.daltelin.rest.model.Roads;
import com.daltelin.rest.model.Waypoint;
import com.daltelin.routing.RouteLayerType;
import com.daltelin.routing.RoutingAdapter;
import com.daltelin.routing.RoutingLibrary;
import com.daltelin.tool.FullscreenMode;
import com.daltelin.tool.ResourceProxy;
import com.daltelin.tool.ScreenOrientationMode;
import com.daltelin.tool.ToolLibrary;
import com.daltelin.tool.WakeMode;
import com.daltelin.track.TrackAdapter;
import com.daltelin.track.TrackLibrary;
import com.daltelin.unit.CoordinateFormat;
import com.daltelin.unit.UnitLibrary;
import com.daltelin.unit.UnitSystem;
import com.daltelin.vector.gl.VectorLibrary;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import org.oscim.tiling.source.OkHttpEngine;

class KurvigerController {

    static {
        // Runs once when the class is initialised, so GPX_NAVIGATION is already off before any
        // controller or library is constructed.
        Features.GPX_NAVIGATION = false;
    }

    /**
     * Logger named after this package, shared with RoadFileLoader.
     */
    static final Logger logger = Logger.getLogger(KurvigerController.class.getPackage().getName());

    /**
     * API keys handed to the REST and routing libraries; applyProStatus swaps KEY_KURVIGER for
     * KEY_KURVIGER_PRO when the user is premium.
     */
    private static final String KEY_GRAPHHOPPER_LUS = "YOUR_GRAPHHOPPER_LUS_API_KEY";
    private static final String KEY_KURVIGER = "YOUR_KURVIGER_API_KEY";
    private static final String KEY_KURVIGER_PRO = "YOUR_KURVIGER_PRO_API_KEY";
    private static final String KEY_W3W = "YOUR_W3W_API_KEY";
    /**
     * Channel for the navigation notification that handleNotification posts under id 2.
     */
    private static final String CHANNEL_ID_NAV = "gr.cydetro.kurviger.navigation";

    /**
     * Held weakly so the controller does not keep the Activity alive; the methods below call
     * activityRef.get() directly, so they need the Activity to still exist when they run.
     */
    final WeakReference<Activity> activityRef;
    /**
     * Helpers that receive this controller; the constructor builds them only after every library
     * field has been assigned.
     */
    final AdManager backupManager;
    final KurvigerDialogs contextMenuHelper;
    final MapDocumentResultHandler menuHelper;

    final MapLibrary mapLibrary;
    final TrackLibrary trackLibrary;
    final LocationServiceLibrary locationService;
    final RestKurvigerLibrary restKurvigerLibrary;
    final RestBRouterLibrary brouterLibrary;
    final RestGraphHopperWebLibrary graphHopperLibrary;
    final RestLibrary restLibrary;
    final RoutingLibrary routingLibrary;
    final BookmarkLibrary bookmarkLibrary;
    final NavigationLibrary navigationLibrary;
    final KurvigerLibrary kurvigerLibrary;
    final LicenseChecker billingManager;
    final OverlayLibrary overlayLibrary;
    final VectorLibrary vectorLibrary;

    final UnitLibrary unitLibrary;
    final ToolLibrary toolLibrary;
    final MapToolLibrary mapToolLibrary;
    final ResourceManager resourceManager;

    /**
     * Set by the apply*Settings methods when a change affects how the route is drawn;
     * applyAllSettings clears it first and redraws once at the end if any method set it.
     */
    private boolean routeChanged;

    /**
     * Created on the first navigation notification and then reused, so later updates only replace
     * title, text, icon and style.
     */
    private NotificationCompat.Builder navigationNotification;

    KurvigerController(final Activity activity) {
        activityRef = new WeakReference<>(activity);

        // Display and font scale are written to the global CoreConstants before any library is
        // constructed.
        CoreConstants.DISPLAY_SCALE = AppPreferences.getDisplayScale(activity);
        CoreConstants.FONT_SCALE = AppPreferences.getFontScale(activity);

        // MAP
        final Cache cache = new Cache(MapLibrary.getCache(activity), 100 * 1024 * 1024);
        // Tile requests go through OkHttp with a disk cache in the MapLibrary.getCache directory
        // of 100 * 1024 * 1024 = 104,857,600 bytes (100 MiB), plus 60-second connect and read
        // timeouts.
        final OkHttpClient.Builder builder = new OkHttpClient.Builder().cache(cache)
                .connectTimeout(60, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS);
        // The map library comes first because the overlay, tool, track, routing, navigation,
        // bookmark, vector and app libraries all take it as a constructor argument.
        mapLibrary = new MapLibrary(activity)
                .setHttpEngine(new OkHttpEngine.OkHttpFactory(builder))
                .setMyLocationAnimateEnabled(true)
                .setScaleBarEnabled(true)
                .setThemeFile(KurvigerThemes.DEFAULT);

        // These static location switches are set before LocationServiceLibrary is constructed:
        // fused location only when the stored service is GOOGLE, Kalman filtering as the
        // preference says.
        LocationLibrary.setFeatureFusedLocation(AppPreferences.getLocationService(activity) == LocationService.GOOGLE);
        LocationLibrary.setFeatureKalmanLocation(AppPreferences.isKalman(activity));
        locationService = new LocationServiceLibrary(activity)
                .setAltitudeType(AppPreferences.getAltitudeType(activity))
                .setNotificationBuilder(new LocationUpdatesService.NotificationBuilder() {

                    private Notification notification;

                    @Override
                    public Notification buildNotification() {
                        // The foreground notification is built once per builder and the same
                        // object is returned afterwards; FLAG_IMMUTABLE is passed only on API 23
                        // (M) and above, where the flag exists, and 0 otherwise.
                        if (notification == null) {
                            notification = new NotificationCompat.Builder(activity, LocationUpdatesService.CHANNEL_LOCATION)
                                    .setContentIntent(PendingIntent.getActivity(activity, 0,
                                                    new Intent(activity, MainActivity.class),
                                                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0))
                                    .setContentTitle(activity.getString(activity.getApplicationInfo().labelRes))
                                    .setForegroundServiceBehavior(NotificationCompat.FOREGROUND_SERVICE_IMMEDIATE)
                                    .setOngoing(true)
                                    .setOnlyAlertOnce(true)
                                    .setPriority(NotificationCompat.PRIORITY_LOW)
                                    .setShowWhen(false)
                                    .setSilent(true)
                                    .setSmallIcon(R.drawable.ic_notification)
                                    .build();
                        }
                        return notification;
                    }
                });
        // The map receives each location update from the service through its own listener.
        locationService.addLocationListener(mapLibrary.getLocationListener());
        // With Kalman filtering on, the marker animation lasts as long as the service's minimum
        // time filter between updates.
        if (LocationLibrary.isFeatureKalmanLocation()) {
            mapLibrary.setMyLocationAnimationDuration(locationService.getLocationUpdateMinTimeFilter());
        }

        // OVERLAY
        overlayLibrary = new OverlayLibrary(activity, mapLibrary);

        // UNIT
        unitLibrary = new UnitLibrary();

        // TOOL
        mapToolLibrary = new MapToolLibrary(activity, mapLibrary, overlayLibrary, unitLibrary);

        // TRACK
        trackLibrary = new TrackLibrary(activity, mapLibrary, overlayLibrary, unitLibrary);

        // REST BROUTER
        brouterLibrary = new RestBRouterLibrary(activity.getApplicationContext());

        // REST GRAPHHOPPER
        graphHopperLibrary = new RestGraphHopperWebLibrary()
                .setApiKeyLUS(KEY_GRAPHHOPPER_LUS);

        // REST KURVIGER
        restKurvigerLibrary = new RestKurvigerLibrary().setApiKey(KEY_KURVIGER)
                .setUserAgent(activity.getString(activity.getApplicationInfo().labelRes));
        // Each avoid flag and factor is read from preferences with the library's current value
        // passed as the default, so the library's own value stands when nothing else is stored.
        restKurvigerLibrary.setAvoidEdges(AppPreferences.isAvoidEdges(activity, restKurvigerLibrary.isAvoidEdges()))
                .setAvoidEdgesFactor(AppPreferences.getAvoidEdgesFactor(activity, restKurvigerLibrary.getAvoidEdgesFactor()))
                .setAvoidFerries(AppPreferences.isAvoidFerries(activity, restKurvigerLibrary.isAvoidFerries()))
                .setAvoidFerriesFactor(AppPreferences.getAvoidFerriesFactor(activity, restKurvigerLibrary.getAvoidFerriesFactor()))
                .setAvoidMainRoads(AppPreferences.isAvoidMainRoads(activity, restKurvigerLibrary.isAvoidMainRoads()))
                .setAvoidMainRoadsFactor(AppPreferences.getAvoidMainRoadsFactor(activity, restKurvigerLibrary.getAvoidMainRoadsFactor()))
                .setAvoidMotorways(AppPreferences.isAvoidMotorways(activity, restKurvigerLibrary.isAvoidMotorways()))
                .setAvoidMotorwaysFactor(AppPreferences.getAvoidMotorwaysFactor(activity, restKurvigerLibrary.getAvoidMotorwaysFactor()))
                .setAvoidSmallRoads(AppPreferences.isAvoidSmallRoads(activity, restKurvigerLibrary.isAvoidSmallRoads()))
                .setAvoidSmallRoadsFactor(AppPreferences.getAvoidSmallRoadsFactor(activity, restKurvigerLibrary.getAvoidSmallRoadsFactor()))
                .setAvoidTollRoads(AppPreferences.isAvoidTollRoads(activity, restKurvigerLibrary.isAvoidTollRoads()))
                .setAvoidTollRoadsFactor(AppPreferences.getAvoidTollRoadsFactor(activity, restKurvigerLibrary.getAvoidTollRoadsFactor()))
                .setAvoidUnpavedRoads(AppPreferences.isAvoidUnpavedRoads(activity, restKurvigerLibrary.isAvoidUnpavedRoads()))
                .setAvoidUnpavedRoadsFactor(AppPreferences.getAvoidUnpavedRoadsFactor(activity, restKurvigerLibrary.getAvoidUnpavedRoadsFactor()))
                .setRouteType(AppPreferences.getRouteType(activity, restKurvigerLibrary.getRouteType()));
        // Service hints start out as a free app; applyProStatus later overwrites app.type with pro
        // or free.
        restKurvigerLibrary.getServiceHints().put("app.type", "free");
        restKurvigerLibrary.getServiceHints().put("app.version", "2.2.28");

        // REST
        restLibrary = new RestLibrary()
                .setLUSManager(graphHopperLibrary.getLUSManager())
                .setRSManager(restKurvigerLibrary.getRSManager());

        // ROUTING
        routingLibrary = new RoutingLibrary(activity, mapLibrary, overlayLibrary, restLibrary, unitLibrary)
                .setRouteToastEnabled(false).setW3WKey(KEY_W3W);

        // NAVIGATION
        navigationLibrary = new NavigationLibrary(activity, activity.findViewById(R.id.navigation),
                mapLibrary, overlayLibrary,
                mapToolLibrary, trackLibrary,
                restLibrary, routingLibrary, unitLibrary)
                .setEnabled(false)
                .setSearchEnabled(true);

        // TOOL
        toolLibrary = new ToolLibrary(activity);

        // BOOKMARK
        bookmarkLibrary = new BookmarkLibrary(activity, mapLibrary, overlayLibrary)
                .setBookmarkNameEnabled(false);

        // VECTOR
        vectorLibrary = new VectorLibrary(activity, mapLibrary);

        // KURVIGER
        kurvigerLibrary = new KurvigerLibrary(activity, mapLibrary, restKurvigerLibrary,
                routingLibrary, bookmarkLibrary, unitLibrary);

        // RESOURCES
        final ResourceProxyImpl resourceProxy = new ResourceProxyImpl(ResourceProxy.class, activityRef.get());
        // Sized by the combined number of ResourceProxy bitmap and svg values.
        resourceManager = new ResourceManager(resourceProxy, ResourceProxy.bitmap.values().length + ResourceProxy.svg.values().length);

        // The helpers get this only after all library fields are set, and setupListeners runs last
        // because its callbacks use contextMenuHelper and billingManager.
        menuHelper = new MapDocumentResultHandler(this);
        backupManager = new AdManager(this);
        billingManager = new LicenseChecker(this);
        contextMenuHelper = new KurvigerDialogs(this);

        setupListeners();
    }

    /**
     * Registers the cross-library callbacks. The handlers read the current navigation status,
     * navigation mode and follow state from the libraries each time instead of caching them, so
     * every decision reflects the state at the moment of the event.
     */
    private void setupListeners() {
        // A long press on a bookmark opens its action dialog through contextMenuHelper.
        bookmarkLibrary.setBookmarkEventListener(new OverlayEventAdapter() {
            @Override
            public boolean onLongPress(Object item) {
                contextMenuHelper.showBookmarkActions((Bookmark) item);
                return true;
            }
        });

        kurvigerLibrary.addKurvigerListener(new KurvigerAdapter() {
            @Override
            public void onImport() {
                // The location service is flagged as changing configuration before the picker
                // activity opens; multi-select is true here, and the picker accepts the app's
                // route format plus GPX, ITN and MPJS under RequestCode.ROUTING_DOCUMENT_OPEN.
                locationService.setChangingConfiguration(true);
                CoreUtils.startDocumentOpenPicker(activityRef.get(), RequestCode.ROUTING_DOCUMENT_OPEN.ordinal(), true,
                        Extension.KURVIGER.rawName, Extension.GPX.rawName, Extension.ITN.rawName, Extension.MPJS.rawName);
            }
        });

        locationService.setServiceListener(new LocationUpdatesService.ServiceListener() {
            @Override
            public void onBind() {
                // While a client is bound to the location service, the map and navigation
                // background modes are off; unbinding turns both back on.
                mapLibrary.setBackgroundEnabled(false);
                navigationLibrary.setBackgroundEnabled(false);
            }

            @Override
            public void onUnbind() {
                mapLibrary.setBackgroundEnabled(true);
                navigationLibrary.setBackgroundEnabled(true);
            }
        });

        mapLibrary.addMapListener(new MapAdapter() {
            @Override
            public void myLocationFollowEnabled() {
                // Kalman filtering and GPS-only location are on when navigation is ON in REAL_TIME
                // mode or the map follows the location; && binds tighter than ||, and the ternary
                // applies to the whole condition. Example: navigation ON in a non-real-time mode
                // with follow off gives Kalman off and MyLocationMode.ALL, yet the arrow below
                // still shows because it needs only navigation ON.
                locationService.setKalmanLocationEnabled(
                        navigationLibrary.getNavigationStatus() == NavigationStatus.ON
                                && navigationLibrary.getNavigationMode() == NavigationMode.REAL_TIME
                                || mapLibrary.isMyLocationFollowEnabled());
                locationService.setMyLocationMode(
                        navigationLibrary.getNavigationStatus() == NavigationStatus.ON
                                && navigationLibrary.getNavigationMode() == NavigationMode.REAL_TIME
                                || mapLibrary.isMyLocationFollowEnabled() ? MyLocationMode.GPS : MyLocationMode.ALL);
                mapLibrary.setMyLocationType(navigationLibrary.getNavigationStatus() == NavigationStatus.ON
                        || mapLibrary.isMyLocationFollowEnabled() ? MyLocationType.ARROW : MyLocationType.MARKER);
                mapLibrary.render();
                // Follow mode starts or stops track recording only for premium users with track
                // navigation enabled; otherwise the recorder is left untouched.
                if (LicenseChecker.isPremium() && AppPreferences.isTrackNavigation(activityRef.get())) {
                    if (mapLibrary.isMyLocationFollowEnabled()) {
                        trackLibrary.start();
                    } else {
                        trackLibrary.stop();
                    }
                }
            }
        });
        // Long press and tap both defer to the overlay layer dialog whenever any overlay has
        // events, and the dialog's result is returned.
        mapLibrary.setMapEventListener(new MapEventAdapter() {
            @Override
            public boolean onLongPress(double lat, double lon) {
                if (overlayLibrary.hasEvents()) {
                    return overlayLibrary.dialogLayers();
                }
                // With no overlay events, a long press opens the location menu for the pressed
                // coordinates and reports the event as handled.
                contextMenuHelper.showLocationActions(lat, lon);
                return true;
            }

            @Override
            public boolean onTap(double lat, double lon) {
                if (overlayLibrary.hasEvents()) {
                    return overlayLibrary.dialogLayers();
                }
                return false;
            }
        });

        mapToolLibrary.addMapToolListener(new MapToolAdapter() {
            @Override
            public void coordinatesChanged(double latitude, double longitude) {
                // Coordinates picked with a map tool are forwarded to routing to be shown as an
                // overlay.
                routingLibrary.overlayCoordinates(latitude, longitude);
            }
        });

        navigationLibrary.addNavigationListener(new NavigationAdapter() {
            @Override
            public void autoZoomEnabled() {
                // Keeps the stored auto-zoom set in step with the navigation toggle by adding or
                // removing only the navigation entry; the follow entry that
                // applyNavigationSettings also reads stays as it is.
                final Set<String> autoZoomTypes = AppPreferences.getAutoZoomTypes(activityRef.get());
                if (navigationLibrary.isAutoZoomEnabled()) {
                    autoZoomTypes.add(activityRef.get().getString(R.string.pref_navigation_auto_zoom_navigation));
                } else {
                    autoZoomTypes.remove(activityRef.get().getString(R.string.pref_navigation_auto_zoom_navigation));
                }
                AppPreferences.setAutoZoomTypes(activityRef.get(), autoZoomTypes);
            }

            @Override
            public void handleNotification(Bitmap icon, String title, String message) {
                // Every call posts under notification id 2 and so replaces the previous content;
                // navigationChanged cancels the same id once navigation is no longer ON.
                final NotificationManager notificationManager = (NotificationManager) activityRef.get().getSystemService(Context.NOTIFICATION_SERVICE);
                if (navigationNotification == null) {
                    // The builder holds the fixed flags and is created once; as above,
                    // FLAG_IMMUTABLE is passed only from API 23 on.
                    navigationNotification = new NotificationCompat.Builder(activityRef.get(), CHANNEL_ID_NAV)
                            .setContentIntent(PendingIntent.getActivity(activityRef.get(), 0,
                                            new Intent(activityRef.get(), MainActivity.class),
                                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0))
                            .setForegroundServiceBehavior(NotificationCompat.FOREGROUND_SERVICE_IMMEDIATE)
                            .setOngoing(true)
                            .setOnlyAlertOnce(true)
                            .setPriority(NotificationCompat.PRIORITY_LOW)
                            .setShowWhen(false)
                            .setSilent(true)
                            .setSmallIcon(R.drawable.ic_directions);
                }
                // BigTextStyle lets a long message expand past the single collapsed line.
                navigationNotification.setContentTitle(title)
                        .setContentText(message)
                        .setLargeIcon(icon)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(message));
                notificationManager.notify(2, navigationNotification.build());
            }

            @Override
            public void navigationChanged(boolean postFollow) {
                // Background location stays on while navigation is in any status other than OFF in
                // REAL_TIME mode, or while a track is recorded; trackEnabled below uses the same
                // expression, so both events reach the same result.
                locationService.setBackgroundEnabled((navigationLibrary.getNavigationStatus() != NavigationStatus.OFF
                        && navigationLibrary.getNavigationMode() == NavigationMode.REAL_TIME)
                        || trackLibrary.isTrackEnabled());
                locationService.setKalmanLocationEnabled(
                        navigationLibrary.getNavigationStatus() == NavigationStatus.ON
                                && navigationLibrary.getNavigationMode() == NavigationMode.REAL_TIME
                                || mapLibrary.isMyLocationFollowEnabled());
                locationService.setMyLocationMode(
                        navigationLibrary.getNavigationStatus() == NavigationStatus.ON
                                && navigationLibrary.getNavigationMode() == NavigationMode.REAL_TIME
                                || mapLibrary.isMyLocationFollowEnabled() ? MyLocationMode.GPS : MyLocationMode.ALL);
                mapLibrary.setMyLocationType(navigationLibrary.getNavigationStatus() == NavigationStatus.ON
                        || mapLibrary.isMyLocationFollowEnabled() ? MyLocationType.ARROW : MyLocationType.MARKER);
                mapLibrary.render();
                // In REAL_TIME mode with track navigation on, recording starts when navigation is
                // ON and otherwise stops only if nothing still needs it. Example: postFollow false
                // with map follow still on keeps recording, and postFollow true with post-follow
                // enabled also keeps it. Any other navigation mode always stops recording.
                if (navigationLibrary.getNavigationMode() == NavigationMode.REAL_TIME) {
                    if (AppPreferences.isTrackNavigation(activityRef.get())) {
                        if (navigationLibrary.getNavigationStatus() == NavigationStatus.ON) {
                            trackLibrary.start();
                        } else if ((!postFollow && !mapLibrary.isMyLocationFollowEnabled())
                                || (postFollow && !navigationLibrary.isPostFollowEnabled())) {
                            trackLibrary.stop();
                        }
                    }
                } else {
                    trackLibrary.stop();
                }
                // Only status ON keeps the notification, while kurvigerLibrary treats every status
                // except OFF as active, so a status other than ON and OFF counts as active with no
                // notification.
                if (navigationLibrary.getNavigationStatus() != NavigationStatus.ON) {
                    ((NotificationManager) activityRef.get().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(2);
                }
                kurvigerLibrary.setNavigationActive(navigationLibrary.getNavigationStatus() != NavigationStatus.OFF);
            }

            @Override
            public void followModeChanged() {
                // These handlers store the toggles made on the navigation screen, which
                // applyNavigationSettings reads back on the next pass.
                AppPreferences.setFollowMode(activityRef.get(), navigationLibrary.getFollowMode());
            }

            @Override
            public void navigationClicked() {
                // A tap on navigation makes LicenseChecker query product details.
                billingManager.queryProductDetails();
            }

            @Override
            public void reroutingEnabled() {
                AppPreferences.setRerouting(activityRef.get(), navigationLibrary.isReroutingEnabled());
            }

            @Override
            public void voiceGuidanceEnabled() {
                AppPreferences.setVoiceGuidance(activityRef.get(), navigationLibrary.isVoiceGuidanceEnabled());
            }
        });

        routingLibrary.addRoutingListener(new RoutingAdapter() {
            @Override
            public void roadChanged(Road road, boolean zoomOut) {
                // When a route exists, only a road with status 0 is exported to the route file;
                // when there is no route, the file is deleted on a background thread so no old
                // route is left behind.
                if (routingLibrary.routeExists()) {
                    if (road != null && road.status == 0) {
                        exportRoadsToFile();
                    }
                } else {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            final File export = LaunchFileHelper.routeFile(activityRef.get());
                            if (export.exists()) {
                                export.delete();
                            }
                        }
                    }).start();
                }
            }
        });
        // Long presses on geocode, GPX and waypoint markers each open the matching action dialog
        // for the marker's underlying object.
        routingLibrary.setGeocodeEventListener(new OverlayEventAdapter() {
            @Override
            public boolean onLongPress(ExtendedOverlayItem item, double latitude, double longitude) {
                // relatedObject is cast to the type this listener serves; an item carrying a
                // different type would throw ClassCastException.
                final Address address = (Address) item.relatedObject;
                contextMenuHelper.showAddressActions(address);
                return true;
            }
        });
        routingLibrary.setGpxEventListener(new OverlayEventAdapter() {
            @Override
            public boolean onLongPress(ExtendedOverlayItem item, double latitude, double longitude) {
                final WayPoint wayPoint = (WayPoint) item.relatedObject;
                contextMenuHelper.showWayPointActions(wayPoint);
                return true;
            }
        });
        routingLibrary.setWaypointEventListener(new OverlayEventAdapter() {
            @Override
            public boolean onLongPress(Object item) {
                contextMenuHelper.showWaypointMenu((Waypoint) item);
                return true;
            }
        });

        trackLibrary.addTrackListener(new TrackAdapter() {
            @Override
            public void trackImported() {
                // GPX import allows a single file only (multi-select false), and saving asks for a
                // new document with the .gpx suffix; both flag the location service first, as
                // onImport does.
                locationService.setChangingConfiguration(true);
                CoreUtils.startDocumentOpenPicker(activityRef.get(), RequestCode.TRACK_DOCUMENT_OPEN.ordinal(), false,
                        Extension.GPX.rawName);
            }

            @Override
            public void trackSaved() {
                locationService.setChangingConfiguration(true);
                CoreUtils.startDocumentCreatePicker(activityRef.get(), RequestCode.TRACK_DOCUMENT_CREATE.ordinal(),
                        "." + Extension.GPX.rawName);
            }

            @Override
            public void trackEnabled() {
                // Recomputes background location with the same rule as navigationChanged whenever
                // recording is toggled.
                locationService.setBackgroundEnabled((navigationLibrary.getNavigationStatus() != NavigationStatus.OFF
                        && navigationLibrary.getNavigationMode() == NavigationMode.REAL_TIME)
                        || trackLibrary.isTrackEnabled());
            }
        });
    }

    /**
     * Writes the current roads as a Paths JSON document in UTF-8 to the route file on a new
     * thread, replacing what the file held before; any error is only logged, and the writer is
     * closed in finally whether or not writing succeeded.
     */
    private void exportRoadsToFile() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                BufferedWriter output = null;
                try {
                    final File export = LaunchFileHelper.routeFile(activityRef.get());
                    output = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(export), StandardCharsets.UTF_8));
                    final Roads roads = routingLibrary.getRoads();
                    Paths paths = new Paths(roads);
                    new ObjectMapper().writeValue(output, paths);
                } catch (Exception e) {
                    logger.log(Level.SEVERE, e.getMessage(), e);
                } finally {
                    IOUtils.closeQuietly(output);
                }
            }
        }).start();
    }

    /**
     * Copies unit, coordinate, input, orientation, wake, fullscreen, control and display colour
     * preferences. A change of unit system updates the scale bar and marks the route for redraw;
     * only IMPERIAL and METRIC map to a scale-bar unit, and other values leave the scale bar unit
     * as it is.
     */
    private void applyUnitSettings() {
        final UnitSystem unitSystem = AppPreferences.getUnitSystem(activityRef.get());
        if (unitSystem != unitLibrary.getUnitSystem()) {
            switch (unitSystem) {
                case IMPERIAL:
                    mapLibrary.setScaleBarPrimaryUnit(ScaleBarUnit.IMPERIAL);
                    break;
                case METRIC:
                    mapLibrary.setScaleBarPrimaryUnit(ScaleBarUnit.METRIC);
                    break;
            }
            unitLibrary.setUnitSystem(unitSystem);
            routeChanged = true;
        }
        final CoordinateFormat coordinateFormat = AppPreferences.getCoordinateFormat(activityRef.get());
        unitLibrary.setCoordinateFormat(coordinateFormat);
        // Coordinate format, external input and auto-hide controls are applied on every call,
        // changed or not.
        mapLibrary.setExternalInput(AppPreferences.getExternalInput(activityRef.get()));
        final ScreenOrientationMode screenOrientationMode = AppPreferences.getScreenOrientationMode(activityRef.get());
        final ScreenOrientation screenOrientation = AppPreferences.getScreenOrientation(activityRef.get());
        // Map and navigation use the stored orientation only in NAVIGATION mode and fall back to
        // DEVICE otherwise; the two conditions are written the opposite way round but pick the
        // same value.
        mapLibrary.setScreenOrientation(screenOrientationMode == ScreenOrientationMode.NAVIGATION ? screenOrientation : ScreenOrientation.DEVICE);
        navigationLibrary.setScreenOrientation(screenOrientationMode != ScreenOrientationMode.NAVIGATION ? ScreenOrientation.DEVICE : screenOrientation);
        final WakeMode wakeMode = AppPreferences.getWakeMode(activityRef.get());
        mapLibrary.setWakeLockEnabled(wakeMode == WakeMode.NAVIGATION);
        navigationLibrary.setWakeLockEnabled(wakeMode == WakeMode.NAVIGATION);
        // The screen wake lock is requested for ALWAYS, and for NAVIGATION only while the map
        // follows the location or navigation is not OFF; every other case passes false.
        CoreUtils.wakeLock(activityRef.get(), wakeMode == WakeMode.ALWAYS
                || (wakeMode == WakeMode.NAVIGATION && (mapLibrary.isMyLocationFollowEnabled()
                || navigationLibrary.getNavigationStatus() != NavigationStatus.OFF)));
        final FullscreenMode fullscreenMode = AppPreferences.getFullscreenMode(activityRef.get());
        mapLibrary.setFullscreenEnabled(fullscreenMode == FullscreenMode.NAVIGATION);
        navigationLibrary.setFullscreenEnabled(fullscreenMode == FullscreenMode.NAVIGATION);
        final boolean autoHideControls = AppPreferences.isAutoHideControls(activityRef.get());
        mapLibrary.setAutoHideControls(autoHideControls);
        navigationLibrary.setAutoHideControls(autoHideControls);

        // Display colours are pushed to navigation only when they differ from its current value.
        final int displayColorBg = AppPreferences.getBackgroundColor(activityRef.get());
        if (displayColorBg != navigationLibrary.getDisplayColorBackground()) {
            navigationLibrary.setDisplayColorBackground(displayColorBg);
        }
        final int displayColorIcon = AppPreferences.getIconColor(activityRef.get());
        // The icon and text colour getters can return null before a first set, so the null test
        // comes first and keeps the comparison from unboxing null.
        if (navigationLibrary.getDisplayColorIcon() == null
                || displayColorIcon != navigationLibrary.getDisplayColorIcon()) {
            navigationLibrary.setDisplayColorIcon(displayColorIcon);
        }
        final int displayColorText = AppPreferences.getTextColor(activityRef.get());
        if (navigationLibrary.getDisplayColorText() == null
                || displayColorText != navigationLibrary.getDisplayColorText()) {
            navigationLibrary.setDisplayColorText(displayColorText);
        }
        final boolean displayColorOutline = AppPreferences.isOutline(activityRef.get());
        if (displayColorOutline != navigationLibrary.isDisplayColorOutlineEnabled()) {
            navigationLibrary.setDisplayColorOutlineEnabled(displayColorOutline);
        }
    }

    /**
     * Applies compass, auto-centre, speed threshold and location marker preferences; renderer,
     * colour, scale and tip each trigger a render only when their value actually changed.
     */
    private void applyMyLocationSettings() {
        final boolean compassBearing = AppPreferences.isCompassBearing(activityRef.get());
        mapLibrary.setCompassBearingEnabled(compassBearing);
        final boolean autoHideCompass = AppPreferences.isAutoHideCompass(activityRef.get());
        mapLibrary.setAutoHideCompass(autoHideCompass);

        final int autoCenterDelay = AppPreferences.getAutoCenterDelay(activityRef.get());
        mapLibrary.setAutoCenterDelay(autoCenterDelay);
        // One stored delay drives both auto-centre and auto-zoom.
        mapLibrary.setAutoZoomDelay(autoCenterDelay);
        final int speedThreshold = AppPreferences.getSpeedThreshold(activityRef.get());
        mapLibrary.setSpeedThreshold(speedThreshold);
        navigationLibrary.setSpeedThreshold(speedThreshold);
        final boolean myLocationAnimation = AppPreferences.isLocationAnimation(activityRef.get());
        mapLibrary.setMyLocationAnimationEnabled(myLocationAnimation);
        navigationLibrary.setMyLocationAnimationEnabled(myLocationAnimation);

        final MyLocationRenderer myLocationRenderer = AppPreferences.getLocationRenderer(activityRef.get());
        if (myLocationRenderer != mapLibrary.getMyLocationRenderer()) {
            mapLibrary.setMyLocationRenderer(myLocationRenderer);
            mapLibrary.render();
        }

        final int myLocationColor = AppPreferences.getLocationColor(activityRef.get());
        if (myLocationColor != mapLibrary.getMyLocationColor()) {
            mapLibrary.setMyLocationColor(myLocationColor);
            mapLibrary.render();
        }

        final float myLocationScale = AppPreferences.getLocationScale(activityRef.get());
        if (myLocationScale != mapLibrary.getMyLocationScale()) {
            mapLibrary.setMyLocationScale(myLocationScale);
            mapLibrary.render();
        }

        final boolean myLocationTip = AppPreferences.isLocationTip(activityRef.get());
        if (myLocationTip != mapLibrary.isMyLocationTipEnabled()) {
            mapLibrary.setMyLocationTipEnabled(myLocationTip);
            mapLibrary.render();
        }
    }

    /**
     * isUpdate collects the changes that need the map source reloaded. Hillshade always counts,
     * while extrusion, text and symbol scale, colour filter and render mode count only when a
     * vector tile source is present. Example: changing just the text scale on a map without a
     * vector source sets the value but skips the reload.
     */
    private void applyMapSettings() {
        final ScaleBarType scaleBarType = AppPreferences.getScaleBarType(activityRef.get());
        boolean isUpdate = false;
        if (scaleBarType != mapLibrary.getScaleBarType()) {
            mapLibrary.setScaleBarType(scaleBarType);
            // Zoom text is turned off for the ADVANCED scale bar and on for every other type.
            mapLibrary.setZoomTextEnabled(scaleBarType != ScaleBarType.ADVANCED);
        }

        final boolean autoHideScaleBar = AppPreferences.isAutoHideScaleBar(activityRef.get());
        mapLibrary.setAutoHideScaleBar(autoHideScaleBar);

        final ExtrusionMode extrusionMode = AppPreferences.getExtrusionMode(activityRef.get());
        if (extrusionMode != mapLibrary.getExtrusionMode()) {
            mapLibrary.setExtrusionMode(extrusionMode);
            if (mapLibrary.hasVectorTileSource()) {
                isUpdate = true;
            }
        }
        final HillshadeType hillshadeType = AppPreferences.getHillshadeType(activityRef.get());
        if (hillshadeType != mapLibrary.getHillshadeType()) {
            mapLibrary.setHillshadeType(hillshadeType);
            isUpdate = true;
        }
        final float textScale = AppPreferences.getTextScale(activityRef.get());
        if (textScale != mapLibrary.getTextScale()) {
            mapLibrary.setTextScale(textScale);
            if (mapLibrary.hasVectorTileSource()) {
                isUpdate = true;
            }
        }
        final float symbolScale = AppPreferences.getSymbolScale(activityRef.get());
        if (symbolScale != mapLibrary.getSymbolScale()) {
            mapLibrary.setSymbolScale(symbolScale);
            if (mapLibrary.hasVectorTileSource()) {
                isUpdate = true;
            }
        }
        final ColorFilter colorFilter = AppPreferences.getColorFilter(activityRef.get());
        if (colorFilter != mapLibrary.getColorFilter()) {
            mapLibrary.setColorFilter(colorFilter);
            if (mapLibrary.hasVectorTileSource()) {
                isUpdate = true;
            }
        }
        final RenderMode renderMode = AppPreferences.getRenderMode(activityRef.get());
        if (renderMode != mapLibrary.getRenderMode()) {
            mapLibrary.setRenderMode(renderMode);
            if (mapLibrary.hasVectorTileSource()) {
                isUpdate = true;
            }
        }

        final boolean bookmarkMarkers = AppPreferences.isBookmarkMarkers(activityRef.get());
        if (bookmarkMarkers != bookmarkLibrary.isBookmarkOverlaysEnabled()) {
            bookmarkLibrary.setBookmarkOverlaysEnabled(bookmarkMarkers);
        }
        final LayerMode layerMode = AppPreferences.getLayerMode(activityRef.get());
        if (layerMode != overlayLibrary.getLayerMode()) {
            overlayLibrary.setLayerMode(layerMode);
        }
        // Bookmark and routing markers share one cluster zoom level.
        final int clusterZoomLevel = AppPreferences.getClusterZoomLevel(activityRef.get());
        bookmarkLibrary.setClusterZoomLevel(clusterZoomLevel);
        routingLibrary.setClusterZoomLevel(clusterZoomLevel);

        final boolean volumeZoom = AppPreferences.isVolumeZoom(activityRef.get());
        mapLibrary.setVolumeZoom(volumeZoom);

        if (isUpdate) {
            // The reload runs on a new thread, and clearMap follows on the same thread once
            // reloadMapSource returns.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    mapLibrary.reloadMapSource();
                    mapLibrary.clearMap();
                }
            }).start();
        }
    }

    /**
     * Copies navigation, auto-zoom, display and voice preferences into the navigation library;
     * auto-zoom scale, minimum and maximum also go to the map library. Of all these, only the
     * route layer type marks the route for redraw.
     */
    private void applyNavigationSettings() {
        final NavigationMode navigationMode = AppPreferences.getNavigationMode(activityRef.get());
        navigationLibrary.setNavigationMode(navigationMode);
        final FollowMode followMode = AppPreferences.getFollowMode(activityRef.get());
        navigationLibrary.setFollowMode(followMode);
        final int screenSaver = AppPreferences.getScreenSaverTimeout(activityRef.get());
        navigationLibrary.setScreenSaverTimeout(screenSaver);
        final int speedLimitTolerance = AppPreferences.getSpeedLimitTolerance(activityRef.get());
        navigationLibrary.setSpeedLimitTolerance(speedLimitTolerance);
        // isStrict chooses the rerouting strategy, true giving STRICT_NAVIGATION and false
        // NEXT_WAYPOINT; the separate isRerouting preference below is the toggle that
        // reroutingEnabled stores.
        final boolean rerouting = AppPreferences.isStrict(activityRef.get());
        navigationLibrary.setReroutingType(rerouting ? ReroutingType.STRICT_NAVIGATION : ReroutingType.NEXT_WAYPOINT);
        final boolean snap = AppPreferences.isSnap(activityRef.get());
        navigationLibrary.setSnapToRouteEnabled(snap);
        final boolean postFollow = AppPreferences.isPostFollow(activityRef.get());
        navigationLibrary.setPostFollowEnabled(postFollow);
        final boolean notification = AppPreferences.isDisplayNotification(activityRef.get());
        navigationLibrary.setNotificationEnabled(notification);
        final boolean reroutingVoice = AppPreferences.isRerouting(activityRef.get());
        navigationLibrary.setReroutingEnabled(reroutingVoice);
        final int offRouteDistance = AppPreferences.getOffRouteDistance(activityRef.get());
        navigationLibrary.setOffRouteDistance(offRouteDistance);
        final boolean reverseDirection = AppPreferences.isReverseDirection(activityRef.get());
        navigationLibrary.setReverseDirectionEnabled(reverseDirection);
        final Set<String> autoZoomTypes = AppPreferences.getAutoZoomTypes(activityRef.get());
        // One stored set holds two independent choices: the follow entry turns on map auto-zoom
        // and the navigation entry turns on navigation auto-zoom, and either, both or neither may
        // be present.
        mapLibrary.setAutoZoomEnabled(autoZoomTypes.contains(activityRef.get().getString(R.string.pref_navigation_auto_zoom_follow)));
        navigationLibrary.setAutoZoomEnabled(autoZoomTypes.contains(activityRef.get().getString(R.string.pref_navigation_auto_zoom_navigation)));
        final AutoZoomMode autoZoomMode = AppPreferences.getAutoZoomMode(activityRef.get());
        navigationLibrary.setAutoZoomMode(autoZoomMode);
        final float autoZoomScale = AppPreferences.getAutoZoomScale(activityRef.get());
        mapLibrary.setAutoZoomScale(autoZoomScale);
        navigationLibrary.setAutoZoomScale(autoZoomScale);
        final double autoZoomMin = AppPreferences.getAutoZoomMin(activityRef.get());
        mapLibrary.setAutoZoomMin(autoZoomMin);
        navigationLibrary.setAutoZoomMin(autoZoomMin);
        final double autoZoomMax = AppPreferences.getAutoZoomMax(activityRef.get());
        mapLibrary.setAutoZoomMax(autoZoomMax);
        navigationLibrary.setAutoZoomMax(autoZoomMax);
        final double autoZoomOff = AppPreferences.getAutoZoomOff(activityRef.get());
        navigationLibrary.setAutoZoomOff(autoZoomOff);
        final boolean displaySpeed = AppPreferences.isDisplaySpeed(activityRef.get());
        navigationLibrary.setDisplaySpeedEnabled(displaySpeed);
        final Set<String> speedLimitTypes = AppPreferences.getSpeedLimitTypes(activityRef.get());
        // The speed limit set works the same way, with one entry for the on-screen limit and one
        // for the alert.
        navigationLibrary.setDisplaySpeedLimitEnabled(speedLimitTypes.contains(activityRef.get().getString(R.string.pref_navigation_display_speed_limit_display)));
        navigationLibrary.setSpeedLimitAlertEnabled(speedLimitTypes.contains(activityRef.get().getString(R.string.pref_navigation_display_speed_limit_alert)));
        final boolean altitude = AppPreferences.isDisplayAltitude(activityRef.get());
        navigationLibrary.setDisplayAltitudeEnabled(altitude);
        final boolean time = AppPreferences.isDisplayCurrentTime(activityRef.get());
        navigationLibrary.setDisplayCurrentTimeEnabled(time);
        final boolean battery = AppPreferences.isDisplayBatteryLevel(activityRef.get());
        navigationLibrary.setDisplayBatteryLevelEnabled(battery);
        final boolean upperNextTurnAction = AppPreferences.isDisplayUpperNextAction(activityRef.get());
        navigationLibrary.setDisplayUpperNextActionEnabled(upperNextTurnAction);
        final boolean turnDescription = AppPreferences.isDisplayTurnDescription(activityRef.get());
        navigationLibrary.setDisplayTurnDescriptionEnabled(turnDescription);
        final boolean waypoint = AppPreferences.isDisplayWaypoint(activityRef.get());
        navigationLibrary.setDisplayWaypointEnabled(waypoint);
        final boolean streetName = AppPreferences.isDisplayStreetName(activityRef.get());
        navigationLibrary.setDisplayStreetNameEnabled(streetName);
        final int iconColor = AppPreferences.getNavigationIconColor(activityRef.get());
        // The null test comes first, for the same unboxing reason as the icon and text colours in
        // applyUnitSettings.
        if (navigationLibrary.getDisplayColorIconDirection() == null
                || iconColor != navigationLibrary.getDisplayColorIconDirection()) {
            navigationLibrary.setDisplayColorIconDirection(iconColor);
        }
        final RouteLayerType routeLayerType = AppPreferences.getRouteLayerType(activityRef.get());
        if (routeLayerType != routingLibrary.getRouteLayerType()) {
            routingLibrary.setRouteLayerType(routeLayerType);
            routeChanged = true;
        }
        final boolean voice = AppPreferences.isVoiceGuidance(activityRef.get());
        navigationLibrary.setVoiceGuidanceEnabled(voice);
        final String language = AppPreferences.getVoiceLanguage(activityRef.get());
        // The stored language string is wrapped in a Locale as it stands; the Locale constructor
        // does not validate it.
        navigationLibrary.setVoiceLanguage(new Locale(language));
        final StreamType streamType = AppPreferences.getStreamType(activityRef.get());
        navigationLibrary.setStreamType(streamType);
        final long btScoDelay = AppPreferences.getBtScoDelay(activityRef.get());
        navigationLibrary.setBtScoDelay(btScoDelay);
        final int voiceVolume = AppPreferences.getVoiceVolume(activityRef.get());
        navigationLibrary.setVoiceVolume(voiceVolume);
        final boolean audioPause = AppPreferences.isAudioPause(activityRef.get());
        navigationLibrary.setAudioPauseEnabled(audioPause);
        final TextToSpeechMode textToSpeech = AppPreferences.getTextToSpeechMode(activityRef.get());
        navigationLibrary.setTextToSpeechMode(textToSpeech);
        final boolean voiceStreetName = AppPreferences.isVoiceStreetName(activityRef.get());
        navigationLibrary.setVoiceStreetNameEnabled(voiceStreetName);
        final boolean voiceSpeed = AppPreferences.isVoiceSpeed(activityRef.get());
        navigationLibrary.setVoiceSpeedEnabled(voiceSpeed);
        final Set<String> voiceGates = AppPreferences.getVoiceGates(activityRef.get());
        navigationLibrary.setVoiceGates(voiceGates);
        final boolean twoCommands = AppPreferences.isTwoCommands(activityRef.get());
        navigationLibrary.setTwoCommandsAtOnceEnabled(twoCommands);
        final boolean offRouteMessage = AppPreferences.isOffRouteMessage(activityRef.get());
        navigationLibrary.setOffRouteMessageEnabled(offRouteMessage);
        final int offRouteInterval = AppPreferences.getOffRouteInterval(activityRef.get());
        navigationLibrary.setOffRouteInterval(offRouteInterval);
        final boolean speedLimitMessage = AppPreferences.isSpeedLimitMessage(activityRef.get());
        navigationLibrary.setSpeedLimitMessageEnabled(speedLimitMessage);
    }

    /**
     * Selects the routing and search back ends, then route colours, sizes and marker zoom levels.
     * Each colour, scale or arrow change sets routeChanged, while the zoom-level, track scale and
     * line style setters do not.
     */
    private void applyRoutingSettings() {
        final RS rs = AppPreferences.getRoutingRs(activityRef.get());
        // KURVIGER and BROUTER each install a single RS manager; KURVIGER_BROUTER clears the list
        // and adds restKurvigerLibrary's manager before brouterLibrary's, so that order is fixed.
        switch (rs) {
            case KURVIGER:
                restLibrary.setRSManager(restKurvigerLibrary.getRSManager());
                break;
            case BROUTER:
                restLibrary.setRSManager(brouterLibrary.getRSManager());
                break;
            case KURVIGER_BROUTER:
                restLibrary.getRSManagers().clear();
                restLibrary.addRSManager(restKurvigerLibrary.getRSManager()).addRSManager(brouterLibrary.getRSManager());
                break;
        }
        final LUS lus = AppPreferences.getLus(activityRef.get());
        // The autocomplete delay changes only when the LUS choice changes: 750 for DEFAULT and
        // 2000 for OPENCAGEDATA, while any other value keeps the previous delay.
        if (lus != graphHopperLibrary.getLUS()) {
            graphHopperLibrary.setLUS(lus);
            switch (lus) {
                case DEFAULT:
                    routingLibrary.setLusAutoCompleteDelay(750);
                    break;
                case OPENCAGEDATA:
                    routingLibrary.setLusAutoCompleteDelay(2000);
                    break;
            }
        }

        final int color = AppPreferences.getRouteColor(activityRef.get());
        // The route colour goes to both routing and navigation, so both drawings of the route
        // match.
        if (color != routingLibrary.getRouteColor()) {
            routingLibrary.setRouteColor(color);
            navigationLibrary.setRouteColor(color);
            routeChanged = true;
        }

        final int beeline = AppPreferences.getBeelineColor(activityRef.get());
        // Each route weight type has its own colour keyed by its RouteType raw name, and a change
        // to any of them marks the route for redraw.
        if (beeline != routingLibrary.getWeightColor(RouteType.BEELINE.rawName)) {
            routingLibrary.setWeightColor(RouteType.BEELINE.rawName, beeline);
            routeChanged = true;
        }

        final int fastest = AppPreferences.getFastestColor(activityRef.get());
        if (fastest != routingLibrary.getWeightColor(RouteType.FASTEST.rawName)) {
            routingLibrary.setWeightColor(RouteType.FASTEST.rawName, fastest);
            routeChanged = true;
        }

        final int curvatureFastest = AppPreferences.getCurvatureFastestColor(activityRef.get());
        if (curvatureFastest != routingLibrary.getWeightColor(RouteType.CURVATURE_FASTEST.rawName)) {
            routingLibrary.setWeightColor(RouteType.CURVATURE_FASTEST.rawName, curvatureFastest);
            routeChanged = true;
        }

        final int curvature = AppPreferences.getCurvatureColor(activityRef.get());
        if (curvature != routingLibrary.getWeightColor(RouteType.CURVATURE.rawName)) {
            routingLibrary.setWeightColor(RouteType.CURVATURE.rawName, curvature);
            routeChanged = true;
        }

        final int curvatureBooster = AppPreferences.getCurvatureBoosterColor(activityRef.get());
        if (curvatureBooster != routingLibrary.getWeightColor(RouteType.CURVATURE_BOOSTER.rawName)) {
            routingLibrary.setWeightColor(RouteType.CURVATURE_BOOSTER.rawName, curvatureBooster);
            routeChanged = true;
        }

        final float scale = AppPreferences.getRouteScale(activityRef.get());
        if (scale != routingLibrary.getRouteScale()) {
            routingLibrary.setRouteScale(scale);
            navigationLibrary.setRouteScale(scale);
            routeChanged = true;
        }
        final boolean arrows = AppPreferences.isRouteArrows(activityRef.get());
        if (arrows != routingLibrary.isRouteArrowsEnabled()) {
            routingLibrary.setRouteArrowsEnabled(arrows);
            routeChanged = true;
        }

        final int nodeZoomLevel = AppPreferences.getRouteNodeZoomLevel(activityRef.get());
        if (nodeZoomLevel != routingLibrary.getRouteNodeZoomLevel()) {
            routingLibrary.setRouteNodeZoomLevel(nodeZoomLevel);
        }
        final int shapingPointZoomLevel = AppPreferences.getShapingPointZoomLevel(activityRef.get());
        if (shapingPointZoomLevel != routingLibrary.getShapingPointZoomLevel()) {
            routingLibrary.setShapingPointZoomLevel(shapingPointZoomLevel);
        }
        final int viaPointZoomLevel = AppPreferences.getViaPointZoomLevel(activityRef.get());
        if (viaPointZoomLevel != routingLibrary.getViaPointZoomLevel()) {
            routingLibrary.setViaPointZoomLevel(viaPointZoomLevel);
        }

        final float trkScale = AppPreferences.getTrkScale(activityRef.get());
        routingLibrary.setTrkScale(trkScale);

        final LineStyle lineStyle = AppPreferences.getLineStyle(activityRef.get());
        routingLibrary.setLineStyle(lineStyle);
    }

    /**
     * Visibility is applied with a second flag that is true when navigation is OFF or in REAL_TIME
     * mode. The overlay, colour, scale and style setters receive false and only set redraw, so
     * redrawTrack runs at most once after all of them.
     */
    private void applyTrackSettings() {
        final boolean visible = AppPreferences.isTrackDisplay(activityRef.get());
        trackLibrary.setTrackVisible(visible, navigationLibrary.getNavigationStatus() == NavigationStatus.OFF
                || navigationLibrary.getNavigationMode() == NavigationMode.REAL_TIME);
        boolean redraw = false;
        final boolean trackOverlay = AppPreferences.isTrackOverlay(activityRef.get());
        if (trackOverlay != trackLibrary.isTrackOverlayEnabled()) {
            trackLibrary.setTrackOverlayEnabled(trackOverlay, false);
            redraw = true;
        }

        final int color = AppPreferences.getTrackColor(activityRef.get());
        if (color != trackLibrary.getTrackColor()) {
            trackLibrary.setTrackColor(color, false);
            redraw = true;
        }
        final float scale = AppPreferences.getTrackScale(activityRef.get());
        if (scale != trackLibrary.getTrackScale()) {
            trackLibrary.setTrackScale(scale, false);
            redraw = true;
        }
        final LineStyle lineStyle = AppPreferences.getTrackStyle(activityRef.get());
        if (lineStyle != trackLibrary.getLineStyle()) {
            trackLibrary.setLineStyle(lineStyle, false);
            redraw = true;
        }

        final int time = AppPreferences.getTrackTime(activityRef.get());
        trackLibrary.setTrackTime(time);
        final int distance = AppPreferences.getTrackDistance(activityRef.get());
        trackLibrary.setTrackDistance(distance);
        final int accuracy = AppPreferences.getTrackAccuracy(activityRef.get());
        trackLibrary.setTrackAccuracy(accuracy);
        final int speed = AppPreferences.getTrackSpeed(activityRef.get());
        // The speed preference is divided by 3.6, the km/h to m/s factor, so a stored 36 becomes
        // 10.0.
        trackLibrary.setTrackSpeed((float) speed / 3.6f);

        if (redraw) {
            trackLibrary.redrawTrack();
        }
    }

    /**
     * For non-premium users only, overwrites hillshade, LUS, RS, track display and track overlay
     * with their resource defaults. apply() updates the in-memory preferences at once and writes
     * to disk in the background, so later reads of the same preferences already see the defaults.
     */
    private void resetPreferenceDefaults() {
        if (LicenseChecker.isPremium()) {
            return;
        }
        final SharedPreferences.Editor editor = AppPreferences.getEditor(activityRef.get());
        editor.putString(activityRef.get().getString(R.string.pref_map_hillshade_key),
                activityRef.get().getString(R.string.pref_map_hillshade_default));
        editor.putString(activityRef.get().getString(R.string.pref_routing_lus_key),
                activityRef.get().getString(R.string.pref_routing_lus_default));
        editor.putString(activityRef.get().getString(R.string.pref_routing_rs_key),
                activityRef.get().getString(R.string.pref_routing_rs_default));
        editor.putBoolean(activityRef.get().getString(R.string.pref_track_display_key),
                activityRef.get().getResources().getBoolean(R.bool.pref_track_display_default));
        editor.putBoolean(activityRef.get().getString(R.string.pref_track_overlay_key),
                activityRef.get().getResources().getBoolean(R.bool.pref_track_overlay_default));
        editor.apply();
    }

    /**
     * Does nothing when names is null or empty; otherwise streams and names are paired by position
     * and parsed on a new thread, and postProcess becomes RoadFileLoader's showErrors, which
     * decides whether errors are shown and whether the import dialog appears.
     */
    void importRoadStreams(List<InputStream> streams, List<String> names, boolean postProcess) {
        if (names != null && !names.isEmpty()) {
            final Thread thread = new Thread(new RoadFileLoader(this, names, streams, postProcess));
            thread.start();
        }
    }

    /**
     * Opens every file before handing the streams on, so the file names double as the import
     * names. If any file cannot be opened the whole import stops and the error is logged, with a
     * toast only when postProcess is true.
     */
    void importRoadFiles(List<String> filenames, boolean postProcess) {
        if ((filenames != null) && (!filenames.isEmpty())) {
            try {
                final List<InputStream> streams = new ArrayList<>(filenames.size());
                for (String filename : filenames) {
                    streams.add(new FileInputStream(filename));
                }
                importRoadStreams(streams, filenames, postProcess);
            } catch (Exception e) {
                logger.log(Level.SEVERE, e.getMessage(), e);
                if (postProcess) {
                    CoreUtils.showToastOnUiThread(activityRef.get(), e.getMessage(), Toast.LENGTH_LONG);
                }
            }
        }
    }

    /**
     * routeChanged is reset before the apply methods run because any of them may set it; one
     * redraw of both the routing and navigation routes follows if any did.
     */
    void applyAllSettings() {
        routeChanged = false;
        applyUnitSettings();
        applyMyLocationSettings();
        applyMapSettings();
        applyNavigationSettings();
        applyRoutingSettings();
        applyTrackSettings();
        if (routeChanged) {
            routingLibrary.redrawRoute();
            navigationLibrary.redrawRoute();
        }
    }

    /**
     * Reconfigures ads, API key, plan, routing limits, navigation availability and map source for
     * the current premium state. resetPreferenceDefaults must run before applyAllSettings so that
     * the reset values take effect in the same pass.
     */
    void applyProStatus() {
        final boolean isPro = LicenseChecker.isPremium();
        // Premium users call loadAd without the consent check below.
        if (isPro) {
            backupManager.loadAd();
        } else {
            // Long.MIN_VALUE means no consent time is stored, so free users are asked for consent
            // before the ad is loaded.
            if (AppPreferences.getGdprTime(activityRef.get()) == Long.MIN_VALUE) {
                backupManager.showGdprDialog();
            } else {
                backupManager.loadAd();
            }
        }
        // Free users lose track recording at once.
        if (!isPro) {
            trackLibrary.stop();
        }
        // Premium uses KEY_KURVIGER_PRO with Plan.TIER_2, and everyone else KEY_KURVIGER with
        // Plan.FREE; only for premium are the avoid factors and route type read again from
        // preferences.
        restKurvigerLibrary.setApiKey(isPro ? KEY_KURVIGER_PRO : KEY_KURVIGER).setPlan(isPro ? Plan.TIER_2 : Plan.FREE);
        if (isPro) {
            restKurvigerLibrary.setAvoidEdgesFactor(AppPreferences.getAvoidEdgesFactor(activityRef.get(), restKurvigerLibrary.getAvoidEdgesFactor()))
                    .setAvoidFerriesFactor(AppPreferences.getAvoidFerriesFactor(activityRef.get(), restKurvigerLibrary.getAvoidFerriesFactor()))
                    .setAvoidMainRoadsFactor(AppPreferences.getAvoidMainRoadsFactor(activityRef.get(), restKurvigerLibrary.getAvoidMainRoadsFactor()))
                    .setAvoidMotorwaysFactor(AppPreferences.getAvoidMotorwaysFactor(activityRef.get(), restKurvigerLibrary.getAvoidMotorwaysFactor()))
                    .setAvoidSmallRoadsFactor(AppPreferences.getAvoidSmallRoadsFactor(activityRef.get(), restKurvigerLibrary.getAvoidSmallRoadsFactor()))
                    .setAvoidTollRoadsFactor(AppPreferences.getAvoidTollRoadsFactor(activityRef.get(), restKurvigerLibrary.getAvoidTollRoadsFactor()))
                    .setAvoidUnpavedRoadsFactor(AppPreferences.getAvoidUnpavedRoadsFactor(activityRef.get(), restKurvigerLibrary.getAvoidUnpavedRoadsFactor()))
                    .setRouteType(AppPreferences.getRouteType(activityRef.get(), restKurvigerLibrary.getRouteType()));
        }
        // The app.type service hint follows the premium state.
        restKurvigerLibrary.getServiceHints().put("app.type", isPro ? "pro" : "free");

        // Round trips allow 3 alternatives and a distance of 600 for premium, 1 and 300 otherwise,
        // and weight selection is premium only; the route is redrawn so these limits show.
        routingLibrary.setAlternativeRoundTrips(isPro ? 3 : 1).setRoundTripDistance(isPro ? 600 : 300)
                .setWeightEnabled(isPro);
        routingLibrary.redrawRoute();

        navigationLibrary.setEnabled(isPro);

        // A free user whose first tile source is not one TileSourceFactory knows is moved, on a
        // background thread, to a new MapSource holding only the MAPILION tile source with the
        // OPENMAPTILES theme; clearMap runs after processMapSource.
        if (!isPro && !TileSourceFactory.containsTileSource(mapLibrary.getMapSource().getTileSourceNames()[0])) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final MapSource mapSource = new MapSource();
                    mapSource.tileSources.add(mapLibrary.buildTileSource(TileSourceFactory.MAPILION));
                    mapSource.themeFile = KurvigerThemes.OPENMAPTILES;
                    mapLibrary.processMapSource(mapSource);
                    mapLibrary.clearMap();
                }
            }).start();
        }

        resetPreferenceDefaults();
        applyAllSettings();
    }
}
