/*
 * Holds the track feature's settings and wires its helpers together: the constructor builds the
 * resource proxy and manager, the HUD button, a TrackDialogs and a TrackDatabase (each handed this
 * controller), then registers map, unit and click listeners. Most setters return early when the
 * value is unchanged; otherwise they store it and push it to the HUD or to trackView. The apply
 * variants pass their update flag through so callers can skip recalculation. Map callbacks feed
 * locations to trackView and refresh overlays, and TrackListeners hear about enable, import and
 * save events.
 */
package com.daltelin.track;

import android.app.Activity;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.view.View;

import com.daltelin.core.ColorUtils;
import com.daltelin.core.CoreUtils;
import com.daltelin.core.DefaultCoreUtils;
import com.daltelin.core.Density;
import com.daltelin.core.HudWidget;
import com.daltelin.core.IResourceProxy;
import com.daltelin.core.MapApi;
import com.daltelin.core.ResourceManager;
import com.daltelin.core.ResourceProxyImpl;
import com.daltelin.map.api.IMapController;
import com.daltelin.map.api.MapAdapter;
import com.daltelin.overlay.api.IOverlayController;
import com.daltelin.overlay.api.LineStyle;
import com.daltelin.unit.UnitAdapter;
import com.daltelin.unit.UnitLibrary;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Logger;

class TrackController {

    static final Logger LOGGER = Logger.getLogger(TrackController.class.getPackage().getName());

    /**
     * Held weakly so the controller does not keep the activity alive; get() returns null once the
     * activity has been collected.
     */
    final WeakReference<Activity> activityRef;
    /*package*/ final IMapController mapController;
    /*package*/ final IOverlayController overlayController;
    /*package*/ final UnitLibrary unitLibrary;
    /*package*/ final IResourceProxy resourceProxy;
    /*package*/ final ResourceManager resourceManager;
    /*package*/ final TrackDialogs trackStore;
    /*package*/ final HudWidget hud;
    /*package*/ final TrackDatabase trackView;
    /**
     * Copy-on-write, so the notify loops walk a snapshot and a listener may add or remove
     * listeners from inside its callback without disturbing the loop.
     */
    private final List<TrackListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Null means no secondary color; it is always sent to hud.setColor together with color.
     */
    private Integer secondaryColor;

    /**
     * When null, TrackOptionsView falls back to the storage directory when checking for an
     * existing file.
     */
    String directory;
    private boolean hudVisible;

    // Reactive properties
    int color = Color.WHITE;
    /**
     * While null, the constructor's last drawable argument becomes ColorUtils.isDark(color),
     * evaluated on the initial WHITE.
     */
    Integer iconColor;
    private boolean outlineEnabled = true;
    LineStyle lineStyle = LineStyle.SOLID;
    int width = 50;
    int lineColor = Color.RED;
    int maxSegments = 10;
    float alpha = 1f;
    float outlineWidth = 0f;
    int updateInterval = 5;
    boolean enabled;
    boolean autoCenter;

    /**
     * Order matters: resourceProxy must exist before resourceManager and before the HUD icon and
     * text, and registerListeners runs last because its callbacks reach trackView and trackStore.
     * TrackDialogs and TrackDatabase receive this before construction ends, so any field they read
     * while being built must already be assigned above them.
     */
    TrackController(Activity activity, IMapController mapController, IOverlayController overlayController, UnitLibrary unitLibrary) {
        activityRef = new WeakReference<>(activity);
        this.mapController = mapController;
        this.overlayController = overlayController;
        this.unitLibrary = unitLibrary;
        resourceProxy = new ResourceProxyImpl(ResourceProxy.class, activityRef.get());
        // The manager is sized from the combined count of bitmap and svg resource entries.
        resourceManager = new ResourceManager(resourceProxy, ResourceProxy.bitmap.values().length + ResourceProxy.svg.values().length);
        trackStore = new TrackDialogs(this);
        hud = new HudWidget(activityRef.get());
        // The 96 px icon follows the font scale, so a scale of 1.5 gives a 144 by 144 drawable.
        hud.setImage(resourceManager.getDrawable(ResourceProxy.svg.track_ic_gps, Density.XXXHDPI, (int) (CoreUtils.getFontScale() * 96f), (int) (CoreUtils.getFontScale() * 96f), iconColor, iconColor == null && ColorUtils.isDark(color)));
        hud.setText(resourceProxy.getString(ResourceProxy.string.track_button_gps));
        trackView = new TrackDatabase(this);
        registerListeners();
    }

    private void notifyTrackEnabled() {
        for (TrackListener listener : listeners)
            listener.trackEnabled();
    }

    /**
     * Overlays are always removed but only re-added while autoCenter is true, so with it false a
     * refresh leaves the track off the map before the map is redrawn.
     */
    void refresh() {
        trackView.removeOverlays();
        if (autoCenter)
            trackView.addOverlays();
        mapController.updateMap();
    }

    /**
     * Add track listener.
     *
     * @param listener Invoked on changes.
     * @throws IllegalArgumentException If listener is {@code null} or already registered.
     */
    void addTrackListener(TrackListener listener) {
        if (listener == null)
            throw new IllegalArgumentException("listener must not be null");
        // Duplicates are rejected rather than ignored, so a listener is never notified twice for
        // one event.
        if (listeners.contains(listener))
            throw new IllegalArgumentException("listener is already registered: " + listener);
        listeners.add(listener);
    }

    /**
     * Remove track listener.
     *
     * @param listener Must be already registered.
     * @throws IllegalArgumentException If listener is {@code null} or not registered.
     */
    void removeTrackListener(TrackListener listener) {
        if (listener == null)
            throw new IllegalArgumentException("listener must not be null");
        // Removing an unknown listener is an error, which keeps add and remove calls paired.
        if (!listeners.contains(listener))
            throw new IllegalArgumentException("listener is not registered: " + listener);
        listeners.remove(listener);
    }

    void notifyTrackImported() {
        for (TrackListener listener : listeners)
            listener.trackImported();
    }

    void notifyTrackSaved() {
        for (TrackListener listener : listeners)
            listener.trackSaved();
    }

    /**
     * Import track from uri.
     *
     * @param uri Track file
     */
    void importTrackUri(Uri uri) {
        // The uri is not read here; it is handed to the save dialog.
        trackStore.showSaveDialog(uri);
    }

    /**
     * Import track.
     */
    void importTrack() {
        trackStore.showTrackDialog();
    }

    private void registerListeners() {
        mapController.addMapListener(new MapAdapter() {

            @Override
            public void tileSizeChanged() {
                // Only VTM maps react to tile size changes; other map engines skip the refresh.
                if (!MapApi.isVtm())
                    // Refresh only for VTM
                    return;
                // refresh touches overlays and the map, so it is posted to the activity's UI
                // thread.
                activityRef.get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refresh();
                    }
                });
            }

            @Override
            public void locationChanged(Location location) {
                // Every location update goes to trackView as is; this controller does not check
                // enabled here.
                trackView.recordLocation(location);
            }
        });
        unitLibrary.addUnitListener(new UnitAdapter() {

            @Override
            public void unitSystemChanged() {
                // A unit system change only rebuilds the button.
                trackView.updateButton();
            }
        });
        hud.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the HUD opens the same dialog as importTrack.
                trackStore.showTrackDialog();
            }
        });
    }

    void setColor(int color) {
        if (this.color == color)
            return;
        this.color = color;
        // The secondary color is sent along so the HUD always receives both colors together.
        hud.setColor(color, secondaryColor);
        trackView.updateButton();
    }

    void setIconColor(Integer iconColor) {
        if (DefaultCoreUtils.equals(this.iconColor, iconColor))
            return;
        this.iconColor = iconColor;
        trackView.updateButton();
    }

    void setOutlineEnabled(boolean outlineEnabled) {
        if (this.outlineEnabled == outlineEnabled)
            return;
        this.outlineEnabled = outlineEnabled;
        // The outline flag reaches the resource manager and HUD before the button is rebuilt.
        resourceManager.setOutlineEnabled(outlineEnabled);
        hud.setOutlineEnabled(outlineEnabled);
        trackView.updateButton();
    }

    void setSecondaryColor(Integer secondaryColor) {
        if (DefaultCoreUtils.equals(this.secondaryColor, secondaryColor))
            return;
        this.secondaryColor = secondaryColor;
        hud.setColor(color, secondaryColor);
        trackView.updateButton();
    }

    void setLineStyle(LineStyle lineStyle) {
        applyLineStyle(lineStyle, /* Reactive */ true);
    }

    /**
     * Modify track line style, with reactive behaviour.
     *
     * @param update Recalculate overlays, and/or refresh UI.
     */
    void applyLineStyle(LineStyle lineStyle, boolean update) {
        // Enum identity comparison; an equal style skips the trackView call entirely, whatever
        // update says.
        if (this.lineStyle == lineStyle)
            return;
        this.lineStyle = lineStyle;
        trackView.setLineStyle(lineStyle, update);
    }

    /**
     * Like setMaxSegments, setDirectory, setOutlineWidth and setUpdateInterval, this only stores
     * the value; nothing is redrawn.
     */
    void setWidth(int width) {
        this.width = width;
    }

    void setLineColor(int color) {
        applyLineColor(color, /* Reactive */ true);
    }

    /**
     * Modify track line color, with reactive behaviour.
     *
     * @param update Recalculate overlays, and/or refresh UI.
     */
    void applyLineColor(int color, boolean update) {
        if (this.lineColor == color)
            return;
        this.lineColor = color;
        trackView.setColor(color, update);
    }

    void setMaxSegments(int maxSegments) {
        this.maxSegments = maxSegments;
    }

    void setEnabled(boolean enabled) {
        if (this.enabled == enabled)
            return;
        // Listeners fire only on an actual change, so calling enable twice notifies once.
        this.enabled = enabled;
        notifyTrackEnabled();
    }

    void setDirectory(String directory) {
        this.directory = directory;
    }

    void setAutoCenter(boolean autoCenter) {
        applyAutoCenter(autoCenter, /* Reactive */ true);
    }

    /**
     * Modify track auto center, with reactive behaviour.
     *
     * @param update Recalculate overlays, and/or refresh UI.
     */
    void applyAutoCenter(boolean autoCenter, boolean update) {
        if (this.autoCenter == autoCenter)
            return;
        this.autoCenter = autoCenter;
        trackView.setVisibility(autoCenter, update);
    }

    void setAlpha(float alpha) {
        applyAlpha(alpha, /* Reactive */ true);
    }

    /**
     * Modify track transparency.
     *
     * @param update Recalculate overlays, and/or refresh UI.
     */
    void applyAlpha(float alpha, boolean update) {
        // Exact float comparison: 0.5f after 0.5f is a no-op, but any tiny difference forwards
        // again.
        if (this.alpha == alpha)
            return;
        this.alpha = alpha;
        // The new alpha is forwarded through trackView.setWidth.
        trackView.setWidth(alpha, update);
    }

    void setOutlineWidth(float outlineWidth) {
        this.outlineWidth = outlineWidth;
    }

    void setUpdateInterval(int updateInterval) {
        this.updateInterval = updateInterval;
    }

    void setHudVisible(boolean hudVisible) {
        applyHudVisible(hudVisible, /* Reactive */ true);
    }

    /**
     * Modify visibility of HUD, with reactive behaviour.
     *
     * @param update Refresh UI.
     */
    void applyHudVisible(boolean hudVisible, boolean update) {
        // Unlike the other apply methods there is no early return: the flag is always stored, and
        // with update false the HUD keeps its current visibility until a later call passes true.
        this.hudVisible = hudVisible;
        if (update)
            hud.setVisibility(hudVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * setEnabled runs first, so TrackListeners are notified before the new segment starts and the
     * button is updated.
     */
    void enable() {
        setEnabled(true);
        trackView.startSegment(true);
        trackView.updateButton();
    }

    void disable() {
        // Disabling notifies and updates the button but does not touch the current segment from
        // here.
        setEnabled(false);
        trackView.updateButton();
    }

    int getColor() {
        return color;
    }

    Integer getIconColor() {
        return iconColor;
    }

    Integer getSecondaryColor() {
        return secondaryColor;
    }

    LineStyle getLineStyle() {
        return lineStyle;
    }

    int getWidth() {
        return width;
    }

    HudWidget getHud() {
        return hud;
    }

    int getLineColor() {
        return lineColor;
    }

    int getMaxSegments() {
        return maxSegments;
    }

    String getDirectory() {
        return directory;
    }

    float getAlpha() {
        return alpha;
    }

    float getOutlineWidth() {
        return outlineWidth;
    }

    int getUpdateInterval() {
        return updateInterval;
    }

    /**
     * Load tracks on map.
     *
     * @param stream Track file input
     * @param name   Track name
     */
    void loadTrack(InputStream stream, String name) {
        // Synchronous import; loadTrackWithOptions below takes the asynchronous path and passes
        // its lock flag through.
        trackView.importGpx(stream, name);
    }

    /**
     * Load tracks on map, with options.
     *
     * @param stream Track file input
     * @param name   Track name
     */
    void loadTrackWithOptions(InputStream stream, String name, boolean lock) {
        trackView.importGpxAsync(stream, name, lock);
    }

    boolean isOutlineEnabled() {
        return outlineEnabled;
    }

    boolean isEnabled() {
        return enabled;
    }

    boolean isAutoCenter() {
        return autoCenter;
    }

    boolean isHudVisible() {
        return hudVisible;
    }

    void clear() {
        // Cleanup is delegated entirely to trackView.release.
        trackView.release();
    }
}
