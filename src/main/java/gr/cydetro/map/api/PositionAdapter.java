package gr.cydetro.map.api;

/**
 * Skeleton implementation of {@link PositionListener} interface containing
 * empty implementations of all its methods.
 */
public abstract class PositionAdapter implements PositionListener {

    /**
     * Empty default so subclasses need only one callback.
     */
    @Override
    public void onPositionEnabled(boolean enabled) {

    }

    @Override
    public void onPositionSelected(double latitude, double longitude) {

    }
}
