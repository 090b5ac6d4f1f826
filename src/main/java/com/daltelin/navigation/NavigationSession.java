/*
 * Holds the settings and collaborators of one navigation screen and passes events between them.
 * The constructor builds the HUD, route, zoom, voice and follow controllers, passing each this
 * session, and only then does registerListeners connect the map, map-tool, navigator, REST,
 * routing and unit callbacks to the route and HUD controllers. Most setters return early when the
 * value is unchanged, store a field, and push the new value to the HUD, track library, model
 * library, or zoom and voice controllers. Some setters also fire NavigationListener callbacks.
 * setNavigationStatus is the central transition: changes of navigation mode, voice language and
 * permission, and a cleared route, each turn navigation OFF through it. The activity is held
 * weakly, so activityRef.get() can return null once the activity is collected.
 */
package com.daltelin.navigation;

import android.app.Activity;
import android.graphics.Bitmap;
import android.location.Location;
import android.view.KeyEvent;
import android.view.View;

import com.daltelin.core.DefaultCoreUtils;
import com.daltelin.core.IResourceProxy;
import com.daltelin.core.MapApi;
import com.daltelin.core.ResourceProxyImpl;
import com.daltelin.map.api.IMapController;
import com.daltelin.map.api.MapAdapter;
import com.daltelin.map.api.MapMode;
import com.daltelin.map.api.ScreenOrientation;
import com.daltelin.map.tool.MapToolAdapter;
import com.daltelin.map.tool.MapToolLibrary;
import com.daltelin.navigation.model.NavigationMode;
import com.daltelin.navigation.model.NavigationModelLibrary;
import com.daltelin.overlay.api.IOverlayController;
import com.daltelin.rest.ProcessAdapter;
import com.daltelin.rest.RestLibrary;
import com.daltelin.rest.model.Road;
import com.daltelin.routing.RoutingAdapter;
import com.daltelin.routing.RoutingLibrary;
import com.daltelin.track.TrackLibrary;
import com.daltelin.unit.UnitAdapter;
import com.daltelin.unit.UnitLibrary;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Logger;

class NavigationSession {

    /**
     * There is one logger per package, shared by every session. debugEnabled is static as well, so
     * setDebugEnabled changes it for all instances at once.
     */
    static final Logger LOGGER = Logger.getLogger(NavigationSession.class.getPackage().getName());
    static boolean debugEnabled = true;

    // Settings
    boolean compassEnabled;
    /**
     * Several of these flags back accessors with different names. followMyLocation holds
     * secondary-view visibility, zoomToDestination holds compass visibility, showInstructions
     * holds clock visibility and voiceMuted holds the strict flag. Follow the accessors when
     * reading or changing them, not the field names.
     */
    boolean followMyLocation;
    boolean zoomToDestination;
    Integer displayColorIcon;
    Integer displayColorIconAlt;
    Integer displayColorText;
    boolean showInstructions;
    boolean showSpeedLimit;
    boolean showCompass;
    boolean showAltitude;
    boolean keepScreenOn;
    boolean backgroundNavigation;
    boolean followFlag;
    boolean showNavigationInfo;
    boolean showTrafficInfo;
    boolean followRouteTrack;
    boolean speedWarning;
    boolean showNextTurn;
    boolean showDestinationMarker;
    boolean speedLimitAlertEnabled;
    boolean recordTrack;
    boolean strictNavigation;
    boolean voiceMuted;
    boolean speechEnabled;

    /**
     * Notify loops iterate a snapshot of this copy-on-write list. A listener added or removed
     * during a notification therefore causes no ConcurrentModificationException, and the change
     * takes effect from the next notification.
     */
    private final List<NavigationListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * The zoom level and zoom mode setters only store and return values here. Only
     * setAutoZoomEnabled notifies listeners.
     */
    boolean autoZoomEnabled = true;
    double zoomLevelMin = 17.0;
    double zoomLevelMax = 14.0;
    double zoomLevelDefault = 14.0;
    AutoZoomMode autoZoomMode = AutoZoomMode.SPEED;
    float mapScale = 1.0F;
    /**
     * setVoiceDelay only stores this value. It reaches the model library only when setStreamType
     * switches to VOICE.
     */
    long voiceDelay = 0L;
    CenterMode centerMode = CenterMode.USER;
    /**
     * Unlike the icon and text colors, which are nullable Integer, the background color is a
     * primitive int that starts at -1.
     */
    int displayColorBackground = -1;
    boolean displayColorOutline = true;
    boolean showSideBar = true;
    boolean showLaneGuidance = true;
    boolean showMapTools = true;
    boolean navigationAllowed = true;
    /**
     * The initial follow mode depends on the map engine: USER_NONE on Mapsforge, USER_ROTATION_2D
     * otherwise. It is set directly, so setFollowMode's side effects on centerMode, followUser and
     * followFlag do not run for this default.
     */
    FollowMode followMode = MapApi.isMapsforge() ? FollowMode.USER_NONE : FollowMode.USER_ROTATION_2D;
    boolean followUser = true;
    NavigationMode navigationMode = NavigationMode.REAL_TIME;
    /**
     * Starts OFF. Change it only through setNavigationStatus, so that the routing library, route
     * controller, voice controller and listeners stay in step.
     */
    NavigationStatus navigationStatus = NavigationStatus.OFF;
    /**
     * Changed only through setOffRouteCount, which forwards real changes to the off-route tone.
     */
    int offRouteCount = 0;
    boolean announceEnabled = true;
    boolean reroutingEnabled = true;
    int reroutingDelay = 30;
    ReroutingType reroutingType = ReroutingType.NEXT_WAYPOINT;
    ScreenOrientation screenOrientation = ScreenOrientation.DEVICE;
    int unitsIndex = 0;
    int simulationSpeed = 1;
    int offRouteDistanceLimit = 50;
    int repeatDistanceStep = 5;
    int speedThreshold = 10;
    StreamType streamType = StreamType.MUSIC;
    TextToSpeechMode textToSpeechMode = TextToSpeechMode.NORMAL;
    boolean thenCommandsEnabled = true;
    boolean voiceInstructionsEnabled = true;
    /**
     * Starts at -1. getWayPointIndex returns it unchanged until setWayPointIndex stores another
     * index.
     */
    int lastIndex = -1;

    // Components
    final WeakReference<Activity> activityRef;
    final NavigationLayout layout;
    final IMapController mapController;
    final IOverlayController overlayController;
    final MapToolLibrary mapToolLibrary;
    final TrackLibrary trackLibrary;
    final RestLibrary restLibrary;
    final RoutingLibrary routingLibrary;
    final UnitLibrary unitLibrary;
    final IResourceProxy resourceProxy;
    final SvgDrawableCache routeOverlay;
    final NavigationModelLibrary navigationModelLibrary;
    final NavigationDialogs displayController;
    final RouteController navigationEventHandler;
    final HudController navigationViewController;
    final MapZoomController mapZoomController;
    final VoiceGuidance voiceController;
    final MapFollowController trackingController;

    /**
     * activity must be non-null, because it is dereferenced at once for resources and the volume
     * stream. Listener registration comes last, after every final field is assigned, so no
     * callback can find a null controller.
     */
    NavigationSession(Activity activity, NavigationLayout layout, IMapController mapController, IOverlayController overlayController,
                      MapToolLibrary mapToolLibrary, TrackLibrary trackLibrary, RestLibrary restLibrary,
                      RoutingLibrary routingLibrary, UnitLibrary unitLibrary) {
        this.activityRef = new WeakReference<>(activity);
        this.layout = layout;
        this.mapController = mapController;
        this.overlayController = overlayController;
        this.mapToolLibrary = mapToolLibrary;
        this.trackLibrary = trackLibrary;
        this.restLibrary = restLibrary;
        this.routingLibrary = routingLibrary;
        this.unitLibrary = unitLibrary;
        this.resourceProxy = new ResourceProxyImpl(ResourceProxy.class, activityRef.get());
        // The second argument is the combined count of the bitmap and svg resource constants; for
        // example, 10 bitmap and 5 svg constants give 15.
        this.routeOverlay = new SvgDrawableCache(resourceProxy, ResourceProxy.bitmap.values().length + ResourceProxy.svg.values().length);
        this.navigationModelLibrary = new NavigationModelLibrary(unitLibrary);
        this.displayController = new NavigationDialogs(this);
        this.navigationEventHandler = new RouteController(this);
        this.navigationViewController = new HudController(this);
        this.mapZoomController = new MapZoomController(this);
        this.voiceController = new VoiceGuidance(this);
        this.trackingController = new MapFollowController(this);

        // Hardware volume keys then adjust the stream of the current streamType. setStreamType
        // repeats this call whenever the type changes.
        activityRef.get().setVolumeControlStream(streamType.getStreamType());

        registerListeners();
    }

    /**
     * Each external callback is adapted onto a controller method. Location updates go straight to
     * the route controller, while map-source, tile-size and REST progress callbacks post their
     * work to the UI thread.
     */
    private void registerListeners() {
        mapController.addMapListener(new MapAdapter() {
            @Override
            public void locationChanged(Location location) {
                navigationEventHandler.onLocation(location);
            }

            @Override
            public void mapSourceLoaded() {
                activityRef.get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        navigationViewController.redrawRoute();
                    }
                });
            }

            @Override
            public void myLocationFollowEnabled() {
                // The callback carries no argument, so the current follow state is read back from
                // the map controller and passed to the route controller as its map lock.
                navigationEventHandler.setMapLock(mapController.isMyLocationFollowEnabled());
            }

            @Override
            public void tileSizeChanged() {
                activityRef.get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The engine check runs inside the posted task. On engines other than VTM
                        // the task is still posted but does nothing.
                        if (!MapApi.isVtm()) return;
                        mapZoomController.refresh();
                    }
                });
            }
        });
        // Compass clicks on the map are wired only when the engine is not Mapsforge.
        if (!MapApi.isMapsforge()) {
            mapController.setCompassClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    navigationEventHandler.refreshCompass();
                }
            });
        }
        mapToolLibrary.addMapToolListener(new MapToolAdapter() {
            @Override
            public void measureChanged(float distance, float bearing) {
                navigationViewController.updateDistance(distance);
            }

            @Override
            public void measureEnabled() {
                navigationViewController.updateMeasureVisibility();
            }
        });
        // All five navigator listener roles go to the one route controller, so distance,
        // voice-command, tick, off-route and waypoint events share its state.
        navigationModelLibrary.getNavigatorController().setDistanceListener(navigationEventHandler);
        navigationModelLibrary.getNavigatorController().setDistanceVoiceCommandListener(navigationEventHandler);
        navigationModelLibrary.getNavigatorController().setNavTickListener(navigationEventHandler);
        navigationModelLibrary.getNavigatorController().setOffRouteListener(navigationEventHandler);
        navigationModelLibrary.getNavigatorController().setWayPointListener(navigationEventHandler);
        restLibrary.setRSProcessListener(new ProcessAdapter() {
            @Override
            public void processFinished() {
                // If the activity has been collected, the progress-bar update is dropped instead
                // of posted.
                Activity activity = activityRef.get();
                if (activity == null) return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        navigationViewController.view.progressBar.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void processStarted() {
                Activity activity = activityRef.get();
                if (activity == null) return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        navigationViewController.view.progressBar.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
        routingLibrary.addRoutingListener(new RoutingAdapter() {
            @Override
            public void roadChanged(Road road, boolean centered) {
                navigationEventHandler.onRoadChanged(road);
            }

            @Override
            public void routingCleared() {
                // A cleared route calls the one-argument setNavigationStatus, so
                // continueNavigating is false and the map view is reset as well.
                setNavigationStatus(NavigationStatus.OFF);
            }
        });
        unitLibrary.addUnitListener(new UnitAdapter() {
            @Override
            public void unitSystemChanged() {
                // The current road is fed back in only while navigating, so that instructions are
                // rebuilt in the new units. Otherwise nothing is redone.
                if (navigationEventHandler.isNavigating()) {
                    navigationEventHandler.onRoadChanged(routingLibrary.getRoad());
                }
            }
        });
    }

    /**
     * Each notify helper calls the listeners in registration order, over a snapshot of the list.
     */
    private void notifyAutoZoomEnabled() {
        for (NavigationListener listener : listeners) listener.autoZoomEnabled();
    }

    private void notifyFollowModeChanged() {
        for (NavigationListener listener : listeners) listener.followModeChanged();
    }

    /**
     * stop receives setNavigationStatus's continueNavigating flag unchanged.
     */
    private void notifyNavigationChanged(boolean stop) {
        for (NavigationListener listener : listeners) listener.navigationChanged(stop);
    }

    private void notifyReroutingEnabled() {
        for (NavigationListener listener : listeners) listener.reroutingEnabled();
    }

    private void notifyVoiceGuidanceEnabled() {
        for (NavigationListener listener : listeners) listener.voiceGuidanceEnabled();
    }

    /**
     * On Mapsforge the result is always DEFAULT. Otherwise followUser with followFlag gives
     * GPS_3D, followUser alone gives GPS_2D, and no followUser gives DEFAULT. For example,
     * setFollowMode(USER_ROTATION_3D) sets both flags and yields GPS_3D.
     */
    MapMode getMapMode() {
        if (MapApi.isMapsforge()) {
            return MapMode.DEFAULT;
        }
        if (followUser && followFlag)
            return MapMode.GPS_3D;
        else if (followUser)
            return MapMode.GPS_2D;
        return MapMode.DEFAULT;
    }

    /**
     * Returns early when the value is unchanged, so listeners see reroutingEnabled only on a real
     * toggle.
     */
    void setReroutingEnabled(boolean enabled) {
        if (this.reroutingEnabled == enabled) {
            return;
        }
        this.reroutingEnabled = enabled;
        // Re-evaluate the off route state on the next tick when re-enabled while off route
        if (enabled && navigationEventHandler.routeState == RouteState.OFF_ROUTE) {
            navigationModelLibrary.getNavigatorController().forceOffRouteListenerUpdateInNextTick();
        }
        notifyReroutingEnabled();
    }

    /**
     * Scheduled work stops first (pending route callbacks, then HUD timers). The zoom and voice
     * controllers shut down next, and the model library is destroyed last.
     */
    void destroy() {
        navigationEventHandler.cancelPendingCallbacks();
        navigationViewController.stopTimers();
        mapZoomController.shutdown();
        voiceController.shutdown();
        navigationModelLibrary.onDestroy();
    }

    /**
     * There is no equality check, so strict navigation in the model library is re-applied on every
     * call. It is on only for STRICT_NAVIGATION.
     */
    void setReroutingType(ReroutingType type) {
        this.reroutingType = type;
        navigationModelLibrary.setStrictNavigationEnabled(type == ReroutingType.STRICT_NAVIGATION);
    }

    /**
     * Persists three values: keepScreenOn under the arrival-time preference, simulationSpeed, and
     * speechEnabled under the waypoint-stats preference. loadSettings reads the same three back.
     */
    void saveSettings() {
        NavPreferences.setArrivalTimeEnabled(activityRef.get(), keepScreenOn);
        NavPreferences.setSimSpeed(activityRef.get(), simulationSpeed);
        NavPreferences.setWaypointStatsEnabled(activityRef.get(), speechEnabled);
    }

    void loadSettings() {
        keepScreenOn = NavPreferences.isArrivalTimeEnabled(activityRef.get());
        simulationSpeed = NavPreferences.getSimSpeed(activityRef.get());
        speechEnabled = NavPreferences.isWaypointStatsEnabled(activityRef.get());

        // With background navigation disabled, the route controller's refetchRunning flag is
        // cleared before the model library resumes.
        if (!navigationModelLibrary.isBackgroundNavigationEnabled()) {
            navigationEventHandler.refetchRunning = false;
        }
        navigationModelLibrary.onResume();
        // The controls show as the auto-hide setting (applied before resume) says.
        navigationViewController.showHud();
    }

    /**
     * Throws for a null or unregistered listener, so removing the same listener twice fails on the
     * second call.
     */
    void removeListener(NavigationListener listener) {
        if (listener == null) throw new IllegalArgumentException("listener must not be null");
        if (!listeners.contains(listener))
            throw new IllegalArgumentException("listener is not registered: " + listener);
        listeners.remove(listener);
    }

    /**
     * Only a real change rebuilds the voice controller's audio focus request, which receives the
     * new recordTrack value.
     */
    void setRecordTrack(boolean recordTrack) {
        if (this.recordTrack == recordTrack) {
            return;
        }
        this.recordTrack = recordTrack;
        voiceController.buildAudioFocusRequest(recordTrack);
    }

    /**
     * There is no equality check, so the HUD refreshes its simulation speed on every call. The
     * value is also the divisor in getInterpolationSpeed.
     */
    void setSimulationSpeed(int simulationSpeed) {
        this.simulationSpeed = simulationSpeed;
        navigationViewController.refreshSimulationSpeed();
    }

    /**
     * Listeners are notified only when the flag actually flips.
     */
    void setAutoZoomEnabled(boolean enabled) {
        if (autoZoomEnabled == enabled) {
            return;
        }
        autoZoomEnabled = enabled;
        notifyAutoZoomEnabled();
    }

    /**
     * Stored locally and also pushed to the model library. The getter returns the local copy.
     */
    void setSpeedThreshold(int speedThreshold) {
        this.speedThreshold = speedThreshold;
        navigationModelLibrary.setSpeedThreshold(speedThreshold);
    }

    /**
     * The model library's delay is voiceDelay only for the VOICE stream and 0 for any other. For
     * example, with voiceDelay 500, switching to VOICE sets 500 and switching back to MUSIC sets
     * 0.
     */
    void setStreamType(StreamType streamType) {
        if (this.streamType == streamType) {
            return;
        }
        this.streamType = streamType;
        navigationModelLibrary.setDelay(streamType == StreamType.VOICE ? voiceDelay : 0L);
        activityRef.get().setVolumeControlStream(streamType.getStreamType());
    }

    /**
     * Any mode other than USER clears followUser. Choosing USER leaves followUser as it was; only
     * setFollowUser sets it back to true.
     */
    void setCenterMode(CenterMode centerMode) {
        this.centerMode = centerMode;
        if (centerMode != CenterMode.USER) {
            followUser = false;
        }
    }

    /**
     * Visibility is stored in followMyLocation, which isSecondaryVisible reads back, and the
     * change is forwarded to the HUD.
     */
    void setSecondaryVisible(boolean visible) {
        if (followMyLocation == visible) {
            return;
        }
        followMyLocation = visible;
        navigationViewController.setSecondaryVisible(visible);
    }

    /**
     * Backed by voiceInstructionsEnabled and read by isVoiceEnabled. setVoiceInstructionsEnabled
     * writes a different field, thenCommandsEnabled, and notifies no one.
     */
    void setVoiceEnabled(boolean enabled) {
        if (voiceInstructionsEnabled == enabled) {
            return;
        }
        voiceInstructionsEnabled = enabled;
        notifyVoiceGuidanceEnabled();
    }

    /**
     * Stored in zoomToDestination, which isCompassVisible reads back.
     */
    void setCompassVisible(boolean visible) {
        if (zoomToDestination == visible) {
            return;
        }
        zoomToDestination = visible;
        navigationViewController.setCompassVisible(visible);
    }

    /**
     * The old locale is read before the new one is set, so the two can be compared. Only language
     * codes are compared: going from en_US to en_GB neither stops navigation nor restarts speech
     * unless the voice controller is not ready, while going from en to de does both.
     */
    void setVoiceLanguage(Locale language) {
        Locale old = navigationModelLibrary.getVoiceLanguage();
        navigationModelLibrary.setVoiceLanguage(language);

        if (!old.getLanguage().equals(language.getLanguage())) {
            // A different language stops the navigation
            setNavigationStatus(NavigationStatus.OFF);
        }
        if (!voiceController.isReady() || !old.getLanguage().equals(language.getLanguage())) {
            voiceController.restartTts();
        }
    }

    /**
     * Throws for null or duplicate listeners, so each listener is notified at most once per event.
     */
    void addListener(NavigationListener listener) {
        if (listener == null) throw new IllegalArgumentException("listener must not be null");
        if (listeners.contains(listener))
            throw new IllegalArgumentException("listener is already registered: " + listener);
        listeners.add(listener);
    }

    /**
     * The HUD receives the new background together with the current icon and text colors, and the
     * track library is then updated to match.
     */
    void setDisplayColorBackground(int color) {
        if (displayColorBackground == color) {
            return;
        }
        displayColorBackground = color;
        navigationViewController.updateTurnProgress(color, displayColorIcon, displayColorText);

        // Update track display
        trackLibrary.setDisplayColorBackground(color);
    }

    /**
     * Integer colors are compared with DefaultCoreUtils.equals rather than ==, which would compare
     * boxed references.
     */
    void setDisplayColorIcon(Integer color) {
        if (DefaultCoreUtils.equals(displayColorIcon, color)) {
            return;
        }
        displayColorIcon = color;
        navigationViewController.updateTurnProgress(displayColorBackground, color, displayColorText);

        // Update track display
        trackLibrary.setDisplayColorIcon(color);
    }

    /**
     * The alternate icon color only refreshes the HUD instructions. It reaches neither the turn
     * progress nor the track library.
     */
    void setDisplayColorIconAlt(Integer color) {
        if (DefaultCoreUtils.equals(displayColorIconAlt, color)) {
            return;
        }
        displayColorIconAlt = color;
        navigationViewController.refreshInstructions();
    }

    /**
     * The outline flag also reaches the route overlay cache, in addition to the HUD turn progress
     * and the track library.
     */
    void setDisplayColorOutlineEnabled(boolean enabled) {
        if (displayColorOutline == enabled) {
            return;
        }
        displayColorOutline = enabled;
        routeOverlay.setOutlineEnabled(enabled);
        navigationViewController.updateTurnProgress(displayColorBackground, displayColorIcon, displayColorText);

        // Update track display
        trackLibrary.setDisplayColorOutlineEnabled(enabled);
    }

    /**
     * Same pattern as the icon color: the HUD receives the new text color with the current
     * background and icon colors, followed by the track library.
     */
    void setDisplayColorText(Integer color) {
        if (DefaultCoreUtils.equals(displayColorText, color)) {
            return;
        }
        displayColorText = color;
        navigationViewController.updateTurnProgress(displayColorBackground, displayColorIcon, color);

        // Update track display
        trackLibrary.setDisplayColorText(color);
    }

    /**
     * Calls the handleNotification() function of all registered navigation listeners.
     */
    void notifyNotification(Bitmap turnImage, String eta, String remaining) {
        for (NavigationListener listener : listeners) {
            listener.handleNotification(turnImage, eta, remaining);
        }
    }

    /**
     * Clock visibility is stored in showInstructions, which isClockVisible reads back.
     */
    void setClockVisible(boolean visible) {
        if (showInstructions == visible) {
            return;
        }
        showInstructions = visible;
        navigationViewController.setClockVisible(visible);
    }

    /**
     * Route visibility is stored in showSideBar, which isRouteVisible reads back.
     */
    void setRouteVisible(boolean visible) {
        if (showSideBar == visible) {
            return;
        }
        showSideBar = visible;
        navigationViewController.setRouteVisible(visible);
    }

    /**
     * Stored in speechEnabled. It is read back by isWaypointStatsEnabled and persisted by
     * saveSettings.
     */
    void setWaypointStatsEnabled(boolean speechEnabled) {
        if (this.speechEnabled == speechEnabled) {
            return;
        }
        this.speechEnabled = speechEnabled;
        navigationViewController.refreshOnUiThread();
    }

    /**
     * Calls the navigationClicked() callback of all registered navigation listeners.
     */
    void notifyNavigationClicked() {
        for (NavigationListener listener : listeners) {
            listener.navigationClicked();
        }
    }

    /**
     * The visibility setters from here on share one pattern: skip when unchanged, store, forward
     * to the HUD. Altitude visibility is stored in showSpeedLimit.
     */
    void setAltitudeVisible(boolean visible) {
        if (showSpeedLimit == visible) {
            return;
        }
        showSpeedLimit = visible;
        navigationViewController.setAltitudeVisible(visible);
    }

    /**
     * Speed visibility is stored in showCompass, which isSpeedVisible reads back.
     */
    void setSpeedVisible(boolean visible) {
        if (showCompass == visible) {
            return;
        }
        showCompass = visible;
        navigationViewController.setSpeedVisible(visible);
    }

    /**
     * Top bar visibility is stored in showLaneGuidance, which isTopBarVisible reads back.
     */
    void setTopBarVisible(boolean visible) {
        if (showLaneGuidance == visible) {
            return;
        }
        showLaneGuidance = visible;
        navigationViewController.setTopBarVisible(visible);
    }

    /**
     * Bottom bar visibility is stored in showMapTools, which isBottomBarVisible reads back.
     */
    void setBottomBarVisible(boolean visible) {
        if (showMapTools == visible) {
            return;
        }
        showMapTools = visible;
        navigationViewController.setBottomBarVisible(visible);
    }

    /**
     * Menu visibility is stored in showAltitude, which isMenuVisible reads back.
     */
    void setMenuVisible(boolean visible) {
        if (showAltitude == visible) {
            return;
        }
        showAltitude = visible;
        navigationViewController.setMenuVisible(visible);
    }

    /**
     * Disallowing turns navigation OFF. Allowing it again only stores the flag and does not
     * restart navigation.
     */
    void setNavigationAllowed(boolean navigationAllowed) {
        this.navigationAllowed = navigationAllowed;
        if (!navigationAllowed)
            setNavigationStatus(NavigationStatus.OFF);
    }

    /**
     * The switch picks the center mode; the follow flags are derived afterwards. For NEXT_TURN,
     * centerMode becomes NEXT_TURN, followUser and followFlag become false, and getMapMode returns
     * DEFAULT. For USER_NONE, centerMode is USER but followUser is false.
     */
    void setFollowMode(FollowMode followMode) {
        if (this.followMode == followMode) {
            return;
        }
        this.followMode = followMode;
        switch (followMode) {
            case USER_NONE:
            case USER_ROTATION_2D:
            case USER_ROTATION_3D:
                setCenterMode(CenterMode.USER);
                break;
            case NEXT_TURN:
                setCenterMode(CenterMode.NEXT_TURN);
                break;
            case DESTINATION:
                setCenterMode(CenterMode.DESTINATION);
                break;
            default:
                break;
        }
        // Runs after the switch. For the rotation modes, setFollowUser(true) sets centerMode to
        // USER again; for NEXT_TURN and DESTINATION it keeps followUser false, so the chosen
        // center mode stays.
        setFollowUser(followMode == FollowMode.USER_ROTATION_2D || followMode == FollowMode.USER_ROTATION_3D);
        setFollowFlag(followMode == FollowMode.USER_ROTATION_3D);
        notifyFollowModeChanged();
    }

    /**
     * Turning following on forces centerMode to USER. Turning it off leaves centerMode unchanged.
     * Unlike setFollowMode, it notifies no listener.
     */
    void setFollowUser(boolean followUser) {
        this.followUser = followUser;
        if (followUser) {
            centerMode = CenterMode.USER;
        }
    }

    /**
     * A real mode change turns navigation OFF before the model library switches mode.
     */
    void setNavigationMode(NavigationMode mode) {
        if (this.navigationMode == mode) {
            return;
        }
        this.navigationMode = mode;
        setNavigationStatus(NavigationStatus.OFF);
        navigationModelLibrary.setNavigationMode(mode);
    }

    /**
     * Returns early when the status is unchanged, so listeners hear only real transitions.
     */
    void setNavigationStatus(NavigationStatus navigationStatus, boolean continueNavigating) {
        NavigationStatus oldNavigationStatus = this.navigationStatus;
        if (oldNavigationStatus == navigationStatus) {
            return;
        }
        this.navigationStatus = navigationStatus;
        // The routing library navigates only for ON; every other status disables it.
        routingLibrary.setNavigationEnabled(navigationStatus == NavigationStatus.ON);
        // The old status is passed along so the route controller sees the transition, not just the
        // new state.
        navigationEventHandler.onStatusChanged(navigationStatus, oldNavigationStatus, continueNavigating);
        voiceController.onNavigationStatus(navigationStatus);

        // The map view is reset only when turning OFF without continueNavigating. The one-argument
        // overload always passes false.
        if (navigationStatus == NavigationStatus.OFF && !continueNavigating) {
            navigationEventHandler.resetMapView();
        }

        notifyNavigationChanged(continueNavigating);
    }

    /**
     * Only a changed count is forwarded to the route controller's off-route tone.
     */
    void setOffRouteCount(int offRouteCount) {
        if (this.offRouteCount == offRouteCount) {
            return;
        }
        this.offRouteCount = offRouteCount;
        navigationEventHandler.updateOffRouteTone(offRouteCount);
    }

    static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    static boolean isDebugEnabled() {
        return debugEnabled;
    }

    int getOffRouteTime() {
        return navigationModelLibrary.getOffRouteTime();
    }

    boolean isVoiceTurnEnabled() {
        return navigationModelLibrary.isVoiceTurnEnabled();
    }

    void setAnnounceEnabled(boolean announceEnabled) {
        this.announceEnabled = announceEnabled;
    }

    int getRepeatDistance() {
        return navigationModelLibrary.getRepeatDistance();
    }

    /**
     * Returns voiceMuted, which setStrictFlag writes. It is separate from isStrictNavigation and
     * from the model library's strict-navigation setting.
     */
    boolean isStrictFlag() {
        return voiceMuted;
    }

    void setOffRouteTime(int offRouteTime) {
        navigationModelLibrary.setOffRouteTime(offRouteTime);
    }

    int getReroutingDelay() {
        return reroutingDelay;
    }

    boolean isWaypointStatsEnabled() {
        return speechEnabled;
    }

    void setFollowRouteTrack(boolean followRouteTrack) {
        this.followRouteTrack = followRouteTrack;
    }

    ReroutingType getReroutingType() {
        return reroutingType;
    }

    void setRepeatDistance(int repeatDistance) {
        navigationModelLibrary.setRepeatDistance(repeatDistance);
    }

    ScreenOrientation getScreenOrientation() {
        return screenOrientation;
    }

    void onHideNotification() {
        navigationViewController.hideHud();
    }

    int getUnitsIndex() {
        return unitsIndex;
    }

    void setReroutingDelay(int reroutingDelay) {
        this.reroutingDelay = reroutingDelay;
    }

    /**
     * Divides the model library's interpolation distance by simulationSpeed times 100, scales by
     * 3600, then truncates to long. For example, a distance of 500 at speed 1 gives 500 / 100 *
     * 3600 = 18000, and at speed 2 it gives 9000.
     */
    long getInterpolationSpeed() {
        return (long) (navigationModelLibrary.getInterpolationDistance() / (simulationSpeed * 100L) * 3600.0);
    }

    /**
     * Returns whatever the HUD reports for the key.
     */
    boolean onKeyEvent(int keyCode, KeyEvent event) {
        return navigationViewController.onKeyDown(keyCode, event);
    }

    int getSimulationSpeed() {
        return simulationSpeed;
    }

    void setReverseDirectionEnabled(boolean reverseDirectionEnabled) {
        navigationModelLibrary.setReverseDirectionEnabled(reverseDirectionEnabled);
    }

    int getOffRouteDistanceLimit() {
        return offRouteDistanceLimit;
    }

    /**
     * Goes straight to the map controller. It changes none of the stored zoom level fields.
     */
    void setZoomLevel(int zoom) {
        mapController.setZoomLevel(zoom);
    }

    int getRepeatDistanceStep() {
        return repeatDistanceStep;
    }

    void redrawRoute() {
        // The HUD controller redraws the route only while navigation is ON.
        navigationViewController.redrawRoute();
    }

    /**
     * The route color is passed to the zoom controller only and is not kept in this session.
     */
    void setRouteColor(int routeColor) {
        mapZoomController.setColor(routeColor);
    }

    void onConfigurationChanged() {
        navigationViewController.view.refresh();
    }

    /**
     * Passes the value to the zoom controller as a width without storing it. setMapScaleFactor
     * stores mapScale without forwarding it.
     */
    void setMapScale(float mapScale) {
        mapZoomController.setWidth(mapScale);
    }

    int getSpeedThreshold() {
        return speedThreshold;
    }

    void setScreenOrientation(ScreenOrientation screenOrientation) {
        this.screenOrientation = screenOrientation;
    }

    StreamType getStreamType() {
        return streamType;
    }

    void setUnitsIndex(int unitsIndex) {
        this.unitsIndex = unitsIndex;
    }

    TextToSpeechMode getTextToSpeechMode() {
        return textToSpeechMode;
    }

    void setSpeedWarning(boolean speedWarning) {
        this.speedWarning = speedWarning;
    }

    Set<String> getVoiceGates() {
        return navigationModelLibrary.getVoiceGates();
    }

    void setStrictNavigation(boolean strictNavigation) {
        this.strictNavigation = strictNavigation;
    }

    Locale getVoiceLanguage() {
        return navigationModelLibrary.getVoiceLanguage();
    }

    void setOffRouteDistanceLimit(int offRouteDistanceLimit) {
        this.offRouteDistanceLimit = offRouteDistanceLimit;
    }

    int getWayPointIndex() {
        return lastIndex;
    }

    void setZoomLevelMin(double zoomLevelMin) {
        this.zoomLevelMin = zoomLevelMin;
    }

    /**
     * Writes showNextTurn, which isVoiceTone reads back.
     */
    void setVoiceTone(boolean showNextTurn) {
        this.showNextTurn = showNextTurn;
    }

    void setZoomLevelMax(double zoomLevelMax) {
        this.zoomLevelMax = zoomLevelMax;
    }

    /**
     * Writes showDestinationMarker, which isVoiceGuidanceShown reads back.
     */
    void setVoiceGuidanceShown(boolean showVoiceGuidance) {
        this.showDestinationMarker = showVoiceGuidance;
    }

    boolean isRecordTrack() {
        return recordTrack;
    }

    void setAutoZoomMode(AutoZoomMode mode) {
        this.autoZoomMode = mode;
    }

    /**
     * Writes speedLimitAlertEnabled, which isVoiceAlerts reads back.
     */
    void setVoiceAlerts(boolean alerts) {
        this.speedLimitAlertEnabled = alerts;
    }

    boolean isStrictNavigation() {
        return strictNavigation;
    }

    void setZoomLevelDefault(double zoomLevelDefault) {
        this.zoomLevelDefault = zoomLevelDefault;
    }

    void setRepeatDistanceStep(int repeatDistanceStep) {
        this.repeatDistanceStep = repeatDistanceStep;
    }

    boolean isAutoZoomEnabled() {
        return autoZoomEnabled;
    }

    void setMapScaleFactor(float mapScale) {
        this.mapScale = mapScale;
    }

    boolean isCompassEnabled() {
        return compassEnabled;
    }

    void setCompassEnabled(boolean compassEnabled) {
        this.compassEnabled = compassEnabled;
    }

    boolean isBackgroundNavigationEnabled() {
        return navigationModelLibrary.isBackgroundNavigationEnabled();
    }

    void setBackgroundNavigationEnabled(boolean backgroundNavigationEnabled) {
        navigationModelLibrary.setBackgroundNavigationEnabled(backgroundNavigationEnabled);
    }

    void setTextToSpeechMode(TextToSpeechMode textToSpeechMode) {
        this.textToSpeechMode = textToSpeechMode;
    }

    boolean isSecondaryVisible() {
        return followMyLocation;
    }

    void setVoiceDelay(long voiceDelay) {
        this.voiceDelay = voiceDelay;
    }

    /**
     * Writes thenCommandsEnabled, which isVoiceInstructionsEnabled reads back. setVoiceEnabled is
     * the method that changes voiceInstructionsEnabled.
     */
    void setVoiceInstructionsEnabled(boolean thenCommandsEnabled) {
        this.thenCommandsEnabled = thenCommandsEnabled;
    }

    boolean isCompassVisible() {
        return zoomToDestination;
    }

    void setVoiceGates(Set<String> voiceGates) {
        navigationModelLibrary.setVoiceGates(voiceGates);
    }

    boolean isDisplayColorOutlineEnabled() {
        return displayColorOutline;
    }

    boolean isClockVisible() {
        return showInstructions;
    }

    boolean isRouteVisible() {
        return showSideBar;
    }

    void setVoiceSpeedEnabled(boolean enabled) {
        navigationModelLibrary.setVoiceSpeedEnabled(enabled);
    }

    boolean isAltitudeVisible() {
        return showSpeedLimit;
    }

    void setVoiceStartEnabled(boolean enabled) {
        navigationModelLibrary.setVoiceStartEnabled(enabled);
    }

    /**
     * The count is passed to the route controller's block-avoiding refetch. The stored
     * offRouteCount is not changed here.
     */
    void notifyOffRoute(int offRouteCount) {
        navigationEventHandler.refetchAvoidingBlockArea(offRouteCount);
    }

    boolean isSpeedVisible() {
        return showCompass;
    }

    void setVoiceStreetNameEnabled(boolean enabled) {
        navigationModelLibrary.setVoiceStreetNameEnabled(enabled);
    }

    boolean isTopBarVisible() {
        return showLaneGuidance;
    }

    void setVoiceTurnEnabled(boolean enabled) {
        navigationModelLibrary.setVoiceTurnEnabled(enabled);
    }

    boolean isBottomBarVisible() {
        return showMapTools;
    }

    void setWayPointIndex(int lastIndex) {
        this.lastIndex = lastIndex;
    }

    boolean isMenuVisible() {
        return showAltitude;
    }

    void setStrictFlag(boolean voiceMuted) {
        this.voiceMuted = voiceMuted;
    }

    boolean isNavigationAllowed() {
        return navigationAllowed;
    }

    boolean isArrivalTimeEnabled() {
        return keepScreenOn;
    }

    /**
     * Restarting means asking the route controller to refetch the route ahead; the navigation
     * status is not touched.
     */
    void restartNavigation() {
        navigationEventHandler.refetchRouteAhead();
    }

    /**
     * Returns the local backgroundNavigation flag. isBackgroundNavigationEnabled asks the model
     * library instead.
     */
    boolean isBackgroundFlag() {
        return backgroundNavigation;
    }

    boolean isFollowUser() {
        return followUser;
    }

    double getZoomLevelMin() {
        return zoomLevelMin;
    }

    boolean isFollowFlag() {
        return followFlag;
    }

    double getZoomLevelMax() {
        return zoomLevelMax;
    }

    /**
     * Returns showNavigationInfo, which setShowTrafficFlag writes.
     */
    boolean isShowTrafficFlag() {
        return showNavigationInfo;
    }

    AutoZoomMode getAutoZoomMode() {
        return autoZoomMode;
    }

    /**
     * Returns showTrafficInfo, which setAnnounceFlag writes. It is separate from announceEnabled.
     */
    boolean isAnnounceFlag() {
        return showTrafficInfo;
    }

    double getZoomLevelDefault() {
        return zoomLevelDefault;
    }

    boolean isAnnounceEnabled() {
        return announceEnabled;
    }

    /**
     * Writes keepScreenOn, which saveSettings persists as the arrival-time preference.
     */
    void setArrivalTimeEnabled(boolean keepScreenOn) {
        this.keepScreenOn = keepScreenOn;
    }

    float getMapScaleFactor() {
        return mapScale;
    }

    boolean isFollowRouteTrack() {
        return followRouteTrack;
    }

    long getVoiceDelay() {
        return voiceDelay;
    }

    boolean isReroutingEnabled() {
        return reroutingEnabled;
    }

    void setBackgroundFlag(boolean backgroundNavigation) {
        this.backgroundNavigation = backgroundNavigation;
    }

    CenterMode getCenterMode() {
        return centerMode;
    }

    boolean isReverseDirectionEnabled() {
        return navigationModelLibrary.isReverseDirectionEnabled();
    }

    int getDisplayColorBackground() {
        return displayColorBackground;
    }

    boolean isSpeedWarning() {
        return speedWarning;
    }

    void setFollowFlag(boolean followFlag) {
        this.followFlag = followFlag;
    }

    Integer getDisplayColorIcon() {
        return displayColorIcon;
    }

    boolean isVoiceTone() {
        return showNextTurn;
    }

    /**
     * Sets the HUD's menu click listener. The map's own compass click listener is wired in
     * registerListeners.
     */
    void setCompassClickListener(View.OnClickListener onMenuClickListener) {
        navigationViewController.setOnMenuClickListener(onMenuClickListener);
    }

    Integer getDisplayColorIconAlt() {
        return displayColorIconAlt;
    }

    boolean isVoiceGuidanceShown() {
        return showDestinationMarker;
    }

    void setShowTrafficFlag(boolean showNavigationInfo) {
        this.showNavigationInfo = showNavigationInfo;
    }

    Integer getDisplayColorText() {
        return displayColorText;
    }

    boolean isVoiceAlerts() {
        return speedLimitAlertEnabled;
    }

    FollowMode getFollowMode() {
        return followMode;
    }

    boolean isVoiceInstructionsEnabled() {
        return thenCommandsEnabled;
    }

    /**
     * Shorthand for a status change with continueNavigating false. Turning OFF through it
     * therefore also resets the map view.
     */
    void setNavigationStatus(NavigationStatus status) {
        setNavigationStatus(status, false);
    }

    NavigationMode getNavigationMode() {
        return navigationMode;
    }

    boolean isVoiceEnabled() {
        return voiceInstructionsEnabled;
    }

    NavigationStatus getNavigationStatus() {
        return navigationStatus;
    }

    boolean isVoiceSpeedEnabled() {
        return navigationModelLibrary.isVoiceSpeedEnabled();
    }

    void setAnnounceFlag(boolean showTrafficInfo) {
        this.showTrafficInfo = showTrafficInfo;
    }

    /**
     * Asks the model library for its off-route distance, unlike getOffRouteDistanceLimit, which
     * returns the local offRouteDistanceLimit field.
     */
    int getOffRouteDistance() {
        return navigationModelLibrary.getOffRouteDistance();
    }

    boolean isVoiceStartEnabled() {
        return navigationModelLibrary.isVoiceStartEnabled();
    }

    void setOffRouteDistance(int offRouteDistance) {
        navigationModelLibrary.setOffRouteDistance(offRouteDistance);
    }

    int getOffRouteCount() {
        return offRouteCount;
    }

    boolean isVoiceStreetNameEnabled() {
        return navigationModelLibrary.isVoiceStreetNameEnabled();
    }
}
