/*
 * Defines four ordered constants: FEW, SEVERAL and MANY, then COUNT last.
 */
package com.daltelin.kurviger.lib;

enum QuantityBucket {
    FEW,
    SEVERAL,
    MANY,
    COUNT
}
