/*
 * Adapts a platform-neutral command to the BungeeCord proxy. start registers it with the plugin
 * manager under the owning plugin, and stop unregisters it. Execution and tab completion pass
 * along the sender, its name, whether it is a player, and the command label.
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

public final class LoginCommand extends Command implements Lifecycle, TabExecutor {
   private static int noAliases = Integer.reverse(0);
   private final ProxyServer proxy;
   private final AbstractCommand<?> command;

   @Override
   public void start() {
      this.proxy.getPluginManager().registerCommand((Plugin)this.command.getPlatform().getPlugin(), this);
   }

   public LoginCommand(ProxyServer proxy, AbstractCommand<?> command) {
      // No permission is given, and the alias list is copied into an array. Because noAliases is
      // 0, toArray allocates an array of the right size itself.
      super(command.getName(), (String)null, (String[])command.getAliases().toArray(new String[noAliases]));
      this.proxy = proxy;
      this.command = command;
   }

   @Override
   public void stop() {
      this.proxy.getPluginManager().unregisterCommand(this);
   }

   public Iterable<String> onTabComplete(CommandSender sender, String[] args) {
      List list = this.command.tabComplete(sender, sender.getName(), sender instanceof ProxiedPlayer, this.getName(), args);
      // A null completion list becomes an empty one, so the proxy never receives null.
      return list != null ? list : Collections.emptyList();
   }

   public void execute(CommandSender sender, String[] args) {
      this.command.execute(sender, sender.getName(), sender instanceof ProxiedPlayer, this.getName(), args);
   }
}
