/*
 * Loads file entries under the common entry constant through FileEntryLoader.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

public class SessionModule extends FileEntryLoader {

    public SessionModule(nLoginBukkit plugin) {
        super(plugin, PluginConstants.COMMON_ENTRY);
    }

}
