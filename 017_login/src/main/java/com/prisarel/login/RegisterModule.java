/*
 * Loads file entries under the register entry constant through FileEntryLoader.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

public class RegisterModule extends FileEntryLoader {

    public RegisterModule(nLoginBukkit plugin) {
        super(plugin, PluginConstants.REGISTER_ENTRY);
    }

}
