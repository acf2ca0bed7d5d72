package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

public class BukkitLoginModule extends AbstractBukkitModule {

    public BukkitLoginModule(nLoginBukkit plugin) {
        // The data source type is fixed to BUKKIT, and callers cannot choose another.
        super(plugin, DataSourceType.BUKKIT);
    }
}
