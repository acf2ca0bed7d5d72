package com.prisarel.login;

public class ServiceTask extends BaseCommand {

    /**
     * Binds the command to ImportSource.SERVICE; the sibling task classes differ only in this
     * constant.
     */
    public ServiceTask(nLogin login) {
        super(login, ImportSource.SERVICE);
    }

}
