/*
 * A single callback, onPositiveButton, with no arguments or result.
 */
package com.daltelin.routing;

public interface ImportListener {

    void onPositiveButton();
}
