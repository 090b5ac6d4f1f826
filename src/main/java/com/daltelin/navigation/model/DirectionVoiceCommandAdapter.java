/*
 * Empty listener so subclasses override only the callbacks they need.
 */
package com.daltelin.navigation.model;

public abstract class DirectionVoiceCommandAdapter implements DirectionVoiceCommandListener {

    @Override
    public void onReceiveAudibleTurnCommand(AudibleTurnCommand cmd) {
    }
}
