/*
 * Passes the plugin and PluginConstants.userId up to FileEntryLoader and adds nothing else.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

public class BukkitAuthModule extends FileEntryLoader {

	public BukkitAuthModule(nLoginBukkit plugin) {
		super(plugin, PluginConstants.userId);
	}

}
