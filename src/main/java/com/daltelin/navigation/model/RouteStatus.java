/*
 * Off-route state kept by RouteTracker, with UNKNOWN used after a start, stop or reset until an
 * update pass decides.
 */
package com.daltelin.navigation.model;

enum RouteStatus {
    OFF_ROUTE, ON_ROUTE, UNKNOWN
}
