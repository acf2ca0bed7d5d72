/*
 * Adapts a platform-neutral auth command to the BungeeCord proxy. The constructor takes the
 * command's name and aliases from the wrapped command. onStart and onStop register and unregister
 * it with the proxy's plugin manager. Execution and tab completion forward the sender, its name,
 * whether it is a player and the label to that command.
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

public final class BungeeCommand extends Command implements CommandHooks, TabExecutor {

    private final ProxyServer proxy;
    private final AbstractAuthCommand<?> command;

    public BungeeCommand(ProxyServer proxy, AbstractAuthCommand<?> command) {
        super(command.getCommandName(), null, command.getNames().toArray(new String[0]));
        this.proxy = proxy;
        this.command = command;
    }

    @Override
    public void onStart() {
        // The owning plugin is whatever getTarget2().getFilters() returns, cast to Plugin, so that
        // object must be the plugin instance or registration throws ClassCastException.
        proxy.getPluginManager().registerCommand((Plugin) command.getTarget2().getFilters(), this);
    }

    @Override
    public void onStop() {
        proxy.getPluginManager().unregisterCommand(this);
    }

    @Override
    public void execute(CommandSender sender, String[] args) {
        // The ProxiedPlayer check tells the shared command whether the sender is a player or the
        // console.
        command.dispatch(sender, sender.getName(), sender instanceof ProxiedPlayer, getName(), args);
    }

    @Override
    public Iterable<String> onTabComplete(CommandSender sender, String[] args) {
        List<String> result = command.complete(sender, sender.getName(), sender instanceof ProxiedPlayer, getName(), args);
        // A null result from complete is replaced by an empty list, so the proxy never receives
        // null.
        return result != null ? result : Collections.emptyList();
    }
}
