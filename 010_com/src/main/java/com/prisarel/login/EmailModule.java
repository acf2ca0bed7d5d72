package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

public class EmailModule extends PluginModule {

    public EmailModule(nLoginBukkit bukkit) {
        // Binds the EMAIL action to its success and failure results.
        super(bukkit, AuthAction.EMAIL, AuthResult.SUCCESS, AuthResult.FAILURE);
    }
}
