/*
 * Sets up the shared login guard with the primary account store and the guard message.
 */
package com.prisarel.login;

public class UuidBridgeAdapter extends AbstractLoginGuard {

    public UuidBridgeAdapter(EntryCursor service) {
        super(service, AccountStore.PRIMARY, ErrorMessage.GUARD_MESSAGE);
    }
}
