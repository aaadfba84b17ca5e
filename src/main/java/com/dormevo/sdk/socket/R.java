package com.dormevo.sdk.socket;

public final class R {

    private R(){}
}
