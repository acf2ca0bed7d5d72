package com.prisarel.login;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.plugin.TabExecutor;

/**
 * Bridges one CommandSpec onto the proxy. run() registers it under the spec's plugin, so the
 * spec's plugin must be castable to a proxy Plugin.
 */
public final class ProxyLoginCommand extends Command implements TabExecutor, Task{

    private final CommandSpec<?> commandSpec;

    public ProxyLoginCommand(CommandSpec<?> commandSpec) {
        // The permission is passed as null, so the proxy checks no permission itself. Access rules
        // stay with the spec.
        super(commandSpec.getCommand(), null, commandSpec.getAliases().toArray(new String[0]));
        this.commandSpec = commandSpec;
    }

    @Override
    public void run() {
        BungeeCord.getInstance().getPluginManager().registerCommand(this.commandSpec.getPlugin().cast(Plugin.class), this);
    }

    @Override
    public void execute(CommandSender sender, String[] args) {
        if (commandSpec == null) return;
        // Player senders and all other senders are mapped differently before dispatch. Tab
        // completion repeats the same mapping.
        MessageSenderCommand target = sender instanceof ProxiedPlayer ? ServerProvider.toPlayer(sender) : ServerProvider.getProfile(sender);
        commandSpec.dispatch(target, getName(), args);
    }

    @Override
    public Iterable<String> onTabComplete(CommandSender sender, String[] args) {
        if (commandSpec == null) return null;
        MessageSenderCommand target = sender instanceof ProxiedPlayer ? ServerProvider.toPlayer(sender) : ServerProvider.getProfile(sender);
        return commandSpec.tabComplete(target, getName(), args);
    }
}
