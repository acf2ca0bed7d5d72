/*
 * Exposes a platform-neutral command holder as a BungeeCord proxy command. It registers with the
 * proxy's plugin manager on enable and unregisters on disable. Execution and tab completion
 * forward the sender, its name, whether it is a proxied player, and the command name to the
 * holder.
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

public final class BungeeCommandAdapter extends Command implements BoundCommand, TabExecutor {

    private final ProxyServer proxy;
    private final AbstractSiteHolder<?> handler;

    public BungeeCommandAdapter(ProxyServer proxy, AbstractSiteHolder<?> handler) {
        // The name and aliases are copied once here, and null is passed as the permission.
        super(handler.getCommandName(), null, handler.getAliases().toArray(new String[0]));
        this.proxy = proxy;
        this.handler = handler;
    }

    @Override
    public void onEnable() {
        // The holder's platform plugin must be a Bungee Plugin, otherwise the cast throws
        // ClassCastException.
        proxy.getPluginManager().registerCommand((Plugin) handler.getPlatform().getPlugin(), this);
    }

    @Override
    public void onDisable() {
        proxy.getPluginManager().unregisterCommand(this);
    }

    @Override
    public void execute(CommandSender sender, String[] args) {
        // getName gives the primary command name, even when the command is typed by an alias.
        handler.handleCommand(sender, sender.getName(), sender instanceof ProxiedPlayer, getName(), args);
    }

    @Override
    public Iterable<String> onTabComplete(CommandSender sender, String[] args) {
        List<String> suggestions = handler.tabComplete(sender, sender.getName(), sender instanceof ProxiedPlayer, getName(), args);
        // A null suggestion list is replaced by an empty list, so the proxy never receives null.
        return suggestions != null ? suggestions : Collections.emptyList();
    }

}
