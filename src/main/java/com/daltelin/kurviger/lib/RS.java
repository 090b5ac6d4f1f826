/*
 * Maps raw name strings to constants with an exact, case-sensitive match. fromRawName returns
 * KURVIGER for null or any unknown name.
 */
package com.daltelin.kurviger.lib;

public enum RS {

    BROUTER("BRouter"),
    KURVIGER("Kurviger"),
    KURVIGER_BROUTER("Kurviger-BRouter");

    private final String rawName;

    RS(String rawName) {
        this.rawName = rawName;
    }

    public static RS fromRawName(String rawName) {
        for (RS rs : values()) {
            if (rs.rawName.equals(rawName)) {
                return rs;
            }
        }
        // Reached for null input too, because equals(null) is false for every constant.
        return KURVIGER;
    }
}
