package com.prisarel.login;

public class ReloadTask extends BaseCommand {

    /**
     * Same pattern as ServiceTask, registered under LoginConstants3.RELOAD.
     */
    public ReloadTask(nLogin login) {
        super(login, LoginConstants3.RELOAD);
    }

}
