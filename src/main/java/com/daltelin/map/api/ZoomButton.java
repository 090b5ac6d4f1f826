package com.daltelin.map.api;

import android.content.Context;

/**
 * The map's zoom button: Android's repeating ZoomButton (onLongClick, setZoomSpeed).
 */
public class ZoomButton extends android.widget.ZoomButton {
    /**
     * Only the context constructor exists, so the button cannot be inflated from XML.
     */
    public ZoomButton(Context context) {
        super(context);
    }
}
