/*
 * Turns key events into map panning, zooming and my-location actions, with the key mapping chosen
 * by host.externalInput. onKeyDown handles only the volume keys, and only while
 * host.buildingsEnabled is set. Every other mapping is in onKeyUp, so it fires once per release
 * rather than on each auto-repeat. The pan helpers mark the map interactive and turn map input
 * off, then move the viewport 50 along one axis and start the host animation. The zoom helpers
 * enable map drawing before calling the host's zoom. Returning true reports a key as handled; keys
 * with no mapping return false.
 */
package com.daltelin.map.gl;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;

import com.daltelin.core.CoreUtils;

class KeyHandler implements KeyEvent.Callback {
    private final MapView2 host;

    KeyHandler(MapView2 host) {
        this.host = host;
    }

    /**
     * Moves the viewport by -50 on y. The other three pan helpers differ only in the offset passed
     * to moveMap.
     */
    private void panUp() {
        host.setMapInteractive(true);
        host.setMapInputEnabled(false);
        host.getMap().viewport().moveMap(0, -50);
        host.startAnimation();
    }

    private void panRight() {
        host.setMapInteractive(true);
        host.setMapInputEnabled(false);
        host.getMap().viewport().moveMap(50, 0);
        host.startAnimation();
    }

    private void panLeft() {
        host.setMapInteractive(true);
        host.setMapInputEnabled(false);
        host.getMap().viewport().moveMap(-50, 0);
        host.startAnimation();
    }

    private void panDown() {
        host.setMapInteractive(true);
        host.setMapInputEnabled(false);
        host.getMap().viewport().moveMap(0, 50);
        host.startAnimation();
    }

    /**
     * Drawing is enabled before zooming; zoomOut does the same.
     */
    private void zoomIn() {
        host.setMapDrawEnabled(true);
        host.zoomIn(false);
    }

    private void zoomOut() {
        host.setMapDrawEnabled(true);
        host.zoomOut(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Repeat count 0 is the first press, so a zoom happens at once and then on every 20th
        // auto-repeat (20, 40 and so on) while the key is held. The volume keys return true even
        // on repeats that do not zoom.
        if (host.buildingsEnabled) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                if (event.getRepeatCount() % 20 == 0) {
                    zoomIn();
                }
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                if (event.getRepeatCount() % 20 == 0) {
                    zoomOut();
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyMultiple(int keyCode, int count, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Each case switches on the key code, and an unmatched key breaks out to the final false.
        // In every case that pans, each arrow key calls the opposite-named helper: up calls
        // panDown and left calls panRight. Keep that pairing the same when adding a case.
        switch (host.externalInput) {
            case CARPE_ITER:
                switch (keyCode) {
                    // Besides the pad, this case maps A and PLUS to zoom in, MINUS and ESCAPE to
                    // zoom out, and ENTER to centring on my location.
                    case KeyEvent.KEYCODE_A:
                    case KeyEvent.KEYCODE_PLUS:
                        zoomIn();
                        return true;
                    case KeyEvent.KEYCODE_MINUS:
                    case KeyEvent.KEYCODE_ESCAPE:
                        zoomOut();
                        return true;
                    case KeyEvent.KEYCODE_ENTER:
                        host.myLocationManager.centerOnMyLocation(false);
                        return true;
                    case KeyEvent.KEYCODE_DPAD_UP:
                        panDown();
                        return true;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        panRight();
                        return true;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        panUp();
                        return true;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        panLeft();
                        return true;
                    default:
                        break;
                }
                break;
            case DAYTONA_MOVE:
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                        panDown();
                        return true;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        panRight();
                        return true;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        panUp();
                        return true;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        panLeft();
                        return true;
                    default:
                        break;
                }
                break;
            case DAYTONA_ZOOM:
                switch (keyCode) {
                    // In this case the pad zooms instead of panning: up zooms in and down zooms
                    // out.
                    case KeyEvent.KEYCODE_DPAD_UP:
                        zoomIn();
                        return true;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        zoomOut();
                        return true;
                    default:
                        break;
                }
                break;
            case KEYBOARD:
                switch (keyCode) {
                    case KeyEvent.KEYCODE_PLUS:
                    case KeyEvent.KEYCODE_EQUALS:
                    // Plus, equals and the numeric-pad plus all zoom in, so the key works with or
                    // without shift.
                    case KeyEvent.KEYCODE_NUMPAD_ADD:
                        zoomIn();
                        return true;
                    case KeyEvent.KEYCODE_MINUS:
                    case KeyEvent.KEYCODE_NUMPAD_SUBTRACT:
                        zoomOut();
                        return true;
                    case KeyEvent.KEYCODE_DPAD_UP:
                        panDown();
                        return true;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        panRight();
                        return true;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        panUp();
                        return true;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        panLeft();
                        return true;
                    // C centres on my location, as ENTER does in the first case.
                    case KeyEvent.KEYCODE_C:
                        host.myLocationManager.centerOnMyLocation(false);
                        return true;
                    case KeyEvent.KEYCODE_F:
                        // Toggles tracking by passing the opposite of whether the location is
                        // currently fixed.
                        host.setLocationTrackingEnabled(!host.isMyLocationFixed());
                        return true;
                    default:
                        break;
                }
                break;
            case PARROT:
                switch (keyCode) {
                    // Only left and right are handled here: left zooms out and right zooms in.
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        zoomOut();
                        return true;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        zoomIn();
                        return true;
                    default:
                        break;
                }
                break;
            case WUNDERLINQ_MOVE:
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                        panDown();
                        return true;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        panRight();
                        return true;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        panUp();
                        return true;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        panLeft();
                        return true;
                    // Escape starts an ACTION_VIEW intent for the URI below through
                    // CoreUtils.startActivity from the host activity; the zoom case below does the
                    // same.
                    case KeyEvent.KEYCODE_ESCAPE:
                        // Wunderlinq button
                        CoreUtils.startActivity(host.activityRef.get(), new Intent(Intent.ACTION_VIEW, Uri.parse("wunderlinq://datagrid")));
                        return true;
                    default:
                        break;
                }
                break;
            case WUNDERLINQ_ZOOM:
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                        zoomIn();
                        return true;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        zoomOut();
                        return true;
                    case KeyEvent.KEYCODE_ESCAPE:
                        // Wunderlinq button
                        CoreUtils.startActivity(host.activityRef.get(), new Intent(Intent.ACTION_VIEW, Uri.parse("wunderlinq://datagrid")));
                        return true;
                    default:
                        break;
                }
                break;
        }

        // Reached when the input mode has no mapping for the released key.
        return false;
    }
}
