/*
 * Adapts a Velocity ProxyServer to ProxyApi, keeping the proxy and console given at construction
 * and forwarding each call to them.
 */
package com.prisarel.login;

import com.velocitypowered.api.proxy.ProxyServer;

import java.util.Collection;
import java.util.stream.Collectors;

public class VelocityProxyApi implements ProxyApi {

    final ProxyServer proxy;
    final PlatformConsole plugin;

    public VelocityProxyApi(ProxyServer proxy, PlatformConsole plugin) {
        this.proxy = proxy;
        this.plugin = plugin;
    }

    /**
     * Unchecked cast: the caller's chosen type must be compatible with ProxyServer, otherwise a
     * ClassCastException appears where the result is assigned.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T> T getValue() {
        return (T) proxy;
    }

    @Override
    public PlatformConsole getConsole() {
        return plugin;
    }

    @Override
    public void shutdown() {
        proxy.shutdown();
    }

    @Override
    public AuthPlayer getPlayer(String name) {
        return ProxyPlayerSender.of(proxy, name);
    }

    @Override
    public Collection<AuthPlayer> getAllPlayers() {
        // Builds a new list on each call by converting every Velocity player through toPlayer, so
        // later joins or leaves do not change it.
        return proxy.getAllPlayers().stream()
                .map(this::toPlayer)
                .collect(Collectors.toList());
    }

    @Override
    public AuthPlayer toPlayer(Object o) {
        return ProxyPlayerSender.of(proxy, o);
    }

    @Override
    public LoginCommandContract wrapCommandSender(AbstractMessenger<?> messenger) {
        return new VelocityLoginCommand(proxy, messenger);
    }
}
