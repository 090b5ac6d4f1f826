package com.daltelin.overlay.gl;

import org.oscim.layers.Layer;

/**
 * Tells whether a map layer is one of the overlay layers with the given overlay id.
 */
final class LayerOwnership {

    /**
     * Returns false for layer types not listed and for null.
     */
    static boolean owns(Layer layer, long overlayId) {
        if (layer instanceof PathOverlayLayer) {
            return ((PathOverlayLayer) layer).id == overlayId;
        } else if (layer instanceof PolylineOverlayLayer) {
            return ((PolylineOverlayLayer) layer).id == overlayId;
        } else if (layer instanceof OverlayVectorLayer) {
            return ((OverlayVectorLayer) layer).overlayId == overlayId;
        } else if (layer instanceof IdVectorLayer) {
            return ((IdVectorLayer) layer).id == overlayId;
        } else if (layer instanceof GroupLayerImpl) {
            return ((GroupLayerImpl) layer).overlayId == overlayId;
        }
        return false;
    }
}
