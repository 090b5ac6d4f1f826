/*
 * Three anchor choices; no code here reads them or gives them meaning.
 */
package com.daltelin.routing;

enum RouteAnchor {
    NONE,
    START,
    NEAR
}
