/*
 * Holds the Bukkit plugin and builds two message handlers, each given this holder.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class PluginComponents {
  final nLoginBukkit plugin;

  /**
   * These initializers run before the generated constructor assigns plugin.
   */
  public final PluginMessageHandler manager = new PluginMessageHandler(this);
  public final ConfigPluginMessageListener secondaryManager = new ConfigPluginMessageListener(this);
}
