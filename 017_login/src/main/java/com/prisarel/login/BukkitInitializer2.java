package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

public interface BukkitInitializer2 {

	/**
	 * @param plugin instância do plugin.
	 */
	void initialize(nLoginBukkit plugin);

}
