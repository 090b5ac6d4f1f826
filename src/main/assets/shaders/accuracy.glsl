#ifdef GLES
precision mediump float;
#endif
uniform mat4 u_mvp;
uniform float u_phase;
uniform float u_scale;
attribute vec2 a_pos;
varying vec2 v_tex;

void main() {
    gl_Position = u_mvp * vec4(a_pos * u_scale * u_phase, 0.0, 1.0);
    v_tex = a_pos;
}

$$

#ifdef GLES
precision mediump float;
#endif
varying vec2 v_tex;
uniform float u_scale;
uniform float u_dscale;
uniform float u_lscale;
uniform int u_mode;
uniform int u_lmode;
uniform vec4 u_color;

void main() {
    float len = 1.0 - length(v_tex);
    if (u_mode == -1) {
        // accuracy circle, fading to its edge
        gl_FragColor = u_color * len;
    } else {
        // ring of the marker, thinner for the arrow (u_lmode 1), scaled by u_lscale
        float width = (u_lmode == 1 ? 1.0 : 2.0) * u_lscale;
        float a = smoothstep(0.0, width / u_dscale, len);
        float b = 0.8 * smoothstep((width + 1.0) / u_dscale, (width + 2.0) / u_dscale, len);
        gl_FragColor = u_color * (a - b);
    }
}
