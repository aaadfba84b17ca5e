/*
 * Neither event carries a code or a message; only enterGameCallback carries data, the role id.
 */
package com.dormevo.sdk.listen;

/**
 * SDK events: the privacy protocol agreed and the game entered.
 */
public interface IBRMEventListener {

    void privateProtocolCallback();

    void enterGameCallback(String roleId);
}
