package gr.cydetro.map.api;

/**
 * Skeleton implementation of {@link MapEventListener} interface containing
 * empty implementations of all its methods.
 */
public abstract class MapEventAdapter implements MapEventListener {

    /**
     * Returns false so the event keeps propagating to other handlers.
     */
    @Override
    public boolean onLongPress(double latitude, double longitude) {
        return false;
    }

    @Override
    public boolean onTap(double latitude, double longitude) {
        return false;
    }
}
