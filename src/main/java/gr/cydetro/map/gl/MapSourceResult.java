/*
 * Carries the outcome of validating a map file or render theme: either the shared SUCCESS instance
 * with no message, or a failure that holds an error message.
 */
package gr.cydetro.map.gl;

public class MapSourceResult {

    // Static

    public static final MapSourceResult SUCCESS = new MapSourceResult();

    // Fields

    private final String errorMessage;

    private final boolean success;

    @SuppressWarnings("WeakerAccess")
    public MapSourceResult(String errorMessage) {
        this.success = false;
        // A null message is replaced with a generic text, so a failure never carries a null
        // message.
        this.errorMessage = errorMessage != null ? errorMessage : "error";
    }

    private MapSourceResult() {
        this.success = true;
        this.errorMessage = null;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public boolean isSuccess() {
        return success;
    }
}
