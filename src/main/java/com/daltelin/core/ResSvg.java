package com.daltelin.core;

/**
 * An SVG resource: res/drawable/&lt;name&gt;.svg in its package, drawn at width x height pixels of
 * its density.
 */
public interface ResSvg {

    String name();

    /**
     * @return true when the SVG is recoloured through CSS
     */
    boolean css();

    Density density();

    /**
     * Width and height are pixels of density(), not of the device.
     */
    int width();

    int height();

    boolean overlay();

    /**
     * @return the SVG whose file this one draws, or null for its own
     */
    ResSvg src();
}
