/*
 * Bundles a Bukkit plugin with two listener objects, each built with this holder as its owner.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class BukkitModuleHolder {

  /**
   * Field initialisers run before the generated constructor assigns plugin, so these listeners
   * must not read plugin while being built.
   */
  public final ConfigChannelListener eventListener = new ConfigChannelListener(this);

  final nLoginBukkit plugin;

  public final PluginMessageListener2 scheduler = new PluginMessageListener2(this);

}
