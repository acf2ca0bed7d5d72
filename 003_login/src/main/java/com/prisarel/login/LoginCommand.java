package com.prisarel.login;

import java.util.Collections;
import java.util.List;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.plugin.TabExecutor;

public final class LoginCommand extends Command implements LoginListener2, TabExecutor {

    private final ProxyServer proxy;
    private final CommandModule<?> provider;

    public LoginCommand(ProxyServer proxy, CommandModule<?> provider) {
        super(provider.getCommandName(), null, provider.getAliases().toArray(new String[maxArgs]));
        this.proxy = proxy;
        this.provider = provider;
    }

    @Override
    public void execute(CommandSender commandSender, String[] strings) {
        provider.execute(commandSender, commandSender.getName(), commandSender instanceof ProxiedPlayer, getName(), strings);
    }

    @Override
    public Iterable<String> onTabComplete(CommandSender commandSender, String[] strings) {
        List<String> result = provider.tabComplete(commandSender, commandSender.getName(), commandSender instanceof ProxiedPlayer, getName(), strings);
        return result != null ? result : Collections.emptyList();
    }

    @Override
    public void onLoginEnd() {
        proxy.getPluginManager().registerCommand((Plugin) provider.getPlatform().getPlugin(), this);
    }

    @Override
    public void onLoginStart() {
        proxy.getPluginManager().unregisterCommand(this);
    }

    private static final int maxArgs = 0;


}
