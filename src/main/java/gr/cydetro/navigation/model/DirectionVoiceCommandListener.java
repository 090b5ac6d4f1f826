/*
 * Callback interface, registered through NavigatorController, that receives non-null
 * AudibleTurnCommand objects.
 */
package gr.cydetro.navigation.model;

import androidx.annotation.NonNull;

public interface DirectionVoiceCommandListener {
    void onReceiveAudibleTurnCommand(@NonNull AudibleTurnCommand audibleTurnCommand);
}
