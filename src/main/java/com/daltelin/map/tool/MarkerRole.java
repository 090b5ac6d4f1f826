/*
 * Tells a measure marker whether it moves the start or end point.
 */
package com.daltelin.map.tool;

enum MarkerRole {
    START, END
}
