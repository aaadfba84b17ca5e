package com.dormevo.sdk.time;

public final class R {
    private R() {

    }

    public static final class string {

        private string() {
        }

        public static final int brm_time_tip = 2131820607;
    }
}
