package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

public class BukkitSupportTask extends FileEntryLoader {

    public BukkitSupportTask(nLoginBukkit plugin) {
        super(plugin, ConfigKeys.BUKKIT_SUPPORT);
    }
}
