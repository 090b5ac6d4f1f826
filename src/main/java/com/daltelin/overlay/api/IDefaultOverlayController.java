/*
 * Controller operations that work on overlay ids alone: removing overlays, hiding bubbles,
 * listening for hidden bubbles and replacing line coordinates.
 */
package com.daltelin.overlay.api;

import java.util.List;

public interface IDefaultOverlayController {
    void addOverlayListener(OverlayListener ol);

    void hideBubbles();

    void hideBubbles(long overlayId);

    void removeOverlay(long overlayId);

    void removeOverlays(List<Long> overlayIds);

    void updateLine(List<double[]> coords, long overlayId);
}
