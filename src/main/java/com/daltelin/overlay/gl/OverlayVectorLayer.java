/*
 * Vector layer that remembers the overlay id it was created for, readable within the package.
 */
package com.daltelin.overlay.gl;

import org.oscim.layers.vector.VectorLayer;
import org.oscim.map.Map;

class OverlayVectorLayer extends VectorLayer {

    final long overlayId;

    OverlayVectorLayer(Map map, long overlayId) {
        super(map);
        this.overlayId = overlayId;
    }
}
