/*
 * Passes the given nLoginBukkit and PluginConstants.bukkitEntry to the FileEntryLoader constructor
 * and adds nothing else.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

public class BukkitModule9 extends FileEntryLoader {

	public BukkitModule9(nLoginBukkit nlogin) {
		super(nlogin, PluginConstants.bukkitEntry);
	}
	
}
