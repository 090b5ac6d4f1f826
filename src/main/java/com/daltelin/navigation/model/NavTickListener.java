/*
 * Callback with no arguments, invoked on each navigation tick.
 */
package com.daltelin.navigation.model;

public interface NavTickListener {

    void onNavTicked();
}
