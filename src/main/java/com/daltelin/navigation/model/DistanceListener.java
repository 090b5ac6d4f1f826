/*
 * Callback that receives the previous and next turn distances as a DistanceCommand.
 */
package com.daltelin.navigation.model;

public interface DistanceListener {

    void onReceiveDistanceCommand(DistanceCommand c);
}
