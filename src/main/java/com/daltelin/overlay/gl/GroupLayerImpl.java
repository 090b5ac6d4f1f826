/*
 * Layer group tagged with the overlay id it was created for, readable through getOverlayId.
 */
package com.daltelin.overlay.gl;

import org.oscim.layers.GroupLayer;
import org.oscim.map.Map;

public class GroupLayerImpl extends GroupLayer {

    final long overlayId;

    public GroupLayerImpl(Map map, long overlayId) {
        super(map);
        this.overlayId = overlayId;
    }

    public long getOverlayId() {
        return overlayId;
    }
}
