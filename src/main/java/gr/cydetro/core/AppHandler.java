/*
 * Counts starts minus stops in one shared static counter; isActive is true while onStart has been
 * called more often than onStop, e.g. two starts and one stop leave 1.
 */
package gr.cydetro.core;

/**
 * Handler to  start/stop of application.
 */
public final class AppHandler {

    private static int counter;

    // PRIVATE CONSTRUCTOR ––––––––––––––––––––––––––––––––––––––––––––––––––––––––––––––––––––––

    private AppHandler() {
    }

    // PUBLIC METHODS –––––––––––––––––––––––––––––––––––––––––––––––––––––––––––––––––––––––––––––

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
