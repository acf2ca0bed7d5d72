/*
 * Adapts a platform-neutral command handler to a BungeeCord proxy command: the constructor copies
 * the handler's name and aliases, onEnable registers the command with the proxy's plugin manager
 * and onDisable removes it. Execution and tab completion forward the sender, its name, whether it
 * is a player and the command name to the handler.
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

public final class ProxyLoginCommand extends Command implements TabExecutor, ActionHandler {

  private final ProxyServer proxy;
  private final AbstractCommand<?> handler;

  public ProxyLoginCommand(ProxyServer proxy, AbstractCommand<?> handler) {
    // A null permission means the proxy runs no permission check of its own before execute.
    super(handler.getCommandName(), null, handler.getAliases().toArray(new String[0]));
    this.proxy = proxy;
    this.handler = handler;
  }

  @Override
  public void onEnable() {
    // The cast requires getPermissions() to return the owning Plugin, otherwise registration fails
    // with ClassCastException.
    proxy.getPluginManager().registerCommand((Plugin) handler.getPlugin().getPermissions(), this);
  }

  @Override
  public void onDisable() {
    proxy.getPluginManager().unregisterCommand(this);
  }

  @Override
  public void execute(CommandSender sender, String[] args) {
    handler.dispatch(sender, sender.getName(), sender instanceof ProxiedPlayer, getName(), args);
  }

  @Override
  public Iterable<String> onTabComplete(CommandSender sender, String[] args) {
    List<String> list = this.handler.tabComplete(sender, sender.getName(), sender instanceof ProxiedPlayer, this.getName(), args);
    // A null result from the handler becomes an empty list, so the proxy never receives null.
    return list != null ? list : Collections.emptyList();
  }
}
