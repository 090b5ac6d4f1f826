/*
 * String keys used by this package's preferences for their off and restart labels.
 */
package gr.cydetro.preference;

import gr.cydetro.core.ResString;

public interface ResourceProxy {

    enum string implements ResString {
        preference_off, preference_restart;
    }

}
