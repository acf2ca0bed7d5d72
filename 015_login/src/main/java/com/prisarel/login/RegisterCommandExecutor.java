package com.prisarel.login;

public class RegisterCommandExecutor extends BaseCommand {

    /**
     * Binds this executor to ImportSource.REGISTER; the handling itself is in BaseCommand.
     */
    public RegisterCommandExecutor(nLogin plugin) {
        super(plugin, ImportSource.REGISTER);
    }
}
