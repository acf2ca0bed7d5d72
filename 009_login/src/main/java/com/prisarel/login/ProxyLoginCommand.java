/*
 * Exposes an AbstractCommand2 executor as a BungeeCord command whose name and aliases come from
 * the executor. Execution and tab completion delegate to it with the sender's name and whether the
 * sender is a player. Lifecycle callbacks register or unregister the command with the proxy's
 * plugin manager.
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

public final class ProxyLoginCommand extends Command implements LifecycleListener, TabExecutor {

    /**
     * This evaluates to zero, so toArray allocates an array sized to the alias list.
     */
    private static int aliasArraySize = 0 >>> 50 | 0 << ~50 + 1;
    private final ProxyServer proxy;
    private final AbstractCommand2<?> executor;

    @Override
    public void onDisable() {
        this.proxy.getPluginManager().unregisterCommand(this);
    }

    @Override
    public void onEnable() {
        // The enableAsync result is cast to Plugin for registration, so it must be a BungeeCord
        // Plugin.
        Plugin plugin = (Plugin) executor.getPlugin().enableAsync();
        this.proxy.getPluginManager().registerCommand(plugin, this);
    }

    public Iterable<String> onTabComplete(CommandSender sender, String[] strings) {
        List<String> suggestion = this.executor.suggest(sender, sender.getName(),
                sender instanceof ProxiedPlayer, getName(), strings);
        // A null suggestion list becomes an empty list.
        return suggestion != null ? suggestion : Collections.emptyList();
    }

    public void execute(CommandSender sender, String[] strings) {
        this.executor.dispatch(sender, sender.getName(), sender instanceof ProxiedPlayer, getName(), strings);
    }

    public ProxyLoginCommand(ProxyServer proxy, AbstractCommand2<?> executor) {
        super(executor.getName(), null, executor.getAliases().toArray(new String[aliasArraySize]));
        this.proxy = proxy;
        this.executor = executor;
    }
}
