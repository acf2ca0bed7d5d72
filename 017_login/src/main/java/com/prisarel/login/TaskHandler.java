package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

public class TaskHandler extends FileEntryLoader {

    public TaskHandler(nLoginBukkit plugin) {
        // Uses the same HandlerType.COMMON registration as PasswordHandler, without a name.
        super(plugin, HandlerType.COMMON);
    }

}
