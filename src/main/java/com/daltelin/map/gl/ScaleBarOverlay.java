/*
 * A scale bar drawn into its own bitmap. For non-normal types it fills the bitmap width minus a
 * margin and is labelled with the matching distance. It listens to map events and, for any event
 * except update events, requests a repaint of its ZoomControlsView on the UI thread.
 * setScaleBarType redraws only when the type actually changes, and destroy unbinds the listener
 * before the base class cleans up.
 */
package com.daltelin.map.gl;

import android.graphics.Color;

import com.daltelin.core.CoreUtils;
import com.daltelin.map.api.ScaleBarType;

import org.oscim.backend.CanvasAdapter;
import org.oscim.backend.canvas.Bitmap;
import org.oscim.backend.canvas.Canvas;
import org.oscim.core.MapPosition;
import org.oscim.core.MercatorProjection;
import org.oscim.event.Event;
import org.oscim.map.Map;
import org.oscim.scalebar.DefaultMapScaleBar;
import org.oscim.scalebar.DistanceUnitAdapter;

/**
 * Scale bar which spans the full bitmap width for non-normal {@link ScaleBarType}s.
 */
class ScaleBarOverlay extends DefaultMapScaleBar implements Map.UpdateListener {

    private final MapView2 mapHost;
    private final ZoomControlsView zoomControlsView;

    private ScaleBarType scaleBarType = ScaleBarType.NORMAL;

    ScaleBarOverlay(final MapView2 mapHost) {
        super(mapHost.getMap(), CanvasAdapter.getDeviceScale());
        this.mapHost = mapHost;
        setColor(Color.DKGRAY);
        zoomControlsView = new ZoomControlsView(mapHost);
        map.events.bind(this);
    }

    @Override
    protected ScaleBarLengthAndValue calculateScaleBarLengthAndValue(DistanceUnitAdapter unitAdapter) {
        if (scaleBarType == ScaleBarType.NORMAL)
            return super.calculateScaleBarLengthAndValue(unitAdapter);

        mapHost.isSamePosition(prevMapPosition);
        // Ground resolution is metres per pixel at prevMapPosition. Dividing by the unit's meter
        // ratio gives units per pixel.
        final double distance = MercatorProjection.groundResolution(prevMapPosition) / unitAdapter.getMeterRatio();
        // Leaves a margin of 10 device-scaled pixels. For example, a 200 px bitmap at scale 2
        // gives 180 px, and at 5 units per pixel the label value is 900.
        final int lengthPx = (int) (mapScaleBitmap.getWidth() - 10 * scale);
        final int lengthValue = (int) (lengthPx * distance);
        return new ScaleBarLengthAndValue(lengthPx, lengthValue);
    }

    void setScaleBarType(ScaleBarType scaleBarType) {
        if (this.scaleBarType == scaleBarType) return;
        this.scaleBarType = scaleBarType;
        redrawScaleBar();
    }

    @Override
    public void destroy() {
        map.events.unbind(this);
        super.destroy();
    }

    @Override
    public void draw(Canvas canvas) {
        if (!isVisible())
            return;

        if (map.getHeight() == 0) {
            return;
        }

        // The bitmap is re-rendered only when a redraw is pending. The flag is cleared afterward
        // so later frames reuse the same bitmap.
        if (isRedrawNecessary()) {
            redraw(mapScaleCanvas);
            redrawNeeded = false;
        }

        canvas.drawBitmap(mapScaleBitmap, 0, 0);
    }

    @Override
    public void onMapEvent(Event event, MapPosition pos) {
        if (event == Map.UPDATE_EVENT)
            return;

        CoreUtils.invalidateOnUiThread(zoomControlsView);
    }

    Bitmap getScaleBitmap() {
        return mapScaleBitmap;
    }

    ScaleBarType getScaleBarType() {
        return scaleBarType;
    }

    ZoomControlsView getRedrawer() {
        return zoomControlsView;
    }
}
