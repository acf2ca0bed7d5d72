package com.prisarel.login;

public class LoginComponent3 extends BaseCommand {

    public LoginComponent3(nLogin login) {
        // Passes the plugin instance and the fixed ImportSource.COMMAND_INFO to BaseCommand.
        super(login, ImportSource.COMMAND_INFO);
    }
}
