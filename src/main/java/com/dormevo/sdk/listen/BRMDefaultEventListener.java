/*
 * Empty implementations of both IBRMEventListener events, for listeners that need only one of
 * them.
 */
package com.dormevo.sdk.listen;

/**
 * Does nothing on each event; a listener overrides those it needs.
 */
public class BRMDefaultEventListener implements IBRMEventListener {

    @Override
    public void privateProtocolCallback() {
    }

    @Override
    public void enterGameCallback(String roleId) {
    }
}
