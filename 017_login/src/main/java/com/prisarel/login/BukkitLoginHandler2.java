/*
 * Binds a FileEntryLoader to the given plugin under the shared handler key constant.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

public class BukkitLoginHandler2 extends FileEntryLoader {
	 public BukkitLoginHandler2(nLoginBukkit plugin) {
	 super(plugin, PluginConstants.HANDLER_KEY);
	 }
}
