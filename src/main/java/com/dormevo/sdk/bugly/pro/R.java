package com.dormevo.sdk.bugly.pro;

public final class R {
    private R() {}
}
