/*
 * Adapts an AccountCriteria command definition to BungeeCord, taking the command name and aliases
 * from it and forwarding execution and tab completion with the sender's name, a player flag and
 * the registered name. onEnable registers it with the proxy and onDisable removes it.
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

public final class BungeeCommandBridge extends Command implements AccountQuery, TabExecutor {
    private final ProxyServer proxy;
    private final AccountCriteria<?> definition;

    public BungeeCommandBridge(ProxyServer proxy, AccountCriteria<?> definition) {
        // A zero-length array makes toArray allocate one sized to the aliases; no permission
        // string is set.
        super(definition.getCommandName(), null, definition.getAliases().toArray(new String[-0 - 0]));
        this.proxy = proxy;
        this.definition = definition;
    }

    public void execute(CommandSender sender, String[] args) {
        definition.execute(sender, sender.getName(), sender instanceof ProxiedPlayer, getName(), args);
    }

    public Iterable<String> onTabComplete(CommandSender sender, String[] args) {
        List<String> result = definition.tabComplete(sender, sender.getName(), sender instanceof ProxiedPlayer, getName(), args);
        // A null result from the definition becomes an empty list, so the proxy never receives
        // null.
        return result != null ? result : Collections.emptyList();
    }

    @Override
    public void onDisable() {
        proxy.getPluginManager().unregisterCommand(this);
    }

    @Override
    public void onEnable() {
        // The plugin holder must wrap a Bungee Plugin, or this cast throws ClassCastException.
        proxy.getPluginManager().registerCommand((Plugin) definition.getPluginHolder().getPlugin(), this);
    }
}
