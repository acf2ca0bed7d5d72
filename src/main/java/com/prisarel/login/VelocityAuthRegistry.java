package com.prisarel.login;

/**
 * What the Velocity chat and settings listener (016's LoginEventListener3, which calls it
 * AccountRegistry: renamed, as the build's AccountRegistry is another class) asks of the proxy's
 * login state: the players' sessions, and the proxy's command filter, which also says which
 * command suggestions a player who has not logged in is not offered. No part of the first commit
 * declares it; written from that caller. Whether a player has logged in is what the proxy's
 * AuthCache holds (the backend servers' login reports fill it).
 */
public class VelocityAuthRegistry {

    private final ProxySessionManager sessionManager = new ProxySessionManager();
    private final BaseCommandHandler commandFilter;

    public VelocityAuthRegistry(BaseCommandHandler commandFilter) {
        this.commandFilter = commandFilter;
    }

    public ProxySessionManager getSessionManager() {
        return sessionManager;
    }

    public BaseCommandHandler getCommandFilter() {
        return commandFilter;
    }

    public BaseCommandHandler getCommandGuard() {
        return commandFilter;
    }
}
