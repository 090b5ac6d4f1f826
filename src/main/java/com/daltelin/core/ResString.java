package com.daltelin.core;

/**
 * A string resource: its name is the key in the package's Resources.properties.
 */
public interface ResString {

    /**
     * Must match a key in Resources.properties exactly, including case.
     */
    String name();
}
