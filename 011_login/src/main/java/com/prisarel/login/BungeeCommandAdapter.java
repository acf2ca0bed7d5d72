/*
 * Adapts a platform-neutral command spec to a BungeeCord command, forwarding execution and tab
 * completion with the sender's name and player flag; connection callbacks unregister or register
 * it with the proxy.
 */
package com.prisarel.login;

import java.util.Collections;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.plugin.TabExecutor;

public final class BungeeCommandAdapter extends Command implements ConnectionListener, TabExecutor {

    private final ProxyServer proxy;
    private final CommandSettings<?> spec;

    public BungeeCommandAdapter(ProxyServer proxy, CommandSettings<?> command) {
        // A null permission means Bungee runs no permission check of its own.
        super(command.getName(), null, command.getAliases().toArray(new String[emptyArraySize]));
        this.proxy = proxy;
        this.spec = command;
    }

    @Override
    public void onOpen() {
        proxy.getPluginManager().unregisterCommand(this);
    }

    @Override
    public void onClose() {
        // The owner's plugin instance must be a Bungee Plugin, or the cast throws
        // ClassCastException.
        proxy.getPluginManager().registerCommand((Plugin) spec.getOwner().getPluginInstance(), this);
    }

    @Override
    public void execute(CommandSender sender, String[] args) {
        spec.executeFrom(sender, sender.getName(), sender instanceof ProxiedPlayer, getName(), args);
    }

    @Override
    public Iterable<String> onTabComplete(CommandSender sender, String[] args) {
        Iterable<String> supportedArgs;
        // A null result from the spec becomes an empty list, so Bungee never gets null.
        return (supportedArgs = spec.dispatchFrom(sender, sender.getName(), sender instanceof ProxiedPlayer, getName(), args)) != null ? supportedArgs : Collections.emptyList();
    }

    private static int emptyArraySize;

    static {
        // reverseBytes(0) is 0, giving toArray a zero-length array.
        emptyArraySize = Integer.reverseBytes(0);
    }
}
