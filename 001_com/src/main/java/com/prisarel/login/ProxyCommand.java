package com.prisarel.login;

import java.util.Collections;
import java.util.List;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.plugin.TabExecutor;

public final class ProxyCommand extends Command implements CachedSession, TabExecutor {

    private final ProxyServer proxy;
    private final AbstractCommandDispatcher<?> spec;

    private static int zeroLength = Integer.reverse(0);

    public ProxyCommand(ProxyServer proxy, AbstractCommandDispatcher<?> spec) {
        // Bungee's Command takes a name, a permission and aliases. The permission passed here is
        // null. The zero-length array only tells toArray which element type to use.
        super(spec.getCommandPrefix(), null, spec.getAliases().toArray(new String[zeroLength]));
        this.proxy = proxy;
        this.spec = spec;
    }

    @Override
    public void unregister() {
        proxy.getPluginManager().unregisterCommand(this);
    }

    @Override
    public Iterable<String> onTabComplete(CommandSender sender, String[] args) {
        // getName() is always the primary command name, even when an alias was typed. The last
        // flag is true only for players, not for the console.
        List list = spec.dispatchCollect(sender, sender.getName(), sender instanceof ProxiedPlayer, this.getName(), args);
        // A null result from spec becomes an empty list, so the proxy never receives null.
        return list != null ? list : Collections.emptyList();
    }

    @Override
    public void execute(CommandSender sender, String[] args) {
        spec.dispatchTo(sender, sender.getName(), sender instanceof ProxiedPlayer, this.getName(), args);
    }

    @Override
    public void register() {
        // The platform object must be a Bungee Plugin, or this cast throws ClassCastException.
        proxy.getPluginManager().registerCommand((Plugin) spec.getPlugin().getPlatform(),  this);
    }

}
