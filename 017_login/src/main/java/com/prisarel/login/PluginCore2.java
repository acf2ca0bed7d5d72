/*
 * Declares plugin-wide services: logging, settings, reload, command registration, and finding
 * players by name, by platform object or all at once.
 */
package com.prisarel.login;

import java.util.Collection;
import java.util.logging.Logger;

import lombok.NonNull;

public interface PluginCore2 extends PluginBase {
  Logger getLogger();
  
  MessageCallback getSettings();
  
  PlayerSender findPlayer(@NonNull String name);
  
  void reload();
  
  LifecycleHook registerCommand(@NonNull AbstractCommand<?> command);
  
  Collection<PlayerSender> getPlayers();
  
  PlayerSender getPlayerData(@NonNull Object player);
}
