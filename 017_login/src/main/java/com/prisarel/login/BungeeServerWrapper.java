/*
 * Adapts a BungeeCord ProxyServer to the PluginInstance interface, so shared login code can find
 * players, wrap commands, log and reach the proxy without touching Bungee types. Each player the
 * proxy returns passes through BungeeSender.of, and commands are handed to BungeeLoginCommand.
 */
package com.prisarel.login;

import java.util.Collection;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import net.md_5.bungee.api.ProxyServer;

public class BungeeServerWrapper implements PluginInstance {

    final ProxyServer proxy;

    public BungeeServerWrapper(ProxyServer proxy) {
        this.proxy = proxy;
    }

    @Override
    public PlayerSender getAccountByObject(Object object) {
        return BungeeSender.of(object);
    }

    @Override
    public LifecycleHook wrapSender(AbstractCommand<?> command) {
        return new BungeeLoginCommand(command);
    }

    @Override
    public void reload() {
        // A reload stops the whole proxy instead of reloading anything in place.
        proxy.stop();
    }

    @Override
    public Logger getLogger() {
        return proxy.getLogger();
    }

    @Override
    public <T> T original() {
        // Unchecked cast: the caller chooses T, and a T other than ProxyServer fails only where
        // the result is used.
        return (T) proxy;
    }

    @Override
    public Collection<PlayerSender> getAccounts() {
        // The raw cast lets the list of BungeeSender.of results pass as Collection<PlayerSender>;
        // each call builds a new list.
        return (Collection) proxy.getPlayers().stream().map(BungeeSender::of).collect(Collectors.toList());
    }

    @Override
    public PlayerSender getAccountByName(String name) {
        return BungeeSender.of(proxy.getPlayer(name));
    }

    @Override
    public MessageCallback getSettings() {
        // Settings come from the ConsoleSender singleton, not from the proxy.
        return ConsoleSender.getInstance();
    }
}
