/*
 * Bundles the plugin with two helpers built from this holder; plugin is still null while their
 * initializers run.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class BukkitPluginHolder {

  public final ConfigChannelListener scheduler = new ConfigChannelListener(this);
  public final PluginMessageHandler2 listener = new PluginMessageHandler2(this);
  final nLoginBukkit plugin;
}
