/*
 * Layout over the map that draws the map's crosshair after its children, so the crosshair sits on
 * top. It passes every touch to the map after the children have seen it, and returns only the
 * children's result.
 */
package com.daltelin.map.gl;

import android.graphics.Canvas;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

class MapOverlayLayout extends RelativeLayout {
    final MapView2 map;

    MapOverlayLayout(MapView2 map) {
        super(map.activityRef.get());
        this.map = map;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        this.map.drawCrosshair(canvas);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean manipulated = super.dispatchTouchEvent(ev);
        this.map.onTouchEvent(ev);
        return manipulated;
    }
}
