/*
 * Location texture renderer that adds three shader inputs: a display scale, a mode flag and a
 * location scale. init picks the shader, lets the base class set up the program, and then looks up
 * the uniform handles. render binds the program and sets those uniforms on every frame before the
 * base class draws. The scale and type setters only change fields that the next render reads.
 */
package com.daltelin.map.gl;

import org.oscim.backend.GLAdapter;
import org.oscim.core.MapPosition;
import org.oscim.layers.Layer;
import org.oscim.map.Map;
import org.oscim.renderer.GLShader;
import org.oscim.renderer.GLState;
import org.oscim.renderer.GLViewport;
import org.oscim.renderer.LocationTextureRenderer;

class MyLocationAccuracyRenderer extends LocationTextureRenderer {
    private int dscaleUniform;
    private int lmodeUniform;
    private int lscaleUniform;
    private float locationScale;
    private MyLocationType locationType;

    static {
        // Set once when the class loads and applies to the base class as a whole, not per
        // instance.
        LocationTextureRenderer.CIRCLE_SIZE = 40;
    }

    MyLocationAccuracyRenderer(Map map, Layer layer) {
        super(map, layer);
        this.locationScale = 1;
        this.locationType = MyLocationType.MARKER;
    }

    @Override
    protected boolean init() {
        // Falls back to "accuracy_1" when loading "accuracy" returns 0.
        this.setShader(GLShader.loadShader("accuracy") == 0 ? "accuracy_1" : "accuracy");
        if (!super.init()) {
            return false;
        } else {
            this.dscaleUniform = GLAdapter.gl.getUniformLocation(this.mShaderProgram, "u_dscale");
            this.lmodeUniform = GLAdapter.gl.getUniformLocation(this.mShaderProgram, "u_lmode");
            this.lscaleUniform = GLAdapter.gl.getUniformLocation(this.mShaderProgram, "u_lscale");
            return true;
        }
    }

    @Override
    public void render(GLViewport viewport) {
        GLState.useProgram(this.mShaderProgram);
        // Half of the base renderer's mScale. The mode flag below is 1 for ARROW and 0 for any
        // other type.
        GLAdapter.gl.uniform1f(this.dscaleUniform, 0.5F * this.mScale);
        GLAdapter.gl.uniform1i(this.lmodeUniform, this.locationType == MyLocationType.ARROW ? 1 : 0);
        GLAdapter.gl.uniform1f(this.lscaleUniform, this.locationScale);
        super.render(viewport);
    }

    MapPosition getMapPosition() {
        return this.mMapPosition;
    }

    void setLocationScale(float scale) {
        this.locationScale = scale;
    }

    void setLocationType(MyLocationType type) {
        this.locationType = type;
    }
}
