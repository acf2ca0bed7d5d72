/*
 * A BungeeCord command that forwards execution and tab completion to a ProviderKey, passing the
 * sender, its name, whether it is a ProxiedPlayer, the command name and the arguments. As a
 * LoginCallback4 it registers itself with the proxy's plugin manager under the provider's plugin
 * in onFailure and unregisters in onSuccess.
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

public final class LoginCommand5
extends Command
implements LoginCallback4,
TabExecutor {
    private static int emptyArrayLength;
    private final ProviderKey<?> handler;
    private final ProxyServer proxy;

    public LoginCommand5(ProxyServer proxyServer, ProviderKey<?> providerKey) {
        // emptyArrayLength is 0, so toArray allocates an array sized to the alias list; the null
        // permission lets any sender run the command.
        super(providerKey.getName(), null, providerKey.getAliases().toArray(new String[emptyArrayLength]));
        this.proxy = proxyServer;
        this.handler = providerKey;
    }

    public void execute(CommandSender commandSender, String[] arrstring) {
        this.handler.dispatchForObject(commandSender, commandSender.getName(), commandSender instanceof ProxiedPlayer, this.getName(), arrstring);
    }

    public Iterable<String> onTabComplete(CommandSender commandSender, String[] arrstring) {
        String string = commandSender.getName();
        boolean bl = commandSender instanceof ProxiedPlayer;
        String string2 = this.getName();
        List<String> list = this.handler.completeFor(commandSender, string, bl, string2, arrstring);
        // A null completion list becomes an empty list, so the returned Iterable is never null.
        return list != null ? list : Collections.emptyList();
    }

    @Override
    public void onFailure() {
        // A provider plugin object that is not a Bungee Plugin throws ClassCastException here.
        Plugin plugin = (Plugin)this.handler.getTarget3().getPlugin();
        this.proxy.getPluginManager().registerCommand(plugin, this);
    }

    @Override
    public void onSuccess() {
        this.proxy.getPluginManager().unregisterCommand(this);
    }

    static {
        // Rotating 0 by any distance stays 0.
        emptyArrayLength = 0 >>> 150 | 0 << -150;
    }
}
