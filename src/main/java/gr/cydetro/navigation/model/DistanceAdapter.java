/*
 * Base class whose distance callback does nothing, so subclasses can leave it out.
 */
package gr.cydetro.navigation.model;

public abstract class DistanceAdapter implements DistanceListener {
    @Override
    public void onReceiveDistanceCommand(DistanceCommand distanceCommand) {
        // don't implement
    }
}
