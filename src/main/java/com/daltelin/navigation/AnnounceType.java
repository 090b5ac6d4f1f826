/*
 * Declares five constants with no fields or behavior.
 */
package com.daltelin.navigation;

enum AnnounceType {
    AUTO, END, NEAR, START, UNKNOWN
}
