/*
 * Builds a FileEntryLoader for the Bukkit plugin, set to the session file constant.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

public class SessionTask extends FileEntryLoader {

    public SessionTask(nLoginBukkit plugin) {
        super(plugin, PluginConstants.SESSION_FILE);
    }
}
