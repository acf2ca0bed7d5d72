/*
 * A proxy command that passes execution and tab completion to a shared handler, along with the
 * sender, its name and whether it is a player. As a connection listener, it unregisters itself
 * from the proxy on connect and registers again under the owning plugin on disconnect.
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

public final class LoginCommand extends Command implements ConnectionListener, TabExecutor {

  private final ProxyServer proxy;
  private final AbstractCommand<?> loginPlugin;

  public LoginCommand(ProxyServer proxy, AbstractCommand<?> loginPlugin) {
    // Name and aliases come from the handler, and the permission is null, so the proxy does no
    // permission check.
    super(loginPlugin.getName(), null, loginPlugin.getAliases().toArray(new String[0]));
    this.proxy = proxy;
    this.loginPlugin = loginPlugin;
  }

  @Override
  public void onConnect() {
    proxy.getPluginManager().unregisterCommand(this);
  }

  @Override
  public void onDisconnect() {
    // The owner's plugin object is cast because registerCommand takes a Plugin.
    proxy.getPluginManager().registerCommand((Plugin) loginPlugin.getOwner().getPlugin(), this);
  }

  @Override
  public void execute(CommandSender sender, String[] args) {
    loginPlugin.runCommand(sender, sender.getName(), sender instanceof ProxiedPlayer, getName(), args);
  }

  @Override
  public Iterable<String> onTabComplete(CommandSender sender, String[] args) {
    List<String> completions = loginPlugin.prepare(sender, sender.getName(), sender instanceof ProxiedPlayer, getName(), args);
    // A null result from prepare becomes an empty list, so the proxy never gets null.
    return completions != null ? completions : Collections.emptyList();
  }
}
