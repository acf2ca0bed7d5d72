/*
 * Subclass of FileEntryLoader whose only constructor passes the server and ConfigKeys.userId to
 * the superclass.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

public class BukkitModule12 extends FileEntryLoader {

    public BukkitModule12(nLoginBukkit server) {
        super(server, ConfigKeys.userId);
    }
}
