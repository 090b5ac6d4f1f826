package com.daltelin.navigation;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

import com.daltelin.map.api.IMapController;
import com.daltelin.map.api.ScreenOrientation;
import com.daltelin.map.tool.MapToolLibrary;
import com.daltelin.navigation.model.NavigationMode;
import com.daltelin.overlay.api.IOverlayController;
import com.daltelin.rest.RestLibrary;
import com.daltelin.routing.RoutingLibrary;
import com.daltelin.track.TrackLibrary;
import com.daltelin.unit.UnitLibrary;

import java.util.Locale;
import java.util.Set;

/**
 * Navigation
 */
public final class NavigationLibrary {

    /**
     * All state and behaviour live in this session; every method here forwards to it.
     */
    private final NavigationSession navigationManager;

    /**
     * Instantiate navigation library for navigating turn-by-turn on given route.
     * Call onResume, onPause, onConfigurationChanged and onDestroy from the application lifecycle.
     *
     * @param activity          Context whose settings are used
     * @param navigationLayout  The inflate-able panel for navigation
     * @param mapController     A MapController interface
     * @param overlayController An OverlayController interface
     * @param mapToolLibrary    A MapToolLibrary object
     * @param trackLibrary      A TrackLibrary object
     * @param restLibrary       A RestLibrary object
     * @param routingLibrary    A RoutingLibrary object
     * @param unitLibrary       A UnitLibrary object
     */
    public NavigationLibrary(Activity activity, NavigationLayout navigationLayout, IMapController mapController, IOverlayController overlayController,
                             MapToolLibrary mapToolLibrary, TrackLibrary trackLibrary, RestLibrary restLibrary, RoutingLibrary routingLibrary,
                             UnitLibrary unitLibrary) {
        // The session is created once, and all later calls operate on this same instance.
        navigationManager = new NavigationSession(activity, navigationLayout, mapController, overlayController, mapToolLibrary, trackLibrary,
                restLibrary, routingLibrary, unitLibrary);
    }

    /**
     * Is attribution enabled?
     *
     * @return True if attribution is enabled
     */
    public static boolean isAttributionEnabled() {
        // Reads the session's debug flag.
        return NavigationSession.isDebugEnabled();
    }

    /**
     * Set attribution.
     *
     * @param debug Attribution enabled
     */
    public static void setAttributionEnabled(boolean debug) {
        // Static, so it writes a flag shared across instances rather than per library.
        NavigationSession.setDebugEnabled(debug);
    }

    /**
     * Add a listener for navigation callbacks
     *
     * @param listener A NavigationListener
     */
    public void addNavigationListener(NavigationListener listener) {
        navigationManager.addListener(listener);
    }

    /**
     * Avoid a roadblock.
     *
     * @param position Roadblock position
     */
    public void avoidRoadblock(int position) {
        // Forwards the position to the session's off-route handling.
        navigationManager.notifyOffRoute(position);
    }

    /**
     * Get auto zoom max.
     *
     * @return Auto zoom max
     */
    public double getAutoZoomMax() {
        // Returns the session's zoom-level-min value.
        return navigationManager.getZoomLevelMin();
    }

    /**
     * Get auto zoom min.
     *
     * @return Auto zoom min
     */
    public double getAutoZoomMin() {
        // Returns the session's zoom-level-max value.
        return navigationManager.getZoomLevelMax();
    }

    /**
     * Get the auto zoom mode
     *
     * @return Distance or speed mode
     */
    public AutoZoomMode getAutoZoomMode() {
        return navigationManager.getAutoZoomMode();
    }

    /**
     * Get the auto zoom off level
     *
     * @return The auto zoom off level
     */
    public double getAutoZoomOff() {
        // Returns the session's default zoom level.
        return navigationManager.getZoomLevelDefault();
    }

    /**
     * Get auto zoom scale.
     *
     * @return Auto zoom scale
     */
    public float getAutoZoomScale() {
        return navigationManager.getMapScaleFactor();
    }

    /**
     * Get the Bluetooth SCO delay
     *
     * @return The Bluetooth SCO delay
     */
    public long getBtScoDelay() {
        // Returns the session's voice delay.
        return navigationManager.getVoiceDelay();
    }

    /**
     * Get the center
     *
     * @return Center mode
     */
    public CenterMode getCenterMode() {
        return navigationManager.getCenterMode();
    }

    /**
     * Get the background color
     */
    public int getDisplayColorBackground() {
        return navigationManager.getDisplayColorBackground();
    }

    /**
     * Get the icon color
     */
    public Integer getDisplayColorIcon() {
        return navigationManager.getDisplayColorIcon();
    }

    /**
     * Get the direction icon color
     */
    public Integer getDisplayColorIconDirection() {
        // Reads the session's alternate icon color.
        return navigationManager.getDisplayColorIconAlt();
    }

    /**
     * Get the text color
     */
    public Integer getDisplayColorText() {
        return navigationManager.getDisplayColorText();
    }

    /**
     * Get the follow mode
     *
     * @return Follow mode
     */
    public FollowMode getFollowMode() {
        return navigationManager.getFollowMode();
    }

    /**
     * Get the navigation mode to be used
     *
     * @return One of NavigationMode type
     */
    public NavigationMode getNavigationMode() {
        return navigationManager.getNavigationMode();
    }

    /**
     * Get the navigation status
     *
     * @return Navigation status
     */
    public NavigationStatus getNavigationStatus() {
        return navigationManager.getNavigationStatus();
    }

    /**
     * Get the off route distance
     *
     * @return Off route distance
     */
    public int getOffRouteDistance() {
        return navigationManager.getOffRouteDistance();
    }

    /**
     * Get the off route interval
     *
     * @return The off route interval
     */
    public int getOffRouteInterval() {
        // Returns the session's off-route count.
        return navigationManager.getOffRouteCount();
    }

    /**
     * Get the off route time
     *
     * @return The off route time
     */
    public int getOffRouteTime() {
        return navigationManager.getOffRouteTime();
    }

    /**
     * Get repeat distance.
     *
     * @return Repeat distance
     */
    public int getRepeatDistance() {
        return navigationManager.getRepeatDistance();
    }

    /**
     * Get the rerouting interval
     *
     * @return Rerouting interval
     */
    public int getReroutingInterval() {
        // Returns the session's rerouting delay.
        return navigationManager.getReroutingDelay();
    }

    /**
     * Get the rerouting type
     *
     * @return Rerouting type
     */
    public ReroutingType getReroutingType() {
        return navigationManager.getReroutingType();
    }

    /**
     * Get the screen orientation.
     *
     * @return Screen orientation
     */
    public ScreenOrientation getScreenOrientation() {
        return navigationManager.getScreenOrientation();
    }

    /**
     * Get the screen saver timeout
     */
    public int getScreenSaverTimeout() {
        // Returns the session's units index.
        return navigationManager.getUnitsIndex();
    }

    /**
     * Get the simulation speed
     *
     * @return The simulation speed
     */
    public int getSimulationSpeed() {
        return navigationManager.getSimulationSpeed();
    }

    /**
     * Get the snap to route distance
     *
     * @return Snap to route distance
     */
    public int getSnapToRouteDistance() {
        // Returns the session's off-route distance limit.
        return navigationManager.getOffRouteDistanceLimit();
    }

    /**
     * Get the speed limit tolerance
     *
     * @return The speed limit tolerance
     */
    public int getSpeedLimitTolerance() {
        // Returns the session's repeat distance step.
        return navigationManager.getRepeatDistanceStep();
    }

    /**
     * Get the speed threshold
     *
     * @return The speed threshold
     */
    public int getSpeedThreshold() {
        return navigationManager.getSpeedThreshold();
    }

    /**
     * Get the audio stream type
     */
    public StreamType getStreamType() {
        return navigationManager.getStreamType();
    }

    /**
     * Get the text to speech mode.
     *
     * @return Text to speech mode
     */
    public TextToSpeechMode getTextToSpeechMode() {
        return navigationManager.getTextToSpeechMode();
    }

    /**
     * Get voice gates
     *
     * @return Voice gates
     */
    public Set<String> getVoiceGates() {
        return navigationManager.getVoiceGates();
    }

    /**
     * Get the voice language
     *
     * @return The voice language
     */
    public Locale getVoiceLanguage() {
        return navigationManager.getVoiceLanguage();
    }

    /**
     * Get the voice volume
     *
     * @return The voice volume
     */
    public int getVoiceVolume() {
        // Returns the session's last index.
        return navigationManager.getWayPointIndex();
    }

    /**
     * Audio pause enabled.
     *
     * @return True if audio pause is enabled
     */
    public boolean isAudioPauseEnabled() {
        return navigationManager.isRecordTrack();
    }

    /**
     * Is auto hide controls?
     *
     * @return True if auto hide controls
     */
    public boolean isAutoHideControls() {
        // Reads the session's strict navigation flag.
        return navigationManager.isStrictNavigation();
    }

    /**
     * Is auto zoom enabled?
     *
     * @return True if auto zoom is enabled
     */
    public boolean isAutoZoomEnabled() {
        return navigationManager.isAutoZoomEnabled();
    }

    /**
     * Is background enabled?
     *
     * @return True if background is enabled
     */
    public boolean isBackgroundEnabled() {
        // Reads the session's compass-enabled flag.
        return navigationManager.isCompassEnabled();
    }

    /**
     * Background navigation enabled
     */
    public boolean isBackgroundNavigationEnabled() {
        return navigationManager.isBackgroundNavigationEnabled();
    }

    /**
     * Is altitude display enabled?
     *
     * @return True if altitude display is enabled
     */
    public boolean isDisplayAltitudeEnabled() {
        // Reads the session's follow-my-location flag.
        return navigationManager.isSecondaryVisible();
    }

    /**
     * Is display battery level enabled
     */
    public boolean isDisplayBatteryLevelEnabled() {
        return navigationManager.isCompassVisible();
    }

    /**
     * Is display color outline enabled
     */
    public boolean isDisplayColorOutlineEnabled() {
        return navigationManager.isDisplayColorOutlineEnabled();
    }

    /**
     * Is display current time enabled
     */
    public boolean isDisplayCurrentTimeEnabled() {
        return navigationManager.isClockVisible();
    }

    /**
     * Is display speed enabled
     */
    public boolean isDisplaySpeedEnabled() {
        return navigationManager.isSpeedVisible();
    }

    /**
     * Is display speed limit enabled
     */
    public boolean isDisplaySpeedLimitEnabled() {
        return navigationManager.isAltitudeVisible();
    }

    /**
     * Is display street name enabled?
     */
    public boolean isDisplayStreetNameEnabled() {
        return navigationManager.isTopBarVisible();
    }

    /**
     * Is display turn description enabled
     */
    public boolean isDisplayTurnDescriptionEnabled() {
        return navigationManager.isBottomBarVisible();
    }

    /**
     * Is display upper/next action enabled
     */
    public boolean isDisplayUpperNextActionEnabled() {
        return navigationManager.isRouteVisible();
    }

    /**
     * Is display waypoint enabled
     */
    public boolean isDisplayWaypointEnabled() {
        return navigationManager.isMenuVisible();
    }

    /**
     * Is enabled?
     *
     * @return True if enabled
     */
    public boolean isEnabled() {
        // Reads whether the session allows navigation.
        return navigationManager.isNavigationAllowed();
    }

    /**
     * Is estimated time of arrival enabled?
     *
     * @return True if estimated time of arrival is enabled
     */
    public boolean isEtaEnabled() {
        return navigationManager.isArrivalTimeEnabled();
    }

    /**
     * Is full screen enabled
     */
    public boolean isFullscreenEnabled() {
        return navigationManager.isBackgroundFlag();
    }

    /**
     * Is map rotation effect enabled?
     *
     * @return True if map rotation effect is enabled
     */
    public boolean isMapRotationEnabled() {
        return navigationManager.isFollowUser();
    }

    /**
     * Is map tilt effect enabled?
     *
     * @return True if map tilt effect is enabled
     */
    public boolean isMapTiltEnabled() {
        return navigationManager.isFollowFlag();
    }

    /**
     * Is my location animation enabled?
     *
     * @return True if my location animation is enabled
     */
    public boolean isMyLocationAnimationEnabled() {
        return navigationManager.isShowTrafficFlag();
    }

    /**
     * Is notification enabled?
     */
    public boolean isNotificationEnabled() {
        return navigationManager.isAnnounceFlag();
    }

    /**
     * Is off-route message enabled?
     *
     * @return True if off-route message is enabled
     */
    public boolean isOffRouteMessageEnabled() {
        return navigationManager.isAnnounceEnabled();
    }

    /**
     * Is post follow enabled
     */
    public boolean isPostFollowEnabled() {
        return navigationManager.isFollowRouteTrack();
    }

    /**
     * Is rerouting enabled?
     *
     * @return True if rerouting is enabled
     */
    public boolean isReroutingEnabled() {
        return navigationManager.isReroutingEnabled();
    }

    /**
     * Is reverse direction enabled?
     */
    public boolean isReverseDirectionEnabled() {
        return navigationManager.isReverseDirectionEnabled();
    }

    /**
     * Get search enabled
     */
    public boolean isSearchEnabled() {
        return navigationManager.isSpeedWarning();
    }

    /**
     * Is snap to route enabled?
     *
     * @return True if snap to route is enabled
     */
    public boolean isSnapToRouteEnabled() {
        return navigationManager.isVoiceTone();
    }

    /**
     * Is speed limit alert enabled?
     */
    public boolean isSpeedLimitAlertEnabled() {
        return navigationManager.isVoiceGuidanceShown();
    }

    /**
     * Is speed limit message enabled?
     */
    public boolean isSpeedLimitMessageEnabled() {
        return navigationManager.isVoiceAlerts();
    }

    /**
     * Is two commands at once enabled?
     *
     * @return True if two commands at once is enabled
     */
    public boolean isTwoCommandsAtOnceEnabled() {
        return navigationManager.isVoiceInstructionsEnabled();
    }

    /**
     * Is voice guidance enabled?
     */
    public boolean isVoiceGuidanceEnabled() {
        return navigationManager.isVoiceEnabled();
    }

    /**
     * Is voice speed enabled?
     */
    public boolean isVoiceSpeedEnabled() {
        return navigationManager.isVoiceSpeedEnabled();
    }

    /**
     * Is voice start enabled?
     */
    public boolean isVoiceStartEnabled() {
        return navigationManager.isVoiceStartEnabled();
    }

    /**
     * Is voice street name enabled?
     */
    public boolean isVoiceStreetNameEnabled() {
        return navigationManager.isVoiceStreetNameEnabled();
    }

    /**
     * Is voice turn enabled?
     */
    public boolean isVoiceTurnEnabled() {
        return navigationManager.isVoiceTurnEnabled();
    }

    /**
     * Is wake lock enabled?
     */
    public boolean isWakeLockEnabled() {
        return navigationManager.isStrictFlag();
    }

    /**
     * Is waypoint statistics enabled?
     */
    public boolean isWaypointStatsEnabled() {
        return navigationManager.isWaypointStatsEnabled();
    }

    /**
     * Notify configuration change.
     */
    public void onConfigurationChanged() {
        navigationManager.onConfigurationChanged();
    }

    /**
     * Clear resources.
     */
    public void onDestroy() {
        // Releases session resources; call it from the activity's onDestroy.
        navigationManager.destroy();
    }

    /**
     * Handle key up event.
     *
     * @param key   Key code
     * @param event Key event
     * @return True if key is handled
     */
    public boolean onKeyUp(int key, KeyEvent event) {
        return navigationManager.onKeyEvent(key, event);
    }

    /**
     * Notify pause.
     */
    public void onPause() {
        // Settings are persisted on pause, so changes made while paused are saved by the next
        // pause.
        navigationManager.saveSettings();
    }

    /**
     * Notify resume.
     */
    public void onResume() {
        // Settings are reloaded on resume, replacing values set before this call.
        navigationManager.loadSettings();
    }

    /**
     * Redraw the route.
     */
    public void redrawRoute() {
        // Delegates to the session, which redraws only while navigation is ON.
        navigationManager.redrawRoute();
    }

    /**
     * Remove a listener for navigation callbacks
     *
     * @param listener A NavigationListener
     */
    public void removeNavigationListener(NavigationListener listener) {
        navigationManager.removeListener(listener);
    }

    /**
     * Set audio pause mode
     */
    public NavigationLibrary setAudioPauseEnabled(boolean audioPause) {
        // Writes the session's record-track flag.
        navigationManager.setRecordTrack(audioPause);
        return this;
    }

    /**
     * Set auto hide controls
     */
    public NavigationLibrary setAutoHideControls(boolean autoHideControls) {
        navigationManager.setStrictNavigation(autoHideControls);
        return this;
    }

    /**
     * Set auto zoom
     */
    public NavigationLibrary setAutoZoomEnabled(boolean autoZoom) {
        navigationManager.setAutoZoomEnabled(autoZoom);
        return this;
    }

    /**
     * Set auto zoom max
     */
    public NavigationLibrary setAutoZoomMax(double autoZoomIn) {
        // Writes the session's zoom-level-min value, the same value getAutoZoomMax returns.
        navigationManager.setZoomLevelMin(autoZoomIn);
        return this;
    }

    /**
     * Set auto zoom min
     */
    public NavigationLibrary setAutoZoomMin(double autoZoomOut) {
        // Writes the session's zoom-level-max value, the same value getAutoZoomMin returns.
        navigationManager.setZoomLevelMax(autoZoomOut);
        return this;
    }

    /**
     * Set auto zoom mode (distance or speed)
     *
     * @param autoZoomMode Distance or speed mode
     */
    public NavigationLibrary setAutoZoomMode(AutoZoomMode autoZoomMode) {
        navigationManager.setAutoZoomMode(autoZoomMode);
        return this;
    }

    /**
     * Set auto zoom off level
     */
    public NavigationLibrary setAutoZoomOff(double autoZoomOff) {
        navigationManager.setZoomLevelDefault(autoZoomOff);
        return this;
    }

    /**
     * Set auto zoom scale
     */
    public NavigationLibrary setAutoZoomScale(float autoZoomScale) {
        // Writes the session's map scale factor.
        navigationManager.setMapScaleFactor(autoZoomScale);
        return this;
    }

    /**
     * Set background mode
     */
    public NavigationLibrary setBackgroundEnabled(boolean background) {
        // Writes the session's compass flag.
        navigationManager.setCompassEnabled(background);
        return this;
    }

    /**
     * Set background navigation
     */
    public NavigationLibrary setBackgroundNavigationEnabled(boolean backgroundNavigation) {
        navigationManager.setBackgroundNavigationEnabled(backgroundNavigation);
        return this;
    }

    /**
     * Set Bluetooth SCO delay.
     *
     * @param delay Delay
     */
    public NavigationLibrary setBtScoDelay(long delay) {
        navigationManager.setVoiceDelay(delay);
        return this;
    }

    /**
     * Set the center
     */
    public NavigationLibrary setCenterMode(CenterMode centerMode) {
        navigationManager.setCenterMode(centerMode);
        return this;
    }

    /**
     * Set display altitude
     */
    public NavigationLibrary setDisplayAltitudeEnabled(boolean displayAltitude) {
        navigationManager.setSecondaryVisible(displayAltitude);
        return this;
    }

    /**
     * Set display battery level
     */
    public NavigationLibrary setDisplayBatteryLevelEnabled(boolean displayBatteryLevel) {
        navigationManager.setCompassVisible(displayBatteryLevel);
        return this;
    }

    /**
     * Set background color
     */
    public NavigationLibrary setDisplayColorBackground(int color) {
        navigationManager.setDisplayColorBackground(color);
        return this;
    }

    /**
     * Set icon color
     */
    public NavigationLibrary setDisplayColorIcon(Integer colorFrom) {
        navigationManager.setDisplayColorIcon(colorFrom);
        return this;
    }

    /**
     * Set direction icon color
     */
    public NavigationLibrary setDisplayColorIconDirection(Integer colorTo) {
        navigationManager.setDisplayColorIconAlt(colorTo);
        return this;
    }

    /**
     * Set display color outline enabled
     */
    public NavigationLibrary setDisplayColorOutlineEnabled(boolean displayColorOutlineEnabled) {
        navigationManager.setDisplayColorOutlineEnabled(displayColorOutlineEnabled);
        return this;
    }

    /**
     * Set text color
     */
    public NavigationLibrary setDisplayColorText(Integer color) {
        navigationManager.setDisplayColorText(color);
        return this;
    }

    /**
     * Set display current time
     */
    public NavigationLibrary setDisplayCurrentTimeEnabled(boolean displayCurrentTime) {
        navigationManager.setClockVisible(displayCurrentTime);
        return this;
    }

    /**
     * Set display speed
     */
    public NavigationLibrary setDisplaySpeedEnabled(boolean displaySpeed) {
        navigationManager.setSpeedVisible(displaySpeed);
        return this;
    }

    /**
     * Set display speed limit
     */
    public NavigationLibrary setDisplaySpeedLimitEnabled(boolean displaySpeedLimit) {
        navigationManager.setAltitudeVisible(displaySpeedLimit);
        return this;
    }

    /**
     * Set display street name
     */
    public NavigationLibrary setDisplayStreetNameEnabled(boolean displayStreetName) {
        navigationManager.setTopBarVisible(displayStreetName);
        return this;
    }

    /**
     * Set display turn description
     */
    public NavigationLibrary setDisplayTurnDescriptionEnabled(boolean displayTurnDescription) {
        navigationManager.setBottomBarVisible(displayTurnDescription);
        return this;
    }

    /**
     * Set display upper next action
     */
    public NavigationLibrary setDisplayUpperNextActionEnabled(boolean displayUpperNextAction) {
        navigationManager.setRouteVisible(displayUpperNextAction);
        return this;
    }

    /**
     * Set display waypoint
     */
    public NavigationLibrary setDisplayWaypointEnabled(boolean displayWayPoint) {
        navigationManager.setMenuVisible(displayWayPoint);
        return this;
    }

    /**
     * Set enabled
     */
    public NavigationLibrary setEnabled(boolean enabled) {
        navigationManager.setNavigationAllowed(enabled);
        return this;
    }

    /**
     * Set estimated time of arrival mode
     */
    public NavigationLibrary setEtaEnabled(boolean eta) {
        navigationManager.setArrivalTimeEnabled(eta);
        return this;
    }

    /**
     * Set the follow mode
     */
    public NavigationLibrary setFollowMode(FollowMode followMode) {
        navigationManager.setFollowMode(followMode);
        return this;
    }

    /**
     * Set full screen mode
     */
    public NavigationLibrary setFullscreenEnabled(boolean fullscreen) {
        navigationManager.setBackgroundFlag(fullscreen);
        return this;
    }

    /**
     * Set map rotation effect
     */
    public NavigationLibrary setMapRotationEnabled(boolean mapRotation) {
        navigationManager.setFollowUser(mapRotation);
        return this;
    }

    /**
     * Set map tilt effect
     */
    public NavigationLibrary setMapTiltEnabled(boolean mapTilt) {
        navigationManager.setFollowFlag(mapTilt);
        return this;
    }

    /**
     * Set the menu button click listener
     */
    public NavigationLibrary setMenuClickListener(View.OnClickListener listener) {
        navigationManager.setCompassClickListener(listener);
        return this;
    }

    /**
     * Set my location animation
     */
    public NavigationLibrary setMyLocationAnimationEnabled(boolean myLocationAnimation) {
        navigationManager.setShowTrafficFlag(myLocationAnimation);
        return this;
    }

    /**
     * Set the navigation mode to be used
     *
     * @param navigationMode One of NavigationMode type
     */
    public NavigationLibrary setNavigationMode(NavigationMode navigationMode) {
        navigationManager.setNavigationMode(navigationMode);
        return this;
    }

    /**
     * Set the navigation status
     *
     * @param navigationStatus Navigation status
     */
    public NavigationLibrary setNavigationStatus(NavigationStatus navigationStatus) {
        navigationManager.setNavigationStatus(navigationStatus);
        return this;
    }

    /**
     * Set notification mode
     */
    public NavigationLibrary setNotificationEnabled(boolean notification) {
        navigationManager.setAnnounceFlag(notification);
        return this;
    }

    /**
     * Set the off route distance
     *
     * @param offRouteDistance Off route distance
     */
    public NavigationLibrary setOffRouteDistance(int offRouteDistance) {
        navigationManager.setOffRouteDistance(offRouteDistance);
        return this;
    }

    /**
     * Set the off route interval
     */
    public NavigationLibrary setOffRouteInterval(int offRouteInterval) {
        navigationManager.setOffRouteCount(offRouteInterval);
        return this;
    }

    /**
     * Set off-route message mode
     */
    public NavigationLibrary setOffRouteMessageEnabled(boolean offRouteMessage) {
        navigationManager.setAnnounceEnabled(offRouteMessage);
        return this;
    }

    /**
     * Set the off route time
     *
     * @param offRouteTime The off route time
     */
    public NavigationLibrary setOffRouteTime(int offRouteTime) {
        navigationManager.setOffRouteTime(offRouteTime);
        return this;
    }

    /**
     * Set post follow mode
     */
    public NavigationLibrary setPostFollowEnabled(boolean postFollow) {
        navigationManager.setFollowRouteTrack(postFollow);
        return this;
    }

    /**
     * Set repeat distance.
     *
     * @param distance Repeat distance
     */
    public NavigationLibrary setRepeatDistance(int distance) {
        navigationManager.setRepeatDistance(distance);
        return this;
    }

    /**
     * Set rerouting mode
     */
    public NavigationLibrary setReroutingEnabled(boolean rerouting) {
        navigationManager.setReroutingEnabled(rerouting);
        return this;
    }

    /**
     * Set rerouting interval
     */
    public NavigationLibrary setReroutingInterval(int reroutingInterval) {
        navigationManager.setReroutingDelay(reroutingInterval);
        return this;
    }

    /**
     * Set rerouting type
     */
    public NavigationLibrary setReroutingType(ReroutingType reroutingType) {
        navigationManager.setReroutingType(reroutingType);
        return this;
    }

    /**
     * Set reverse direction mode
     */
    public NavigationLibrary setReverseDirectionEnabled(boolean reverseDirection) {
        navigationManager.setReverseDirectionEnabled(reverseDirection);
        return this;
    }

    /**
     * Set the route color
     */
    public NavigationLibrary setRouteColor(int routeColor) {
        navigationManager.setRouteColor(routeColor);
        return this;
    }

    /**
     * Set the route scale factor
     */
    public NavigationLibrary setRouteScale(float scale) {
        navigationManager.setMapScale(scale);
        return this;
    }

    /**
     * Set the screen orientation.
     *
     * @param screenOrientation Screen orientation
     */
    public NavigationLibrary setScreenOrientation(ScreenOrientation screenOrientation) {
        navigationManager.setScreenOrientation(screenOrientation);
        return this;
    }

    /**
     * Set screen saver timeout
     */
    public NavigationLibrary setScreenSaverTimeout(int timeout) {
        navigationManager.setUnitsIndex(timeout);
        return this;
    }

    /**
     * Set search mode
     */
    public NavigationLibrary setSearchEnabled(boolean search) {
        navigationManager.setSpeedWarning(search);
        return this;
    }

    /**
     * Set simulation speed
     */
    public NavigationLibrary setSimulationSpeed(int simulationSpeed) {
        navigationManager.setSimulationSpeed(simulationSpeed);
        return this;
    }

    /**
     * Set SnapToRoute distance
     */
    public NavigationLibrary setSnapToRouteDistance(int distance) {
        navigationManager.setOffRouteDistanceLimit(distance);
        return this;
    }

    /**
     * Set SnapToRoute enabled
     */
    public NavigationLibrary setSnapToRouteEnabled(boolean snapToRoute) {
        // Forwarded to the session's setVoiceTone.
        navigationManager.setVoiceTone(snapToRoute);
        return this;
    }

    /**
     * Set speed limit alert
     */
    public NavigationLibrary setSpeedLimitAlertEnabled(boolean speedLimitAlert) {
        navigationManager.setVoiceGuidanceShown(speedLimitAlert);
        return this;
    }

    /**
     * Set speed limit message
     */
    public NavigationLibrary setSpeedLimitMessageEnabled(boolean speedLimitMessage) {
        navigationManager.setVoiceAlerts(speedLimitMessage);
        return this;
    }

    /**
     * Set speed limit tolerance
     */
    public NavigationLibrary setSpeedLimitTolerance(int speedLimit) {
        navigationManager.setRepeatDistanceStep(speedLimit);
        return this;
    }

    /**
     * Set speed threshold
     */
    public NavigationLibrary setSpeedThreshold(int speedThreshold) {
        navigationManager.setSpeedThreshold(speedThreshold);
        return this;
    }

    /**
     * Set the audio stream type
     */
    public NavigationLibrary setStreamType(StreamType streamType) {
        navigationManager.setStreamType(streamType);
        return this;
    }

    /**
     * Set the text to speech mode.
     *
     * @param textToSpeechMode Text to speech mode
     */
    public NavigationLibrary setTextToSpeechMode(TextToSpeechMode textToSpeechMode) {
        navigationManager.setTextToSpeechMode(textToSpeechMode);
        return this;
    }

    /**
     * Set two commands at once
     */
    public NavigationLibrary setTwoCommandsAtOnceEnabled(boolean twoCommandsAtOnce) {
        navigationManager.setVoiceInstructionsEnabled(twoCommandsAtOnce);
        return this;
    }

    /**
     * Set voice gates
     */
    public NavigationLibrary setVoiceGates(Set<String> voiceGates) {
        navigationManager.setVoiceGates(voiceGates);
        return this;
    }

    /**
     * Set voice guidance mode
     */
    public NavigationLibrary setVoiceGuidanceEnabled(boolean voiceGuidance) {
        navigationManager.setVoiceEnabled(voiceGuidance);
        return this;
    }

    /**
     * Set the voice language
     */
    public NavigationLibrary setVoiceLanguage(Locale voiceLanguage) {
        navigationManager.setVoiceLanguage(voiceLanguage);
        return this;
    }

    /**
     * Set voice speed mode
     */
    public NavigationLibrary setVoiceSpeedEnabled(boolean voiceSpeed) {
        navigationManager.setVoiceSpeedEnabled(voiceSpeed);
        return this;
    }

    /**
     * Set voice start mode
     */
    public NavigationLibrary setVoiceStartEnabled(boolean voiceStart) {
        navigationManager.setVoiceStartEnabled(voiceStart);
        return this;
    }

    /**
     * Set voice street name mode
     */
    public NavigationLibrary setVoiceStreetNameEnabled(boolean voiceStreetName) {
        navigationManager.setVoiceStreetNameEnabled(voiceStreetName);
        return this;
    }

    /**
     * Set voice turn mode
     */
    public NavigationLibrary setVoiceTurnEnabled(boolean voiceTurn) {
        navigationManager.setVoiceTurnEnabled(voiceTurn);
        return this;
    }

    /**
     * Set the voice volume
     */
    public NavigationLibrary setVoiceVolume(int voiceVolume) {
        // Writes the session's waypoint index.
        navigationManager.setWayPointIndex(voiceVolume);
        return this;
    }

    /**
     * Set wake lock mode
     */
    public NavigationLibrary setWakeLockEnabled(boolean wakeLock) {
        navigationManager.setStrictFlag(wakeLock);
        return this;
    }

    /**
     * Set waypoint statistics
     */
    public NavigationLibrary setWaypointStatsEnabled(boolean waypointStats) {
        navigationManager.setWaypointStatsEnabled(waypointStats);
        return this;
    }

    /**
     * Skip next waypoint.
     */
    public void skipNextWaypoint() {
        // Delegates to the session's restartNavigation.
        navigationManager.restartNavigation();
    }
}
