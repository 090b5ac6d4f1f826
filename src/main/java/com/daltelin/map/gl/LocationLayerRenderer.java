/*
 * Extends the library location renderer to pass extra uniforms to its shader. init chooses a
 * shader program, lets the superclass build it, then looks up six uniform locations in it. render
 * binds that program, writes the values held in the fields, then lets the superclass draw. The
 * setters only store values, which take effect on the next render; setColor also keeps
 * ColorUtils.inverseBW of the colour for u_scolor.
 */
package com.daltelin.map.gl;

import com.daltelin.core.ColorUtils;

import org.oscim.backend.GLAdapter;
import org.oscim.core.MapPosition;
import org.oscim.layers.Layer;
import org.oscim.map.Map;
import org.oscim.renderer.GLShader;
import org.oscim.renderer.GLState;
import org.oscim.renderer.GLUtils;
import org.oscim.renderer.GLViewport;
import org.oscim.renderer.LocationRenderer;

class LocationLayerRenderer extends LocationRenderer {
    static {
        // CIRCLE_SIZE is a static of the superclass, so setting it when this class loads changes
        // it for every renderer that reads it.
        CIRCLE_SIZE = 40;
    }

    private float leftScale = 1f;
    private MyLocationType locationType = MyLocationType.MARKER;
    private boolean rightMode;

    private int inverseColor = 0xFFFFFFFF;

    private int dscaleLocation;
    private int lmodeLocation;
    private int lscaleLocation;
    private int rmodeLocation;
    private int rscaleLocation;
    private int scolorLocation;

    LocationLayerRenderer(Map map, Layer layer) {
        super(map, layer);
    }

    @Override
    protected boolean init() {
        int success = GLShader.loadShader("location");
        // If loading the "location" shader returns 0, location_1_reverse is selected; any other
        // result keeps "location".
        setShader(success == 0 ? "location_1_reverse" : "location");
        if (!super.init()) {
            return false;
        }

        // mShaderProgram is set only by a successful super.init, so these lookups must follow it.
        dscaleLocation = GLAdapter.gl.getUniformLocation(mShaderProgram, "u_dscale");
        lmodeLocation = GLAdapter.gl.getUniformLocation(mShaderProgram, "u_lmode");
        lscaleLocation = GLAdapter.gl.getUniformLocation(mShaderProgram, "u_lscale");
        rscaleLocation = GLAdapter.gl.getUniformLocation(mShaderProgram, "u_rscale");
        rmodeLocation = GLAdapter.gl.getUniformLocation(mShaderProgram, "u_rmode");
        scolorLocation = GLAdapter.gl.getUniformLocation(mShaderProgram, "u_scolor");

        return true;
    }

    @Override
    public void render(GLViewport v) {
        // The program is bound first because uniform writes go to the current program.
        GLState.useProgram(mShaderProgram);

        GLAdapter.gl.uniform1f(dscaleLocation, mScale * 0.5f);
        GLAdapter.gl.uniform1i(lmodeLocation, (locationType == MyLocationType.ARROW) ? 1 : 0);
        GLAdapter.gl.uniform1f(lscaleLocation, leftScale);
        // With mScale 2, u_rscale is 80 and u_dscale is 1.
        GLAdapter.gl.uniform1f(rscaleLocation, CIRCLE_SIZE * mScale);
        GLAdapter.gl.uniform1i(rmodeLocation, rightMode ? 1 : 0);
        GLUtils.setColor(scolorLocation, inverseColor);
        super.render(v);
    }

    @Override
    public void setColor(int color) {
        super.setColor(color);
        inverseColor = ColorUtils.inverseBW(color);
    }

    MapPosition getMapPosition() {
        return mMapPosition;
    }

    void setLeftScale(float value) {
        leftScale = value;
    }

    void setRightMode(boolean value) {
        rightMode = value;
    }

    void setLocationType(MyLocationType value) {
        locationType = value;
    }
}
