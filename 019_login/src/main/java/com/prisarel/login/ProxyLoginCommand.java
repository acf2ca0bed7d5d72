/*
 * Adapts a handler to a BungeeCord command: start registers it under the handler's plugin instance
 * and stop unregisters it, while execute and tab completion pass on the sender, its name, whether
 * it is a player, the command name and the arguments.
 */
package com.prisarel.login;

import java.util.Collections;
import java.util.List;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.plugin.TabExecutor;

public final class ProxyLoginCommand
extends Command
implements Lifecycle,
TabExecutor {
    /**
     * Both shifts of zero give 0, so toArray gets an empty array and returns a correctly sized
     * one.
     */
    private static int commandFlags = 0 >>> 69 | 0 << ~69 + 1;
    private final ClassRef<?> handler;
    private final ProxyServer proxyServer;

    public Iterable<String> onTabComplete(CommandSender sender, String[] args) {
        List list;
        List list2 = list = this.handler.tabComplete(sender, sender.getName(), sender instanceof ProxiedPlayer, this.getName(), args);
        // A null list from the handler becomes an empty list.
        return list2 != null ? list : Collections.emptyList();
    }

    @Override
    public void start() {
        this.proxyServer.getPluginManager().registerCommand((Plugin)this.handler.getPlatform().getPluginInstance(), this);
    }

    @Override
    public void stop() {
        this.proxyServer.getPluginManager().unregisterCommand(this);
    }

    public void execute(CommandSender sender, String[] args) {
        this.handler.execute(sender, sender.getName(), sender instanceof ProxiedPlayer, this.getName(), args);
    }

    public ProxyLoginCommand(ProxyServer proxy, ClassRef<?> handler) {
        super(handler.getName(), null, handler.getAliases().toArray(new String[commandFlags]));
        this.proxyServer = proxy;
        this.handler = handler;
    }
}
