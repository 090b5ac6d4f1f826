package com.daltelin.core;

/**
 * Activity request codes: a request passes its ordinal, a result is read back through
 * {@code RequestCode.values()[requestCode]}.
 */
public enum RequestCode {
    /**
     * Codes are ordinals: inserting or reordering constants changes the codes and maps pending
     * results to the wrong constant.
     */
    BOOKMARK_DOCUMENT_CREATE,
    BOOKMARK_DOCUMENT_OPEN,
    MAP_DOCUMENT_ADD,
    MAP_DOCUMENT_OPEN,
    MAP_FILE_ADD,
    MAP_FILE_OPEN,
    PREFERENCE_DOCUMENT_CREATE,
    PREFERENCE_DOCUMENT_OPEN,
    ROUTING_DOCUMENT_CREATE,
    ROUTING_DOCUMENT_OPEN,
    SCREENSHOT_DOCUMENT_CREATE,
    THEME_DOCUMENT_OPEN,
    THEME_FILE_OPEN,
    TRACK_DOCUMENT_CREATE,
    TRACK_DOCUMENT_OPEN
}
