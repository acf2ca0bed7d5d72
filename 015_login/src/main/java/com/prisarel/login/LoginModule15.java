package com.prisarel.login;

public class LoginModule15 extends BaseCommand {

    public LoginModule15(nLogin plugin) {
        // The command name comes from ImportSource.moduleCommand.
        super(plugin, ImportSource.moduleCommand);
    }
}
