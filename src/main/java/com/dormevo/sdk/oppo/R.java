package com.dormevo.sdk.oppo;

/**
 * OPPO R
 */
public final class R {
    private R() {

    }
}
