/*
 * Adapts a command delegate to a BungeeCord proxy command. enable registers it with the proxy's
 * plugin manager under the delegate's plugin, and disable unregisters it. Execution and tab
 * completion both forward the sender, its name, whether it is a player, the command name and the
 * raw arguments to the delegate.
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

public final class LoginCommand6 extends Command
implements CommandLifecycle,
TabExecutor {
    private final ProxyServer proxy;
    private final CommandDelegate<?> handler;

    @Override
    public void disable() {
        this.proxy.getPluginManager().unregisterCommand(this);
    }

    public LoginCommand6(ProxyServer proxy, CommandDelegate<?> handler) {
        // Passing null as the permission leaves permission checks to the delegate.
        super(handler.getName(), null, handler.getAliases().toArray(new String[0]));
        this.proxy = proxy;
        this.handler = handler;
    }

    @Override
    public void enable() {
        this.proxy.getPluginManager().registerCommand((Plugin)this.handler.getPlugin().getHandle(), this);
    }

    public void execute(CommandSender sender, String[] args) {
        this.handler.dispatch(sender, sender.getName(), sender instanceof ProxiedPlayer, this.getName(), args);
    }

    public Iterable<String> onTabComplete(CommandSender sender, String[] args) {
        List results = this.handler.dispatchWithResult(sender, sender.getName(), sender instanceof ProxiedPlayer, this.getName(), args);
        // The delegate may return null, and that is reported as no suggestions.
        return results != null ? results : Collections.emptyList();
    }
}
