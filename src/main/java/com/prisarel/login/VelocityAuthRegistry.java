package com.prisarel.login;

/**
 * What the Velocity chat and settings listener (016's LoginEventListener3, which calls it
 * AccountRegistry: renamed, as the build's AccountRegistry is another class) and server listener
 * (016's VelocityLoginListener, which calls it IndyTextLinks; 006's and 014's copies of the two
 * listeners take one type, PluginContext) ask of the proxy's login state: the players' sessions,
 * the rule for letting a player in without his logging in, and the proxy's command filter, which
 * also says which command suggestions a player who has not logged in is not offered. No part of the first commit
 * declares it; written from those callers. Whether a player has logged in is what the proxy's
 * AuthCache holds (the backend servers' login reports fill it).
 */
public class VelocityAuthRegistry {

    private final ProxySessionManager sessionManager = new ProxySessionManager();
    private final BaseCommandHandler commandFilter;
    private final ConnectionSettings.AuthManager authHandler = new ConnectionSettings.AuthManager();

    public VelocityAuthRegistry(BaseCommandHandler commandFilter) {
        this.commandFilter = commandFilter;
    }

    public ProxySessionManager getSessionManager() {
        return sessionManager;
    }

    public ConnectionSettings.AuthManager getAuthHandler() {
        return authHandler;
    }

    public BaseCommandHandler getCommandFilter() {
        return commandFilter;
    }
}
