/*
 * Adapts a BungeeCord ProxyServer to the SharedServer interface. Players are wrapped through
 * BungeePlayer.forPlayer, the console singleton serves as scheduler, and each getManager call
 * builds a new ProxyLoginCommand.
 */
package com.prisarel.login;

import java.util.Collection;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import net.md_5.bungee.api.ProxyServer;

public class BungeePlatform implements SharedServer {

    private final ProxyServer proxy;

    public BungeePlatform(ProxyServer proxy) {
        this.proxy = proxy;
    }

    @Override
    public TimedMessageSender getAccount(Object sender) {
        return BungeePlayer.forPlayer(sender);
    }

    @Override
    public Collection<TimedMessageSender> getAccounts() {
        // A fresh list is built on each call, and the raw cast lets the BungeePlayer list be
        // returned as TimedMessageSender.
        return (Collection) proxy.getPlayers().stream().map(BungeePlayer::forPlayer).collect(Collectors.toList());
    }

    @Override
    public <T> T original() {
        return (T) proxy;
    }

    @Override
    public TimedMessageSender findAccount(String name) {
        return BungeePlayer.forPlayer(proxy.getPlayer(name));
    }

    @Override
    public Logger getLogger() {
        return proxy.getLogger();
    }

    @Override
    public SettingsSource getScheduler() {
        return ConsoleSender2.getInstance();
    }

    @Override
    public void reload() {
        // Calls proxy.stop(), which shuts down the whole proxy.
        proxy.stop();
    }

    @Override
    public Task getManager(BaseCommand2<?> command) {
        return new ProxyLoginCommand(command);
    }

}
