package com.prisarel.login;

public class ReloadTask extends BaseCommand {

    /**
     * Same pattern as ServiceTask, registered under LoginConstants.RELOAD.
     */
    public ReloadTask(nLogin login) {
        super(login, LoginConstants.RELOAD);
    }

}
