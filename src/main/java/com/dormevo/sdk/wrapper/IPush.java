/*
 * Adds no methods to IWrapper, so implementers need only isSupport.
 */
package com.dormevo.sdk.wrapper;

public interface IPush extends IWrapper {}
