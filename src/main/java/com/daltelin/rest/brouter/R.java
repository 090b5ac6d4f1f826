package com.daltelin.rest.brouter;

public final class R {

    private R() {
    }
}
