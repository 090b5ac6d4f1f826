/*
 * Immutable outcome of a map source operation: the shared SUCCESS instance has a null message,
 * while each failure instance carries a non-null error message.
 */
package gr.cydetro.map.api;

public class MapSourceResult {

    public static final MapSourceResult SUCCESS;

    static {
        SUCCESS = new MapSourceResult();
    }

    private final boolean success;
    private final String errorMessage;

    public MapSourceResult(String errorMessage) {
        // A null message is replaced by a default, so failure results always report some text.
        if (errorMessage == null) {
            errorMessage = "error";
        }
        success = false;
        this.errorMessage = errorMessage;
    }

    private MapSourceResult() {
        success = true;
        errorMessage = null;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public boolean isSuccess() {
        return success;
    }
}
