#ifdef GLES
precision mediump float;
#endif
uniform mat4 u_mvp;
uniform float u_phase;
uniform float u_scale;
uniform float u_lscale;
attribute vec2 a_pos;
varying vec2 v_tex;

void main() {
    gl_Position = u_mvp * vec4(a_pos * u_scale * u_lscale * u_phase, 0.0, 1.0);
    v_tex = a_pos;
}

$$

#ifdef GLES
precision mediump float;
#endif
varying vec2 v_tex;
uniform float u_scale;
uniform float u_dscale;
uniform float u_rscale;
uniform vec2 u_dir;
uniform int u_mode;
uniform int u_lmode;
uniform int u_rmode;
uniform vec4 u_color;
uniform vec4 u_scolor;

void main() {
    float len = 1.0 - length(v_tex);
    if (u_mode == -1) {
        // accuracy circle
        gl_FragColor = u_color * len;
    } else {
        // outline ring in the secondary colour around the filled marker
        float a = smoothstep(0.0, 2.0 / u_dscale, len);
        float b = smoothstep(3.0 / u_dscale, 4.0 / u_dscale, len);
        // centre dot of radius u_rscale
        float c = 1.0 - smoothstep(u_rscale / u_scale, (u_rscale + 2.0) / u_scale, 1.0 - len);
        vec2 dir = normalize(v_tex);
        // the arrow (u_lmode 1) or the viewshed (u_rmode 1) points along u_dir
        float d = dot(dir, u_dir);
        float w = u_lmode == 1 ? 0.9 : 0.7;
        d = (u_lmode == 1 || u_rmode == 1) ? clamp(smoothstep(w, w + 2.0 / u_dscale, d) * len, 0.0, 1.0) : 0.0;
        vec4 fill = u_color * max(b, d);
        gl_FragColor = mix(u_scolor * (a - b), fill, max(b, d)) + u_scolor * c * (u_mode == 0 ? 1.0 : 0.0);
    }
}
