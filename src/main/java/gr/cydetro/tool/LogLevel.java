/*
 * Four log levels, picked by raw name and mapped to the matching java.util.logging.Level.
 */
package gr.cydetro.tool;

import java.util.logging.Level;

public enum LogLevel {
    /*******************************************************************************************************************
     * Enumerations
     ******************************************************************************************************************/
    INFO("Info"),
    FINE("Fine"),
    FINER("Finer"),
    FINEST("Finest");

    /*******************************************************************************************************************
     * Attributes
     ******************************************************************************************************************/
    private final String rawName;

    /*******************************************************************************************************************
     * Instantiations
     ******************************************************************************************************************/
    LogLevel(String rawName) {
        this.rawName = rawName;
    }

    /**
     * Exact, case-sensitive match. Unknown names and null fall back to INFO. Example: "Finest"
     * gives FINEST, while "FINEST" gives INFO.
     */
    public static LogLevel fromRawName(String rawName) {
        for (LogLevel logLevel : values()) {
            if (logLevel.rawName.equals(rawName)) {
                return logLevel;
            }
        }
        return INFO;
    }

    /*******************************************************************************************************************
     * Methods
     ******************************************************************************************************************/
    public Level getLevel() {
        // INFO has no case, so it leaves the switch and reaches the final return, as would any
        // constant added without a case. Example: fromRawName("Finer").getLevel() returns
        // Level.FINER.
        switch (this) {
            case FINE:
                return Level.FINE;
            case FINER:
                return Level.FINER;
            case FINEST:
                return Level.FINEST;
        }
        return Level.INFO;
    }
}
