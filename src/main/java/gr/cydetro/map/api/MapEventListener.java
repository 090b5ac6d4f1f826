package gr.cydetro.map.api;

/**
 * Interface for listening to general map events.
 */
public interface MapEventListener {
    /**
     * When map is long clicked, then this callback is triggered.
     *
     * @param latitude map latitude
     * @param longitude map longitude
     * @return true if event is handled. Then event propagation is stopped, otherwise
     * event is propagated also to other event handlers.
     */
    boolean onLongPress(double latitude, double longitude);

    /**
     * When map is clicked, then this callback is triggered.
     *
     * @param latitude map latitude
     * @param longitude map longitude
     * @return true if event is handled. Then event propagation is stopped, otherwise
     * event is propagated also to other event handlers.
     */
    boolean onTap(double latitude, double longitude);
}
