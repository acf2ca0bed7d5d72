package com.prisarel.login;

public class LoginSubcommand2 extends BaseCommand {

    /**
     * Always binds to ImportSource.LOGIN_SUBCOMMAND; only the plugin comes from the caller.
     */
    public LoginSubcommand2(nLogin plugin) {
        super(plugin, ImportSource.LOGIN_SUBCOMMAND);
    }
}
