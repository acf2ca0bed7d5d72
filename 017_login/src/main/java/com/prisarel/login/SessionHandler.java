package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

public class SessionHandler extends FileEntryLoader {

    public SessionHandler(nLoginBukkit plugin) {
        // Registers under HandlerType.SESSION with no name string passed.
        super(plugin, HandlerType.SESSION);
    }

}
