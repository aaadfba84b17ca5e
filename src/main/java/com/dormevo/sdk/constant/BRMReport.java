/*
 * Holds report identifiers: two as strings and three as ints, so callers must compare them using
 * the matching type.
 */
package com.dormevo.sdk.constant;

public class BRMReport {
    /**
     * 启动的data-report接口
     */
    public static final String APP_LAUNCH = "27";
    public static final String PRIVATE_PROTOCOL_AGREE = "28";

    public static final int EVENT_ID_81 = 81;
    public static final int EVENT_ID_159 = 159;
    public static final int MSG_IDA_30047 = 30047;
}
