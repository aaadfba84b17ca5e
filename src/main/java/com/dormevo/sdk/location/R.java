package com.dormevo.sdk.location;

public final class R {

    private R() {

    }

}
