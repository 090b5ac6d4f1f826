/*
 * No-op implementation of KurvigerListener, so a subclass overrides only the callbacks it needs.
 */
package com.daltelin.kurviger.lib;

import android.os.Bundle;

public abstract class KurvigerAdapter implements KurvigerListener {

    @Override
    public void onExport(Bundle extras) {
    }

    @Override
    public void onImport() {
    }
}
