/*
 * Base class whose turn-command callback has an empty body, so a subclass does not have to
 * override it.
 */
package gr.cydetro.navigation.model;

public abstract class DirectionVoiceCommandAdapter implements DirectionVoiceCommandListener {
    @Override
    public void onReceiveAudibleTurnCommand(AudibleTurnCommand audibleTurnCommand) {
        // don't implement
    }
}
