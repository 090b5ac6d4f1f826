package gr.cydetro.map.api;

/**
 * Interface for listening to position events.
 */
public interface PositionListener {
    /**
     * Reports whether position tracking was switched on or off.
     */
    void onPositionEnabled(boolean enabled);

    void onPositionSelected(double latitude, double longitude);
}
