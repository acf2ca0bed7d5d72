package com.prisarel.login;

public class ReloadTask extends BaseCommand {

    /**
     * Same pattern as ServiceTask, registered under ImportSource.RELOAD.
     */
    public ReloadTask(nLogin login) {
        super(login, ImportSource.RELOAD);
    }

}
