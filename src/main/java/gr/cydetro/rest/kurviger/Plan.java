/*
 * Three constants with no fields, declared as FREE, TIER_1, TIER_2.
 */
package gr.cydetro.rest.kurviger;

/**
 * Kurviger.de plans.
 */
public enum Plan {
    FREE,
    TIER_1,
    TIER_2
}
