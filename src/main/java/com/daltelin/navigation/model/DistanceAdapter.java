/*
 * Empty listener so subclasses override only the callbacks they need.
 */
package com.daltelin.navigation.model;

public abstract class DistanceAdapter implements DistanceListener {

    @Override
    public void onReceiveDistanceCommand(DistanceCommand c) {
    }
}
