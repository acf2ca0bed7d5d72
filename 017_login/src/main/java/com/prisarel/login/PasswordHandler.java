package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

public class PasswordHandler extends FileEntryLoader {

    public PasswordHandler(nLoginBukkit plugin) {
        // Registers as HandlerType.COMMON without a name string, unlike CipherStrings.
        super(plugin, HandlerType.COMMON);
    }

}
