package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

/**
 * Bukkit file loader task.
 */
public class LoginBukkitTask2 extends FileEntryLoader {

    /**
     * Creates a new LoginBukkitTask2.
     *
     * @param plugin the Bukkit plugin instance
     */
    public LoginBukkitTask2(nLoginBukkit plugin) {
        // Binds this loader to the Bukkit platform constant for the given plugin.
        super(plugin, PluginConstants.BUKKIT);
    }
}
