package com.daltelin.track;

import android.app.Activity;
import android.net.Uri;

import com.daltelin.core.HudWidget;
import com.daltelin.map.api.IMapController;
import com.daltelin.overlay.api.IOverlayController;
import com.daltelin.overlay.api.LineStyle;
import com.daltelin.unit.UnitLibrary;

import java.io.InputStream;

/**
 * Public entry point to tracking; every call delegates to the track controller.
 */
public final class TrackLibrary {

    /**
     * Track manager.
     */
    private final TrackController trackManager;

    public TrackLibrary(Activity playground, IMapController mapController, IOverlayController overlayController, UnitLibrary unitLibrary) {
        trackManager = new TrackController(playground, mapController, overlayController, unitLibrary);
    }

    /**
     * Add listener to react to track events.
     *
     * @param listener Track listener.
     */
    public void addTrackListener(TrackListener listener) {
        trackManager.addTrackListener(listener);
    }

    /**
     * Process track after selecting a file to import.
     *
     * @param uri Result of selecting a file to import.
     */
    public void dialogSave(Uri uri) {
        trackManager.importTrackUri(uri);
    }

    /**
     * Display track dialog.
     */
    public void dialogTrack() {
        trackManager.importTrack();
    }

    /**
     * Get background color.
     *
     * @return Background color.
     */
    public int getDisplayColorBackground() {
        return trackManager.getColor();
    }

    /**
     * Get icon color.
     *
     * @return Icon color.
     */
    public Integer getDisplayColorIcon() {
        return trackManager.getIconColor();
    }

    /**
     * Get text color.
     *
     * @return Text color.
     */
    public Integer getDisplayColorText() {
        return trackManager.getSecondaryColor();
    }

    /**
     * Get line style.
     *
     * @return Line style.
     */
    public LineStyle getLineStyle() {
        return trackManager.getLineStyle();
    }

    /**
     * Get minimum accuracy of tracker in meters.
     *
     * @return Minimum accuracy in meters.
     */
    public int getTrackAccuracy() {
        return trackManager.getWidth();
    }

    /**
     * Get track button for customization.
     *
     * @return Track button.
     */
    public HudWidget getTrackButton() {
        return trackManager.getHud();
    }

    /**
     * Get track color.
     *
     * @return Track color.
     */
    public int getTrackColor() {
        return trackManager.getLineColor();
    }

    /**
     * Get track distance in meters.
     *
     * @return Track distance.
     */
    public int getTrackDistance() {
        return trackManager.getMaxSegments();
    }

    /**
     * Get track folder.
     *
     * @return Track folder.
     */
    public String getTrackFolder() {
        return trackManager.getDirectory();
    }

    /**
     * Get track scale.
     *
     * @return Track scale.
     */
    public float getTrackScale() {
        return trackManager.getAlpha();
    }

    /**
     * Get track speed in seconds.
     *
     * @return Track speed.
     */
    public float getTrackSpeed() {
        return trackManager.getOutlineWidth();
    }

    /**
     * Get track time in seconds.
     *
     * @return Track time.
     */
    public int getTrackTime() {
        return trackManager.getUpdateInterval();
    }

    /**
     * Check if track outline is enabled.
     *
     * @return True is track outline is enabled, otherwise false.
     */
    public boolean isDisplayColorOutlineEnabled() {
        return trackManager.isOutlineEnabled();
    }

    /**
     * Check if track is enabled.
     *
     * @return True is track is enabled, otherwise false.
     */
    public boolean isTrackEnabled() {
        return trackManager.isEnabled();
    }

    /**
     * Check if track overlay is enabled.
     *
     * @return True is track overlay is enabled, otherwise false.
     */
    public boolean isTrackOverlayEnabled() {
        return trackManager.isAutoCenter();
    }

    /**
     * Check if track button is visible.
     *
     * @return True is track button is visible, otherwise false.
     */
    public boolean isTrackVisible() {
        return trackManager.isHudVisible();
    }

    /**
     * Call on activity destroy.
     */
    public void onDestroy() {
        trackManager.clear();
    }

    /**
     * Redraw track.
     */
    public void redrawTrack() {
        trackManager.refresh();
    }

    /**
     * Remove track listener.
     *
     * @param listener Track listener.
     */
    public void removeTrackListener(TrackListener listener) {
        trackManager.removeTrackListener(listener);
    }

    /**
     * Set background color.
     *
     * @param color Background color.
     * @return Track library.
     */
    public TrackLibrary setDisplayColorBackground(int color) {
        trackManager.setColor(color);
        return this;
    }

    /**
     * Set icon color.
     *
     * @param color Icon color.
     * @return Track library.
     */
    public TrackLibrary setDisplayColorIcon(Integer color) {
        trackManager.setIconColor(color);
        return this;
    }

    /**
     * Set display color outline enabled.
     *
     * @param enabled True if track outline is enabled.
     * @return Track library.
     */
    public TrackLibrary setDisplayColorOutlineEnabled(boolean enabled) {
        trackManager.setOutlineEnabled(enabled);
        return this;
    }

    /**
     * Set text color.
     *
     * @param color Text color.
     * @return Track library.
     */
    public TrackLibrary setDisplayColorText(Integer color) {
        trackManager.setSecondaryColor(color);
        return this;
    }

    /**
     * Set line style.
     *
     * @param style Line style.
     * @return Track library.
     */
    public TrackLibrary setLineStyle(LineStyle style) {
        trackManager.setLineStyle(style);
        return this;
    }

    /**
     * Set line style.
     *
     * @param style Line style.
     * @param now   True to apply style to current track if available.
     * @return Track library.
     */
    public TrackLibrary setLineStyle(LineStyle style, boolean now) {
        trackManager.applyLineStyle(style, now);
        return this;
    }

    /**
     * Set minimum accuracy of tracker in meters.
     *
     * @param accuracy Minimum accuracy in meters.
     * @return Track library.
     */
    public TrackLibrary setTrackAccuracy(int accuracy) {
        trackManager.setWidth(accuracy);
        return this;
    }

    /**
     * Set track color.
     *
     * @param color Track color.
     * @return Track library.
     */
    public TrackLibrary setTrackColor(int color) {
        trackManager.setLineColor(color);
        return this;
    }

    /**
     * Set track color.
     *
     * @param color Track color.
     * @param now   True to apply color to current track if available.
     * @return Track library.
     */
    public TrackLibrary setTrackColor(int color, boolean now) {
        trackManager.applyLineColor(color, now);
        return this;
    }

    /**
     * Set track distance in meters.
     *
     * @param distance Track distance.
     * @return Track library.
     */
    public TrackLibrary setTrackDistance(int distance) {
        trackManager.setMaxSegments(distance);
        return this;
    }

    /**
     * Set enabled track.
     *
     * @param enabled True is track is enabled, otherwise false.
     * @return Track library.
     */
    public TrackLibrary setTrackEnabled(boolean enabled) {
        trackManager.setEnabled(enabled);
        return this;
    }

    /**
     * Set track folder.
     *
     * @param dir Track folder.
     * @return Track library.
     */
    public TrackLibrary setTrackFolder(String dir) {
        trackManager.setDirectory(dir);
        return this;
    }

    /**
     * Set track overlay enabled.
     *
     * @param enabled True is track overlay is enabled, otherwise false.
     * @return Track library.
     */
    public TrackLibrary setTrackOverlayEnabled(boolean enabled) {
        trackManager.setAutoCenter(enabled);
        return this;
    }

    /**
     * Set track overlay enabled.
     *
     * @param enabled True is track overlay is enabled.
     * @param now     True to center current track if available.
     * @return Track library.
     */
    public TrackLibrary setTrackOverlayEnabled(boolean enabled, boolean now) {
        trackManager.applyAutoCenter(enabled, now);
        return this;
    }

    /**
     * Set track scale.
     *
     * @param scale Track scale.
     * @return Track library.
     */
    public TrackLibrary setTrackScale(float scale) {
        trackManager.setAlpha(scale);
        return this;
    }

    /**
     * Set track scale.
     *
     * @param scale Track scale.
     * @param now   True to apply scale to current track if available.
     * @return Track library.
     */
    public TrackLibrary setTrackScale(float scale, boolean now) {
        trackManager.applyAlpha(scale, now);
        return this;
    }

    /**
     * Set track speed in seconds.
     *
     * @param speed Track speed.
     * @return Track library.
     */
    public TrackLibrary setTrackSpeed(float speed) {
        trackManager.setOutlineWidth(speed);
        return this;
    }

    /**
     * Set track time in seconds.
     *
     * @param time Track time.
     * @return Track library.
     */
    public TrackLibrary setTrackTime(int time) {
        trackManager.setUpdateInterval(time);
        return this;
    }

    /**
     * Set track visible.
     *
     * @param visible True is track is visible, otherwise false.
     * @return Track library.
     */
    public TrackLibrary setTrackVisible(boolean visible) {
        trackManager.setHudVisible(visible);
        return this;
    }

    /**
     * Set track visible.
     *
     * @param visible True is track is visible.
     * @param now     True to show/hide current track if available.
     * @return Track library.
     */
    public TrackLibrary setTrackVisible(boolean visible, boolean now) {
        trackManager.applyHudVisible(visible, now);
        return this;
    }

    /**
     * Start track.
     */
    public void start() {
        trackManager.enable();
    }

    /**
     * Stop track.
     */
    public void stop() {
        trackManager.disable();
    }

    /**
     * Import selected track to display.
     *
     * @param is       Input stream.
     * @param fileName Track file name.
     */
    public void importTrack(InputStream is, String fileName) {
        trackManager.loadTrack(is, fileName);
    }

    /**
     * Import selected track to display.
     *
     * @param is          Input stream.
     * @param fileName    Track file name.
     * @param changeScale True to change scale.
     */
    public void importTrack(InputStream is, String fileName, boolean changeScale) {
        trackManager.loadTrackWithOptions(is, fileName, changeScale);
    }
}
