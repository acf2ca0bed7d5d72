/*
 * Bundles the Bukkit plugin with two packet listeners built from this context. The inline listener
 * fields initialize before the Lombok constructor assigns plugin, so plugin is still null inside
 * the listener constructors.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class PluginContext {
    public final PluginMessagePacketListener loginListener = new PluginMessagePacketListener(this);
    public final ConfigMessagePacketListener chatListener = new ConfigMessagePacketListener(this);
    final nLoginBukkit plugin;
}
