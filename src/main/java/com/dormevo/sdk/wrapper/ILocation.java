/*
 * Start and stop location calls with no arguments or results.
 */
package com.dormevo.sdk.wrapper;

public interface ILocation extends IWrapper{
    void startLocation();
    void stopLocation();
}
