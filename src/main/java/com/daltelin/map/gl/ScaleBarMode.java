/*
 * Lists the two scale bar modes, BOTH and SINGLE, with no extra data.
 */
package com.daltelin.map.gl;

public enum ScaleBarMode {
    BOTH,
    SINGLE
}
