/*
 * A plain set of export choices with no fields or behavior.
 */
package com.daltelin.routing;

enum ExportType {
    AUTO,
    TRACK,
    ROUTE,
    WAYPOINTS,
    NONE
}
