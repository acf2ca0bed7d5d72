/*
 * Holds the plugin and builds a message listener and string table, each given this context.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor(
   access = AccessLevel.PUBLIC
)
public class PluginContext2 {
   /**
    * Initializers run before the constructor assigns plugin, so these constructors would see it as
    * null.
    */
   public final PluginMessageListener2 handler = new PluginMessageListener2(this);
   public final StringTable tasks = new StringTable(this);
   final nLoginBukkit plugin;
}
