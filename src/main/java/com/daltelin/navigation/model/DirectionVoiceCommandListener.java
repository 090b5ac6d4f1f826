package com.daltelin.navigation.model;

/**
 * Receives spoken turn commands during navigation.
 */
public interface DirectionVoiceCommandListener {

    /**
     * Turn corresponding to audible turn command is to be executed at cmd.getTurnDistanceMeters() meters.
     */
    void onReceiveAudibleTurnCommand(AudibleTurnCommand cmd);
}
