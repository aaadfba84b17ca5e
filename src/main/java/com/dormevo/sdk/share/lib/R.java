package com.dormevo.sdk.share.lib;

public final class R {
    private R() {}
}
