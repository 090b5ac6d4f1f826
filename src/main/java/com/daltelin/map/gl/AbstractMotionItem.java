/*
 * Base for marker-layer active items that carries a motion event field for subclasses.
 */
package com.daltelin.map.gl;

import org.oscim.event.MotionEvent;
import org.oscim.layers.marker.ItemizedLayer;

abstract class AbstractMotionItem implements ItemizedLayer.ActiveItem {
    MotionEvent event;
}
