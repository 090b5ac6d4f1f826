package gr.cydetro.overlay.gl;

/**
 * Overlay layer mode
 */
public enum LayerMode {

    ADVANCED("Advanced"),
    NORMAL("Normal");

    public final String rawName;

    private LayerMode(String rawName) {
        this.rawName = rawName;
    }

    /**
     * Returns the mode with the given raw name, or NORMAL if none matches
     */
    public static LayerMode fromRawName(String rawName) {
        for (LayerMode layerMode : LayerMode.values()) {
            if (layerMode.rawName.equals(rawName)) {
                return layerMode;
            }
        }
        return NORMAL;
    }

}
