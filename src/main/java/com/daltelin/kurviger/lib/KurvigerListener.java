/*
 * Callback pair: onExport receives a Bundle of extras, and onImport takes no arguments.
 */
package com.daltelin.kurviger.lib;

import android.os.Bundle;

public interface KurvigerListener {

    void onExport(Bundle extras);

    void onImport();
}
