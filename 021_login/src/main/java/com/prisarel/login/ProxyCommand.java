/*
 * Adapts a CommandHandler to BungeeCord's Command and TabExecutor. Execution and tab completion
 * are forwarded with the sender, the sender's name, whether the sender is a ProxiedPlayer, and
 * this command's name.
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

public final class ProxyCommand extends Command implements CommandModule, TabExecutor {

    private final ProxyServer proxy;
    private final CommandHandler<?> config;

    public ProxyCommand(ProxyServer proxy, CommandHandler<?> config) {
        super(config.getPermission(), null, config.getSubCommands().toArray(new String[0]));
        this.proxy = proxy;
        this.config = config;
    }

    @Override
    public void onStop() {
        proxy.getPluginManager().registerCommand((Plugin) config.getTarget2().getPlugin(), this);
    }

    @Override
    public void onStart() {
        proxy.getPluginManager().unregisterCommand(this);
    }

    @Override
    public void execute(CommandSender sender, String[] args) {
        // getName() is the name given to super, so the handler learns which registered name was
        // invoked.
        config.executeAs(sender, sender.getName(), sender instanceof ProxiedPlayer, getName(), args);
    }

    @Override
    public Iterable<String> onTabComplete(CommandSender sender, String[] args) {
        List<String> tab = config.tabComplete(sender, sender.getName(), sender instanceof ProxiedPlayer, getName(), args);
        // A null completion list from the handler is replaced with an empty list, so the proxy
        // always gets an Iterable it can walk.
        return tab != null ? tab : Collections.emptyList();
    }
}
