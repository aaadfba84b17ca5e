package com.dormevo.sdk.agora;

public final class R {
    private R() {}
}
