/*
 * Adapts a Bukkit Server to the PluginInstance interface, so the rest of the login code reaches
 * players, logging and command handling through one type. Each player lookup goes through
 * LoginPlayer.wrap, and the raw server stays reachable through original().
 */
package com.prisarel.login;

import java.util.Collection;
import java.util.Objects;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import org.bukkit.Server;

public class BukkitServerWrapper implements PluginInstance {
   final Server server;
   
   @Override
   public PlayerSender getAccountByObject(Object o) {
      return LoginPlayer.wrap(o);
   }
   
   @Override
   public PlayerSender getAccountByName(String name) {
      // Whatever Server.getPlayer returns is passed straight to LoginPlayer.wrap, including null
      // when no online player matches the name.
      return LoginPlayer.wrap(this.server.getPlayer(name));
   }
   
   @Override
   public MessageCallback getSettings() {
      return ConsoleSenderAdapter.getInstance();
   }
   
   @Override
   public <T> T original() {
      // The cast is unchecked, so the caller chooses T; asking for anything other than a Server
      // type fails with ClassCastException where the result is assigned.
      return (T)this.server;
   }
   
   @Override
   public Logger getLogger() {
      return this.server.getLogger();
   }
   
   @Override
   public void reload() {
      this.server.shutdown();
   }

@Override
   public AuthResult3 wrapHandle(CommandHandler handle) {
      return new BukkitHandle(handle);
   }
   
   @Override
   public Collection<PlayerSender> getAccounts() {
      // Throws NullPointerException if OnlinePlayers.list() returns null; otherwise each element
      // is wrapped into a new list.
      return Objects.requireNonNull(OnlinePlayers.list()).stream().map(LoginPlayer::wrap).collect(Collectors.toList());
   }
   
   public BukkitServerWrapper(Server server) {
      this.server = server;
   }
}
