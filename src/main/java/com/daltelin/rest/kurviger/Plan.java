/*
 * Service plan levels, declared in order FREE, TIER_1 and TIER_2.
 */
package com.daltelin.rest.kurviger;

/**
 * Service plan.
 */
public enum Plan {

    FREE,
    TIER_1,
    TIER_2;
}
