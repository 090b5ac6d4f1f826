package com.daltelin.core;

/**
 * A bitmap resource: res/drawable-&lt;density&gt;/&lt;name&gt;.png in its package.
 */
public interface ResBitmap {

    String name();

    /**
     * Selects the drawable-<density> folder the file is read from.
     */
    Density density();

    /**
     * @return true to scale with the application's resources instead of the given context's
     */
    boolean overlay();
}
