package com.daltelin.location;

/**
 * Location mode (provider)
 */
public enum MyLocationMode {

    /**
     * Use all available location providers.
     */
    ALL,
    /**
     * Use only GPS location provider.
     */
    GPS,
    /**
     * Use only Network location provider.
     */
    NETWORK
}
