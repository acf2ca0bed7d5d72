/*
 * Adapts a ThrottledCommand to the proxy's command system. Execution and tab completion both pass
 * the sender, its name, whether it is a player, this command's name and the arguments to the
 * wrapped context. onEnable registers the command with the proxy and onDisable removes it.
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

public final class CommandBridge extends Command
    implements ConnectionLifecycle, TabExecutor {

  /**
   * All the shifts act on zero, so this is 0, and toArray allocates a correctly sized array.
   */
  private static int emptyArraySize = (0 >>> 188 | 0 << ~188 + 1) & ~0;
  private final ProxyServer proxy;
  private final ThrottledCommand<?> context;

  @Override
  public Iterable<String> onTabComplete(CommandSender sender, String[] args) {
    List<String> suggestions =
        context.process(sender, sender.getName(), sender instanceof ProxiedPlayer,
            getName(), args);
    // A null result from the context becomes an empty list, so the proxy never receives null.
    return suggestions != null ? suggestions : Collections.emptyList();
  }

  @Override
  public void execute(CommandSender sender, String[] args) {
    context.dispatch(sender, sender.getName(), sender instanceof ProxiedPlayer, getName(), args);
  }

  @Override
  public void onEnable() {
    // The cast throws ClassCastException if the context's plugin object is not a proxy Plugin.
    proxy.getPluginManager().registerCommand((Plugin) context.getTarget3().getPlugin(), this);
  }

  @Override
  public void onDisable() {
    proxy.getPluginManager().unregisterCommand(this);
  }

  public CommandBridge(ProxyServer proxy, ThrottledCommand<?> context) {
    // The whitelist entries become aliases, and the null permission sets no permission node.
    super(context.getName(), null, context.getWhitelist().toArray(new String[emptyArraySize]));
    this.proxy = proxy;
    this.context = context;
  }
}
