package com.prisarel.login;

public class LoginModule
        extends ModuleBase {

    public LoginModule(nLogin plugin) {
        // Passes the base module type and both the online and offline auth modes.
        super(plugin, ModuleType.base, AuthMode.online, AuthMode.offline);
    }
}
