/*
 * Callbacks through which `NetBinder` reports network loss, transport changes and socket bind
 * results.
 */
package com.dormevo.sdk.socket.binder;

public interface NetBinderListener {

    void OnNetworkLost(int netType);

    void OnCapabilitiesChanged(int transportType, boolean isAvailable);

    void OnBindSocket(int netType, long networkId, int sockFd, int errorCode, String errorMessage);
}
