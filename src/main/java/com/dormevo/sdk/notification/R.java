package com.dormevo.sdk.notification;

public final class R {
    private R() {
    }
}
