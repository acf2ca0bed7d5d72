package com.prisarel.login;

/**
 * Base of the proxies' guard modules (GameProfileListener on Velocity, BungeeGuardModule on
 * BungeeCord): the main makes one with the running plugin when {@link ProxyRegistry#GUARD} is on
 * and starts it with {@link #registerListeners}, which prepares the module and registers it with
 * its host. No part of the first commit declares it; written from its subclass. {@link #prepare}
 * is a hook that readies nothing here: GameProfileListener does not override it, and
 * BungeeGuardModule registers the login's listeners in it.
 */
public abstract class AbstractLoginModule {

    protected void prepare() {
    }

    public abstract void registerListeners();
}
