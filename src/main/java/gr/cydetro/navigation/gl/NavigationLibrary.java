/*
 * Public facade over one NavigationManager. Every instance method forwards its arguments to the
 * manager built in the constructor, and returns either the manager's result unchanged or, for
 * setters, this, so that settings can be chained. The host creates it from its Activity, a
 * NavigationLayout and the map, overlay, tool, track, REST, routing and unit libraries. The host
 * then forwards its own lifecycle and key events through onResume, onPause,
 * onConfigurationChanged, onKeyUp and onDestroy. Events come back to NavigationListener objects
 * registered with addNavigationListener. Only the attribution flag is static, and it goes to
 * NavigationManager's static methods rather than to the instance.
 */
package gr.cydetro.navigation.gl;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

import gr.cydetro.map.gl.MapLibrary;
import gr.cydetro.map.gl.ScreenOrientation;
import gr.cydetro.map.tool.gl.MapToolLibrary;
import gr.cydetro.navigation.model.NavigationMode;
import gr.cydetro.overlay.gl.OverlayLibrary;
import gr.cydetro.rest.RestLibrary;
import gr.cydetro.routing.gl.RoutingLibrary;
import gr.cydetro.track.gl.TrackLibrary;
import gr.cydetro.unit.UnitLibrary;

import java.util.Locale;
import java.util.Set;

public final class NavigationLibrary {

    /**
     * Sole delegate. It is final and set in the constructor, so every call on this object reaches
     * the same manager for the object's whole life, and no method checks it for null.
     */
    private final NavigationManager navigationManager;

    /**
     * Builds the manager at once from all nine collaborators, passed in the same order. Each
     * NavigationLibrary constructs its own manager instead of sharing one.
     */
    public NavigationLibrary(Activity activity, NavigationLayout view, MapLibrary mapLibrary, OverlayLibrary overlayLibrary, MapToolLibrary mapToolLibrary, TrackLibrary trackLibrary, RestLibrary restLibrary, RoutingLibrary routingLibrary, UnitLibrary unitLibrary) {
        this.navigationManager = new NavigationManager(activity, view, mapLibrary, overlayLibrary, mapToolLibrary, trackLibrary, restLibrary, routingLibrary, unitLibrary);
    }

    /**
     * Static, so it can be read before any NavigationLibrary exists. It calls NavigationManager's
     * static method, not the navigationManager field.
     */
    public static boolean isAttributionEnabled() {
        return NavigationManager.isAttributionEnabled();
    }

    /**
     * Static counterpart of isAttributionEnabled; unlike the instance setters it returns void, so
     * it cannot take part in a chain.
     */
    public static void setAttributionEnabled(boolean attributionEnabled) {
        NavigationManager.setAttributionEnabled(attributionEnabled);
    }

    /**
     * Registered listeners receive the NavigationListener callbacks; a NavigationAdapter subclass
     * lets a caller implement only some of them.
     */
    public void addNavigationListener(NavigationListener navigationListener) {
        navigationManager.addNavigationListener(navigationListener);
    }

    /**
     * The roadblock is a plain int identifier forwarded as is; this class does no range check on
     * it.
     */
    public void avoidRoadblock(int roadblock) {
        navigationManager.avoidRoadblock(roadblock);
    }

    /**
     * The auto-zoom settings form a group: max, min and off are doubles, scale is a float and the
     * mode is an AutoZoomMode. Each getter returns the manager's value without conversion.
     */
    public double getAutoZoomMax() {
        return navigationManager.getAutoZoomMax();
    }

    public double getAutoZoomMin() {
        return navigationManager.getAutoZoomMin();
    }

    public AutoZoomMode getAutoZoomMode() {
        return navigationManager.getAutoZoomMode();
    }

    public double getAutoZoomOff() {
        return navigationManager.getAutoZoomOff();
    }

    public float getAutoZoomScale() {
        return navigationManager.getAutoZoomScale();
    }

    /**
     * Returned as a long, unlike the int-typed distance, interval and time settings further down.
     */
    public long getBtScoDelay() {
        return navigationManager.getBtScoDelay();
    }

    /**
     * CenterMode has no raw string names, so unlike FollowMode this value cannot be stored and
     * restored through a fromRawName lookup.
     */
    public CenterMode getCenterMode() {
        return navigationManager.getCenterMode();
    }

    /**
     * The background color is a primitive int, so it always has a value. The icon, icon-direction
     * and text colors below are boxed Integer instead.
     */
    public int getDisplayColorBackground() {
        return navigationManager.getDisplayColorBackground();
    }

    /**
     * Boxed Integer: assigning it to an int throws NullPointerException if the value is null, so
     * check it before unboxing. The same applies to the two color getters that follow.
     */
    public Integer getDisplayColorIcon() {
        return navigationManager.getDisplayColorIcon();
    }

    public Integer getDisplayColorIconDirection() {
        return navigationManager.getDisplayColorIconDirection();
    }

    public Integer getDisplayColorText() {
        return navigationManager.getDisplayColorText();
    }

    /**
     * The result can be persisted as its rawName and restored with FollowMode.fromRawName, which
     * returns the same constant for an unchanged name.
     */
    public FollowMode getFollowMode() {
        return navigationManager.getFollowMode();
    }

    public NavigationMode getNavigationMode() {
        return navigationManager.getNavigationMode();
    }

    /**
     * Returns OFF, ON or PAUSE; setNavigationStatus writes the same value from the caller's side.
     */
    public NavigationStatus getNavigationStatus() {
        return navigationManager.getNavigationStatus();
    }

    /**
     * The three off-route values (distance, interval and time) are separate ints, and this class
     * forwards them unchecked in both directions.
     */
    public int getOffRouteDistance() {
        return navigationManager.getOffRouteDistance();
    }

    public int getOffRouteInterval() {
        return navigationManager.getOffRouteInterval();
    }

    public int getOffRouteTime() {
        return navigationManager.getOffRouteTime();
    }

    public int getRepeatDistance() {
        return navigationManager.getRepeatDistance();
    }

    public int getReroutingInterval() {
        return navigationManager.getReroutingInterval();
    }

    /**
     * ReroutingType keeps rawName private, so from outside the enum this result cannot be turned
     * back into the string name that fromRawName accepts.
     */
    public ReroutingType getReroutingType() {
        return navigationManager.getReroutingType();
    }

    public ScreenOrientation getScreenOrientation() {
        return navigationManager.getScreenOrientation();
    }

    public int getScreenSaverTimeout() {
        return navigationManager.getScreenSaverTimeout();
    }

    public int getSimulationSpeed() {
        return navigationManager.getSimulationSpeed();
    }

    public int getSnapToRouteDistance() {
        return navigationManager.getSnapToRouteDistance();
    }

    /**
     * The speed-limit tolerance and the speed threshold are two independent int settings, each
     * passed through unchanged.
     */
    public int getSpeedLimitTolerance() {
        return navigationManager.getSpeedLimitTolerance();
    }

    public int getSpeedThreshold() {
        return navigationManager.getSpeedThreshold();
    }

    public StreamType getStreamType() {
        return navigationManager.getStreamType();
    }

    public TextToSpeechMode getTextToSpeechMode() {
        return navigationManager.getTextToSpeechMode();
    }

    /**
     * This class makes no copy of the set in either direction, so whether changes to the returned
     * set reach the manager depends on NavigationManager.
     */
    public Set<String> getVoiceGates() {
        return navigationManager.getVoiceGates();
    }

    public Locale getVoiceLanguage() {
        return navigationManager.getVoiceLanguage();
    }

    public int getVoiceVolume() {
        return navigationManager.getVoiceVolume();
    }

    /**
     * The is… getters from here to isWaypointStatsEnabled each return a boolean flag unchanged,
     * and each has a set… counterpart below that returns this.
     */
    public boolean isAudioPauseEnabled() {
        return navigationManager.isAudioPauseEnabled();
    }

    public boolean isAutoHideControls() {
        return navigationManager.isAutoHideControls();
    }

    public boolean isAutoZoomEnabled() {
        return navigationManager.isAutoZoomEnabled();
    }

    /**
     * Background and background navigation are two separate flags, read and set independently.
     */
    public boolean isBackgroundEnabled() {
        return navigationManager.isBackgroundEnabled();
    }

    public boolean isBackgroundNavigationEnabled() {
        return navigationManager.isBackgroundNavigationEnabled();
    }

    public boolean isDisplayAltitudeEnabled() {
        return navigationManager.isDisplayAltitudeEnabled();
    }

    public boolean isDisplayBatteryLevelEnabled() {
        return navigationManager.isDisplayBatteryLevelEnabled();
    }

    public boolean isDisplayColorOutlineEnabled() {
        return navigationManager.isDisplayColorOutlineEnabled();
    }

    public boolean isDisplayCurrentTimeEnabled() {
        return navigationManager.isDisplayCurrentTimeEnabled();
    }

    public boolean isDisplaySpeedEnabled() {
        return navigationManager.isDisplaySpeedEnabled();
    }

    public boolean isDisplaySpeedLimitEnabled() {
        return navigationManager.isDisplaySpeedLimitEnabled();
    }

    public boolean isDisplayStreetNameEnabled() {
        return navigationManager.isDisplayStreetNameEnabled();
    }

    public boolean isDisplayTurnDescriptionEnabled() {
        return navigationManager.isDisplayTurnDescriptionEnabled();
    }

    public boolean isDisplayUpperNextActionEnabled() {
        return navigationManager.isDisplayUpperNextActionEnabled();
    }

    public boolean isDisplayWaypointEnabled() {
        return navigationManager.isDisplayWaypointEnabled();
    }

    public boolean isEnabled() {
        return navigationManager.isEnabled();
    }

    public boolean isEtaEnabled() {
        return navigationManager.isEtaEnabled();
    }

    public boolean isFullscreenEnabled() {
        return navigationManager.isFullscreenEnabled();
    }

    public boolean isMapRotationEnabled() {
        return navigationManager.isMapRotationEnabled();
    }

    public boolean isMapTiltEnabled() {
        return navigationManager.isMapTiltEnabled();
    }

    public boolean isMyLocationAnimationEnabled() {
        return navigationManager.isMyLocationAnimationEnabled();
    }

    public boolean isNotificationEnabled() {
        return navigationManager.isNotificationEnabled();
    }

    public boolean isOffRouteMessageEnabled() {
        return navigationManager.isOffRouteMessageEnabled();
    }

    public boolean isPostFollowEnabled() {
        return navigationManager.isPostFollowEnabled();
    }

    public boolean isReroutingEnabled() {
        return navigationManager.isReroutingEnabled();
    }

    public boolean isReverseDirectionEnabled() {
        return navigationManager.isReverseDirectionEnabled();
    }

    public boolean isSearchEnabled() {
        return navigationManager.isSearchEnabled();
    }

    public boolean isSnapToRouteEnabled() {
        return navigationManager.isSnapToRouteEnabled();
    }

    public boolean isSpeedLimitAlertEnabled() {
        return navigationManager.isSpeedLimitAlertEnabled();
    }

    public boolean isSpeedLimitMessageEnabled() {
        return navigationManager.isSpeedLimitMessageEnabled();
    }

    public boolean isTwoCommandsAtOnceEnabled() {
        return navigationManager.isTwoCommandsAtOnceEnabled();
    }

    public boolean isVoiceGuidanceEnabled() {
        return navigationManager.isVoiceGuidanceEnabled();
    }

    public boolean isVoiceSpeedEnabled() {
        return navigationManager.isVoiceSpeedEnabled();
    }

    public boolean isVoiceStartEnabled() {
        return navigationManager.isVoiceStartEnabled();
    }

    public boolean isVoiceStreetNameEnabled() {
        return navigationManager.isVoiceStreetNameEnabled();
    }

    public boolean isVoiceTurnEnabled() {
        return navigationManager.isVoiceTurnEnabled();
    }

    public boolean isWakeLockEnabled() {
        return navigationManager.isWakeLockEnabled();
    }

    public boolean isWaypointStatsEnabled() {
        return navigationManager.isWaypointStatsEnabled();
    }

    /**
     * The host Activity calls these four lifecycle forwarders from its own matching callbacks.
     * This class adds no state checks, so the calls reach the manager in whatever order the host
     * makes them.
     */
    public void onConfigurationChanged() {
        navigationManager.onConfigurationChanged();
    }

    /**
     * The field is final, so after this call the object still holds the same manager and any
     * further call still reaches it.
     */
    public void onDestroy() {
        navigationManager.onDestroy();
    }

    /**
     * Returns the manager's boolean unchanged, so the host can return it from Activity.onKeyUp,
     * where true means the key event was consumed.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return navigationManager.onKeyUp(keyCode, event);
    }

    public void onPause() {
        navigationManager.onPause();
    }

    public void onResume() {
        navigationManager.onResume();
    }

    public void redrawRoute() {
        navigationManager.redrawRoute();
    }

    /**
     * Counterpart of addNavigationListener; pass the same object that was added.
     */
    public void removeNavigationListener(NavigationListener navigationListener) {
        navigationManager.removeNavigationListener(navigationListener);
    }

    /**
     * Every instance setter from here on forwards its argument and returns this, so calls chain,
     * for example
     * library.setEnabled(true).setVoiceGuidanceEnabled(false).setFollowMode(FollowMode.USER_ROTATION_3D).
     */
    public NavigationLibrary setAudioPauseEnabled(boolean audioPauseEnabled) {
        navigationManager.setAudioPauseEnabled(audioPauseEnabled);

        return this;
    }

    public NavigationLibrary setAutoHideControls(boolean autoHideControls) {
        navigationManager.setAutoHideControls(autoHideControls);

        return this;
    }

    public NavigationLibrary setAutoZoomEnabled(boolean autoZoomEnabled) {
        navigationManager.setAutoZoomEnabled(autoZoomEnabled);

        return this;
    }

    /**
     * Max and min are set independently; nothing here compares the two values, so the caller must
     * keep them consistent.
     */
    public NavigationLibrary setAutoZoomMax(double autoZoomMax) {
        navigationManager.setAutoZoomMax(autoZoomMax);

        return this;
    }

    public NavigationLibrary setAutoZoomMin(double autoZoomMin) {
        navigationManager.setAutoZoomMin(autoZoomMin);

        return this;
    }

    /**
     * Takes the enum directly. To apply a stored name, convert it first with
     * AutoZoomMode.fromRawName, which yields SPEED for any name it does not match.
     */
    public NavigationLibrary setAutoZoomMode(AutoZoomMode autoZoomMode) {
        navigationManager.setAutoZoomMode(autoZoomMode);

        return this;
    }

    public NavigationLibrary setAutoZoomOff(double autoZoomOff) {
        navigationManager.setAutoZoomOff(autoZoomOff);

        return this;
    }

    public NavigationLibrary setAutoZoomScale(float autoZoomScale) {
        navigationManager.setAutoZoomScale(autoZoomScale);

        return this;
    }

    public NavigationLibrary setBackgroundEnabled(boolean backgroundEnabled) {
        navigationManager.setBackgroundEnabled(backgroundEnabled);

        return this;
    }

    public NavigationLibrary setBackgroundNavigationEnabled(boolean backgroundNavigationEnabled) {
        navigationManager.setBackgroundNavigationEnabled(backgroundNavigationEnabled);

        return this;
    }

    public NavigationLibrary setBtScoDelay(long btScoDelay) {
        navigationManager.setBtScoDelay(btScoDelay);

        return this;
    }

    public NavigationLibrary setCenterMode(CenterMode centerMode) {
        navigationManager.setCenterMode(centerMode);

        return this;
    }

    public NavigationLibrary setDisplayAltitudeEnabled(boolean displayAltitudeEnabled) {
        navigationManager.setDisplayAltitudeEnabled(displayAltitudeEnabled);

        return this;
    }

    public NavigationLibrary setDisplayBatteryLevelEnabled(boolean displayBatteryLevelEnabled) {
        navigationManager.setDisplayBatteryLevelEnabled(displayBatteryLevelEnabled);

        return this;
    }

    public NavigationLibrary setDisplayColorBackground(int displayColorBackground) {
        navigationManager.setDisplayColorBackground(displayColorBackground);

        return this;
    }

    /**
     * Accepts a boxed Integer, so null can be passed here, unlike the int background color; this
     * class does not interpret null itself.
     */
    public NavigationLibrary setDisplayColorIcon(Integer displayColorIcon) {
        navigationManager.setDisplayColorIcon(displayColorIcon);

        return this;
    }

    public NavigationLibrary setDisplayColorIconDirection(Integer setDisplayColorIconDirection) {
        navigationManager.setDisplayColorIconDirection(setDisplayColorIconDirection);

        return this;
    }

    public NavigationLibrary setDisplayColorOutlineEnabled(boolean displayColorOutlineEnabled) {
        navigationManager.setDisplayColorOutlineEnabled(displayColorOutlineEnabled);

        return this;
    }

    public NavigationLibrary setDisplayColorText(Integer displayColorText) {
        navigationManager.setDisplayColorText(displayColorText);

        return this;
    }

    public NavigationLibrary setDisplayCurrentTimeEnabled(boolean displayCurrentTimeEnabled) {
        navigationManager.setDisplayCurrentTimeEnabled(displayCurrentTimeEnabled);

        return this;
    }

    public NavigationLibrary setDisplaySpeedEnabled(boolean displaySpeedEnabled) {
        navigationManager.setDisplaySpeedEnabled(displaySpeedEnabled);

        return this;
    }

    public NavigationLibrary setDisplaySpeedLimitEnabled(boolean displaySpeedLimitEnabled) {
        navigationManager.setDisplaySpeedLimitEnabled(displaySpeedLimitEnabled);

        return this;
    }

    public NavigationLibrary setDisplayStreetNameEnabled(boolean displayStreetNameEnabled) {
        navigationManager.setDisplayStreetNameEnabled(displayStreetNameEnabled);

        return this;
    }

    public NavigationLibrary setDisplayTurnDescriptionEnabled(boolean displayTurnDescriptionEnabled) {
        navigationManager.setDisplayTurnDescriptionEnabled(displayTurnDescriptionEnabled);

        return this;
    }

    public NavigationLibrary setDisplayUpperNextActionEnabled(boolean displayUpperNextActionEnabled) {
        navigationManager.setDisplayUpperNextActionEnabled(displayUpperNextActionEnabled);

        return this;
    }

    public NavigationLibrary setDisplayWaypointEnabled(boolean displayWaypointEnabled) {
        navigationManager.setDisplayWaypointEnabled(displayWaypointEnabled);

        return this;
    }

    public NavigationLibrary setEnabled(boolean enabled) {
        navigationManager.setEnabled(enabled);

        return this;
    }

    public NavigationLibrary setEtaEnabled(boolean etaEnabled) {
        navigationManager.setEtaEnabled(etaEnabled);

        return this;
    }

    /**
     * To apply a stored name, use FollowMode.fromRawName first; an unmatched name there becomes
     * USER_ROTATION_2D.
     */
    public NavigationLibrary setFollowMode(FollowMode followMode) {
        navigationManager.setFollowMode(followMode);

        return this;
    }

    public NavigationLibrary setFullscreenEnabled(boolean fullscreenEnabled) {
        navigationManager.setFullscreenEnabled(fullscreenEnabled);

        return this;
    }

    public NavigationLibrary setMapRotationEnabled(boolean mapRotationEnabled) {
        navigationManager.setMapRotationEnabled(mapRotationEnabled);

        return this;
    }

    public NavigationLibrary setMapTiltEnabled(boolean mapTiltEnabled) {
        navigationManager.setMapTiltEnabled(mapTiltEnabled);

        return this;
    }

    /**
     * The only setter that takes a callback instead of a setting value. It is one of three setters
     * with no matching getter here, along with setRouteColor and setRouteScale.
     */
    public NavigationLibrary setMenuClickListener(View.OnClickListener menuClickListener) {
        navigationManager.setMenuClickListener(menuClickListener);

        return this;
    }

    public NavigationLibrary setMyLocationAnimationEnabled(boolean myLocationAnimationEnabled) {
        navigationManager.setMyLocationAnimationEnabled(myLocationAnimationEnabled);

        return this;
    }

    public NavigationLibrary setNavigationMode(NavigationMode navigationMode) {
        navigationManager.setNavigationMode(navigationMode);

        return this;
    }

    /**
     * Forwards any of OFF, ON or PAUSE without checking the current status, so every transition is
     * handed to the manager as requested.
     */
    public NavigationLibrary setNavigationStatus(NavigationStatus navigationStatus) {
        navigationManager.setNavigationStatus(navigationStatus);

        return this;
    }

    public NavigationLibrary setNotificationEnabled(boolean notificationEnabled) {
        navigationManager.setNotificationEnabled(notificationEnabled);

        return this;
    }

    public NavigationLibrary setOffRouteDistance(int offRouteDistance) {
        navigationManager.setOffRouteDistance(offRouteDistance);

        return this;
    }

    public NavigationLibrary setOffRouteInterval(int offRouteInterval) {
        navigationManager.setOffRouteInterval(offRouteInterval);

        return this;
    }

    public NavigationLibrary setOffRouteMessageEnabled(boolean offRouteMessageEnabled) {
        navigationManager.setOffRouteMessageEnabled(offRouteMessageEnabled);

        return this;
    }

    public NavigationLibrary setOffRouteTime(int offRouteTime) {
        navigationManager.setOffRouteTime(offRouteTime);

        return this;
    }

    public NavigationLibrary setPostFollowEnabled(boolean postFollowEnabled) {
        navigationManager.setPostFollowEnabled(postFollowEnabled);

        return this;
    }

    public NavigationLibrary setRepeatDistance(int repeatDistance) {
        navigationManager.setRepeatDistance(repeatDistance);

        return this;
    }

    public NavigationLibrary setReroutingEnabled(boolean reroutingEnabled) {
        navigationManager.setReroutingEnabled(reroutingEnabled);

        return this;
    }

    public NavigationLibrary setReroutingInterval(int reroutingInterval) {
        navigationManager.setReroutingInterval(reroutingInterval);

        return this;
    }

    /**
     * When restoring a stored name, pair this with ReroutingType.fromRawName; any name it does not
     * match there becomes NEXT_WAYPOINT.
     */
    public NavigationLibrary setReroutingType(ReroutingType reroutingType) {
        navigationManager.setReroutingType(reroutingType);

        return this;
    }

    public NavigationLibrary setReverseDirectionEnabled(boolean reverseDirectionEnabled) {
        navigationManager.setReverseDirectionEnabled(reverseDirectionEnabled);

        return this;
    }

    /**
     * Route color and scale can be written but not read back through this class, so a caller that
     * needs the current values must keep its own copy.
     */
    public NavigationLibrary setRouteColor(int routeColor) {
        navigationManager.setRouteColor(routeColor);

        return this;
    }

    public NavigationLibrary setRouteScale(float routeScale) {
        navigationManager.setRouteScale(routeScale);

        return this;
    }

    public NavigationLibrary setScreenOrientation(ScreenOrientation screenOrientation) {
        navigationManager.setScreenOrientation(screenOrientation);

        return this;
    }

    public NavigationLibrary setScreenSaverTimeout(int screenSaverTimeout) {
        navigationManager.setScreenSaverTimeout(screenSaverTimeout);

        return this;
    }

    public NavigationLibrary setSearchEnabled(boolean searchEnabled) {
        navigationManager.setSearchEnabled(searchEnabled);

        return this;
    }

    public NavigationLibrary setSimulationSpeed(int simulationSpeed) {
        navigationManager.setSimulationSpeed(simulationSpeed);

        return this;
    }

    public NavigationLibrary setSnapToRouteDistance(int snapToRouteDistance) {
        navigationManager.setSnapToRouteDistance(snapToRouteDistance);

        return this;
    }

    public NavigationLibrary setSnapToRouteEnabled(boolean snapToRouteEnabled) {
        navigationManager.setSnapToRouteEnabled(snapToRouteEnabled);

        return this;
    }

    public NavigationLibrary setSpeedLimitAlertEnabled(boolean speedLimitAlertEnabled) {
        navigationManager.setSpeedLimitAlertEnabled(speedLimitAlertEnabled);

        return this;
    }

    public NavigationLibrary setSpeedLimitMessageEnabled(boolean speedLimitMessageEnabled) {
        navigationManager.setSpeedLimitMessageEnabled(speedLimitMessageEnabled);

        return this;
    }

    public NavigationLibrary setSpeedLimitTolerance(int speedLimitTolerance) {
        navigationManager.setSpeedLimitTolerance(speedLimitTolerance);

        return this;
    }

    public NavigationLibrary setSpeedThreshold(int speedThreshold) {
        navigationManager.setSpeedThreshold(speedThreshold);

        return this;
    }

    public NavigationLibrary setStreamType(StreamType streamType) {
        navigationManager.setStreamType(streamType);

        return this;
    }

    public NavigationLibrary setTextToSpeechMode(TextToSpeechMode textToSpeechMode) {
        navigationManager.setTextToSpeechMode(textToSpeechMode);

        return this;
    }

    public NavigationLibrary setTwoCommandsAtOnceEnabled(boolean twoCommandsAtOnceEnabled) {
        navigationManager.setTwoCommandsAtOnceEnabled(twoCommandsAtOnceEnabled);

        return this;
    }

    /**
     * The caller's set reference is forwarded as is. Changing it afterwards may or may not affect
     * the manager, depending on whether the manager copies it, so pass a set that will not be
     * modified later.
     */
    public NavigationLibrary setVoiceGates(Set<String> voiceGates) {
        navigationManager.setVoiceGates(voiceGates);

        return this;
    }

    public NavigationLibrary setVoiceGuidanceEnabled(boolean voiceGuidanceEnabled) {
        navigationManager.setVoiceGuidanceEnabled(voiceGuidanceEnabled);

        return this;
    }

    public NavigationLibrary setVoiceLanguage(Locale voiceLanguage) {
        navigationManager.setVoiceLanguage(voiceLanguage);

        return this;
    }

    public NavigationLibrary setVoiceSpeedEnabled(boolean voiceSpeedEnabled) {
        navigationManager.setVoiceSpeedEnabled(voiceSpeedEnabled);

        return this;
    }

    public NavigationLibrary setVoiceStartEnabled(boolean voiceStartEnabled) {
        navigationManager.setVoiceStartEnabled(voiceStartEnabled);

        return this;
    }

    public NavigationLibrary setVoiceStreetNameEnabled(boolean voiceStreetNameEnabled) {
        navigationManager.setVoiceStreetNameEnabled(voiceStreetNameEnabled);

        return this;
    }

    public NavigationLibrary setVoiceTurnEnabled(boolean voiceTurnEnabled) {
        navigationManager.setVoiceTurnEnabled(voiceTurnEnabled);

        return this;
    }

    /**
     * The volume is an int forwarded with no range check here.
     */
    public NavigationLibrary setVoiceVolume(int voiceVolume) {
        navigationManager.setVoiceVolume(voiceVolume);

        return this;
    }

    public NavigationLibrary setWakeLockEnabled(boolean wakeLockEnabled) {
        navigationManager.setWakeLockEnabled(wakeLockEnabled);

        return this;
    }

    public NavigationLibrary setWaypointStatsEnabled(boolean waypointStatsEnabled) {
        navigationManager.setWaypointStatsEnabled(waypointStatsEnabled);

        return this;
    }

    /**
     * Takes no argument and returns nothing, so the caller learns no outcome from this call
     * itself.
     */
    public void skipNextWaypoint() {
        navigationManager.skipNextWaypoint();
    }

}
