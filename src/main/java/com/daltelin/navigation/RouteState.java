/*
 * Three states; SpeedLimitView shows a limit only in ON_ROUTE.
 */
package com.daltelin.navigation;

enum RouteState {
    OFF_ROUTE,
    ON_ROUTE,
    REFETCHING_ROUTE,
}
