/*
 * Every interface here extends it, and every default class answers false.
 */
package com.dormevo.sdk.wrapper;

/**
 * 渠道公共接口
 */
public interface IWrapper {
    boolean isSupport(String proxyName);
}
