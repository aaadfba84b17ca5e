/*
 * Keeps fixed web addresses for the three agreement pages and for data reporting.
 */
package com.dormevo.sdk.constant;

public class BRMUrl {

    /**
     * 儿童隐私保护协议
     */
    public static final String URL_CHILD_PROTOCOL = "https://docs.example/hide/children_privacy.html";

    /**
     * 隐私保护协议
     */
    public static final String URL_PRIVATE_PROTOCOL = "https://docs.example/hide/protocol.html";

    /**
     * 服务协议
     */
    public static final String URL_SERVICES_PROTOCOL = "https://docs.example/hide/agreement.html";

    public static final String URL_DATA_REPORT_HOST = "https://report.example";
    /**
     * The path starts with a slash and carries its own query string, and the host has no trailing
     * slash, so joining the two needs no separator.
     */
    public static final String URL_DATA_REPORT_PATH = "/zgame/?m=snake&a=snake_require";
}
