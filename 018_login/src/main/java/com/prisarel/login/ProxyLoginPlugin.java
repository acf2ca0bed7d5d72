/*
 * Builds the login guard from an auth type, the default account store and the message count.
 */
package com.prisarel.login;

public class ProxyLoginPlugin extends AbstractLoginGuard {

    public ProxyLoginPlugin(AuthType authType) {
        super(authType, AccountStore.defaultStore, Messages.messageCount);
    }
}
