/*
 * Drives the zoom-in and zoom-out buttons. Clicks zoom the host and keep the buttons shown for a
 * timeout, touches on the map show them and queue a hide, and map events update the label and
 * enable each button against the zoom limits. Hides are sent as message 0 to a handler, and every
 * show first removes any queued hide so only the latest timeout applies. The constructor binds to
 * the map's event bus, and detach unbinds it.
 */
package com.daltelin.map.gl;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.daltelin.core.CoreUtils;

import org.oscim.core.MapPosition;
import org.oscim.event.Event;
import org.oscim.map.Map;

class ZoomButtonsController implements Map.UpdateListener {

    private static final long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();

    private final MapView2 mapHost;
    private boolean showOnTouch = true;
    /**
     * The defaults give a zoom range of 2 to 20. Zoom-in is disabled at the max and zoom-out at
     * the min.
     */
    private int maxZoom = 20;
    private int minZoom = 2;
    private final Handler hideHandler;
    private final ZoomButtons zoomButtons;
    private boolean textEnabled = true;
    private boolean hideOnTouch = true;

    ZoomButtonsController(final MapView2 mapHost) {
        this.mapHost = mapHost;
        zoomButtons = new ZoomButtons(mapHost);
        zoomButtons.setZoomInClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The hide timer restarts before zooming, so repeated clicks keep the buttons
                // visible.
                showThenScheduleHide();
                mapHost.zoomIn();
            }
        });
        zoomButtons.setZoomOutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showThenScheduleHide();
                mapHost.zoomOut();
            }
        });
        // The buttons start hidden and appear on the first touch or click.
        zoomButtons.setVisibility(View.GONE);
        hideHandler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message msg) {
                zoomButtons.hide();
            }
        };
        mapHost.getMap().events.bind(this);
    }

    private void showButtons() {
        // Cancel the future-hide since we're showing it now
        hideHandler.removeMessages(0);

        if (zoomButtons.getVisibility() != View.VISIBLE)
            zoomButtons.show();
    }

    private void showThenScheduleHide() {
        showButtons();

        // Reschedule the hide message
        hideHandler.sendEmptyMessageDelayed(0, zoomControlsTimeout);
    }

    void handleTouch(MotionEvent event) {
        if (event.getPointerCount() > 1)
            return;

        // Both flags must be true for touches to show the buttons.
        if (!hideOnTouch || !showOnTouch)
            return;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Touch-down shows the buttons without a timer, so they stay up for the whole
                // gesture; the hide is queued on up or cancel.
                showButtons();
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                showThenScheduleHide();
                break;
        }
    }

    void setMaxZoom(int maxZoom) {
        // Keeps minZoom at or below maxZoom. When raising both limits past the current max, set
        // the max first: with a range of 2 to 20, setMinZoom(22) throws, while setMaxZoom(25)
        // followed by setMinZoom(22) succeeds.
        if (maxZoom < minZoom)
            throw new IllegalArgumentException();

        this.maxZoom = maxZoom;
    }

    void setMinZoom(int minZoom) {
        if (minZoom > maxZoom)
            throw new IllegalArgumentException();

        this.minZoom = minZoom;
    }

    void setTextEnabled(boolean textEnabled) {
        this.textEnabled = textEnabled;
        zoomButtons.setTextEnabled(textEnabled);
    }

    @Override
    public void onMapEvent(Event e, final MapPosition pos) {
        if (e == Map.UPDATE_EVENT)
            return;

        // Button views are changed only on the UI thread. Off it, the same work is posted to the
        // map view, using the pos passed with the event.
        if (CoreUtils.currentThreadIsUiThread()) {
            zoomButtons.updateText();

            // For example, at level 20 with maxZoom 20 zoom-in is disabled, and at level 2 with
            // minZoom 2 zoom-out is disabled.
            zoomButtons.setZoomInEnabled(pos.getZoomLevel() < maxZoom);
            zoomButtons.setZoomOutEnabled(pos.getZoomLevel() > minZoom);
        } else {
            // Ensure we update in UI thread
            mapHost.mapEngine.mapView.post(new Runnable() {
                public void run() {
                    zoomButtons.updateText();

                    zoomButtons.setZoomInEnabled(pos.getZoomLevel() < maxZoom);
                    zoomButtons.setZoomOutEnabled(pos.getZoomLevel() > minZoom);
                }
            });
        }
    }

    void detach() {
        mapHost.getMap().events.unbind(this);
    }

    ZoomButtons getZoomButtons() {
        return zoomButtons;
    }

    boolean isTextEnabled() {
        return textEnabled;
    }
}
