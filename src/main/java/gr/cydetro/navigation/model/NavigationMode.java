/*
 * Lists three navigation modes, each paired with a raw string name that fromRawName uses to map
 * text back to a constant.
 */
package gr.cydetro.navigation.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

@SuppressWarnings("unused")
public enum NavigationMode {
    REAL_TIME("RealTime"),
    SIMULATION("Simulation"),
    STATIC("Static");

    @NonNull
    private final String rawName;

    NavigationMode(String rawName) {
        this.rawName = rawName;
    }

    @NonNull
    public static NavigationMode fromRawName(@Nullable String rawName) {
        // The match is exact and case-sensitive, and null or unknown input falls back to
        // REAL_TIME. For example, "static" returns REAL_TIME while "Static" returns STATIC.
        for (NavigationMode navigationMode : NavigationMode.values()) {
            if (navigationMode.rawName.equals(rawName)) {
                return navigationMode;
            }
        }
        return REAL_TIME;
    }
}
