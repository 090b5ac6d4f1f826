/*
 * Empty tick listener so subclasses override only what they use.
 */
package com.daltelin.navigation.model;

public abstract class NavTickAdapter implements NavTickListener {

    @Override
    public void onNavTicked() {
    }
}
