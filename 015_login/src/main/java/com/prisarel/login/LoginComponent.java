package com.prisarel.login;

public class LoginComponent extends BaseCommand {

    public LoginComponent(nLogin plugin) {
        // The command key comes from ImportSource, and the plugin passes straight to
        // BaseCommand.
        super(plugin, ImportSource.componentKey);
    }
}
