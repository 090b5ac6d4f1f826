/*
 * Counts onStart calls minus onStop calls in one static counter; isActive reports whether that
 * count is positive.
 */
package com.daltelin.core;

public final class AppHandler {

    private static int counter = 0;

    private AppHandler() {
    }

    public static boolean isActive() {
        return counter > 0;
    }

    public static void onStart() {
        counter++;
    }

    public static void onStop() {
        counter--;
    }
}
