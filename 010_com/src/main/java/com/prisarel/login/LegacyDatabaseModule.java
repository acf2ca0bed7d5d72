/*
 * Declares a plugin module for the MIGRATION source type, passing SUCCESS and FAILURE results to
 * its superclass.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

public class LegacyDatabaseModule extends PluginModule {

    public LegacyDatabaseModule(nLoginBukkit plugin) {
        super(plugin, DataSourceType.MIGRATION, AuthResult.SUCCESS, AuthResult.FAILURE);
    }
}
