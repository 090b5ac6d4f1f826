/*
 * Callback interface, registered through NavigatorController, that receives non-null
 * DistanceCommand values.
 */
package gr.cydetro.navigation.model;

import androidx.annotation.NonNull;

public interface DistanceListener {
    void onReceiveDistanceCommand(@NonNull DistanceCommand distanceCommand);
}
