/*
 * Keys for the two localized strings that the preference classes look up through a resource proxy.
 */
package com.daltelin.preference;

import com.daltelin.core.ResString;

public interface ResourceProxy {

    enum string implements ResString {
        preference_off,
        preference_restart
    }
}
