package com.prisarel.login;

public class LoginComponent5 extends BaseCommand {

    public LoginComponent5(nLogin plugin) {
        // Registers under the name held in ImportSource.commandName.
        super(plugin, ImportSource.commandName);
    }
}
