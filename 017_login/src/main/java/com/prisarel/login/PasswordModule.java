/*
 * Loads file entries under the common entry constant through FileEntryLoader.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

public class PasswordModule extends FileEntryLoader {

    public PasswordModule(nLoginBukkit plugin) {
        super(plugin, PluginConstants.COMMON_ENTRY);
    }

}
