/*
 * NAVIGATION shows loaded GPX tracks as roads instead of routing them.
 */
package com.daltelin.routing;

enum RoutingMode {
    NORMAL, NAVIGATION
}
