/*
 * Adapts a BungeeCord ProxyServer to ProxyApi by turning proxy players or names into AuthPlayer
 * objects through BungeeSender, and by wrapping messengers in BungeeCommandWrapper.
 */
package com.prisarel.login;

import java.util.Collection;
import java.util.stream.Collectors;

import net.md_5.bungee.api.ProxyServer;

public class ProxyServerAdapter implements ProxyApi {

    final ProxyServer proxy;
    final PlatformConsole context;

    public ProxyServerAdapter(ProxyServer proxy, PlatformConsole context) {
        this.proxy = proxy;
        this.context = context;
    }

    @Override
    public AuthPlayer toPlayer(Object player) {
        return BungeeSender.get(this.proxy, player);
    }

    @Override
    public PlatformConsole getConsole() {
        return context;
    }

    @Override
    public <T> T getValue() {
        // Unchecked cast: if the caller picks a T that ProxyServer does not fit, the
        // ClassCastException is thrown at the caller's assignment, not here.
        return (T) proxy;
    }

    @Override
    public void shutdown() {
        proxy.stop();
    }

    @Override
    public Collection<AuthPlayer> getAllPlayers() {
        // Builds a new list on each call.
        return proxy.getPlayers().stream().map(this::toPlayer).collect(Collectors.toList());
    }

    @Override
    public LoginCommandContract wrapCommandSender(AbstractMessenger<?> messenger) {
        return new BungeeCommandWrapper(proxy, messenger);
    }

    @Override
    public AuthPlayer getPlayer(String name) {
        return BungeeSender.get(proxy, name);
    }

}
